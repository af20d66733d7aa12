package app.camera.helpers;

import org.opencv.core.Point;
import org.opencv.core.RotatedRect;

public class CardCorners {
    public int cornerCount = 0;
    public RotatedRect rotatedRect = new RotatedRect();
    public int mode = 0;
    public boolean[] cornerFound = new boolean[4];

    public Point center = new Point(0, 0);

    public Point leftTop1 = new Point(0, 0);
    public Point leftTop2 = new Point(0, 0);
    public Point leftTop3 = new Point(0, 0);
    public Point leftTop4 = new Point(0, 0);
    public Point topMid = new Point(0, 0);
    public Point rightTop1 = new Point(0, 0);
    public Point rightTop2 = new Point(0, 0);
    public Point rightTop3 = new Point(0, 0);
    public Point rightTop4 = new Point(0, 0);

    public Point rightMid = new Point(0, 0);
    public Point rightBottom1 = new Point(0, 0);
    public Point rightBottom2 = new Point(0, 0);
    public Point rightBottom3 = new Point(0, 0);
    public Point rightBottom4 = new Point(0, 0);
    public Point leftMid = new Point(0, 0);
    public Point leftBottom1 = new Point(0, 0);
    public Point leftBottom2 = new Point(0, 0);
    public Point leftBottom3 = new Point(0, 0);
    public Point leftBottom4 = new Point(0, 0);

    public Point[] getCorners(int corner) {
        Point[] corners = new Point[4];

        if (corner == 0) {
            corners[0] = leftTop1;
            corners[1] = leftTop2;
            corners[2] = leftTop3;
            corners[3] = leftTop4;
        } else if (corner == 1) {
            corners[0] = rightTop1;
            corners[1] = rightTop2;
            corners[2] = rightTop3;
            corners[3] = rightTop4;
        } else if (corner == 2) {
            corners[0] = rightBottom1;
            corners[1] = rightBottom2;
            corners[2] = rightBottom3;
            corners[3] = rightBottom4;
        } else if (corner == 3) {
            corners[0] = leftBottom1;
            corners[1] = leftBottom2;
            corners[2] = leftBottom3;
            corners[3] = leftBottom4;
        }

        return corners;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("cronerCount [ %d ] , cornerFind [ leftop ( %b ) , righttop ( %b ) , rightbottom ( %b )  , leftbottom ( %b ) ]\n", cornerCount, cornerFound[0], cornerFound[1], cornerFound[2], cornerFound[3]));
        sb.append(String.format("lefttop [ %s , %s , %s , %s  ] \nrighttop [ %s , %s , %s , %s ] \nrightbottom [ %s , %s , %s , %s ] \nleftbottom [ %s , %s , %s , %s ] \n"
                                    , leftTop1.toString(), leftTop2.toString(), leftTop3.toString(), leftTop4.toString()
                                    , rightTop1.toString(), rightTop2.toString(), rightTop3.toString(), rightTop4.toString()
                                    , rightBottom1.toString(), rightBottom2.toString(), rightBottom3.toString(), rightBottom4.toString()
                                    , leftBottom1.toString(), leftBottom2.toString(), leftBottom3.toString(), leftBottom4.toString()

        ));
        return sb.toString();
    }

    public void setCorners(int corner, Point corner1, Point corner2, Point corner3, Point corner4) {
        setCornerFound(corner, true);
        if (corner == 0) {
            leftTop1 = corner1;
            leftTop2 = corner2;
            leftTop3 = corner3;
            leftTop4 = corner4;
        } else if (corner == 1) {
            rightTop1 = corner1;
            rightTop2 = corner2;
            rightTop3 = corner3;
            rightTop4 = corner4;
        } else if (corner == 2) {
            rightBottom1 = corner1;
            rightBottom2 = corner2;
            rightBottom3 = corner3;
            rightBottom4 = corner4;
        } else if (corner == 3) {
            leftBottom1 = corner1;
            leftBottom2 = corner2;
            leftBottom3 = corner3;
            leftBottom4 = corner4;
        }
    }

    public void setCorners(int corner, Point[] corners) {
        setCornerFound(corner, true);
        if (corner == 0) {
            leftTop1 = corners[0];
            leftTop2 = corners[1];
            leftTop3 = corners[2];
            leftTop4 = corners[3];
        } else if (corner == 1) {
            rightTop1 = corners[0];
            rightTop2 = corners[1];
            rightTop3 = corners[2];
            rightTop4 = corners[3];
        } else if (corner == 2) {
            rightBottom1 = corners[0];
            rightBottom2 = corners[1];
            rightBottom3 = corners[2];
            rightBottom4 = corners[3];
        } else if (corner == 3) {
            leftBottom1 = corners[0];
            leftBottom2 = corners[1];
            leftBottom3 = corners[2];
            leftBottom4 = corners[3];
        }
    }

    public int getCornerCount() {
        return cornerCount;
    }

    public void setCornerFound(int corner, boolean cornerfound) {
        if(corner > 4) return;
        cornerFound[corner] = cornerfound;
        cornerCount = 0;
        for(int i=0;i<4;i++) {
            if(cornerFound[i])cornerCount++;
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    public void reset() {
        rotatedRect.angle = 0;
        rotatedRect.center.x = 0;
        rotatedRect.center.y = 0;
        rotatedRect.size.width = 0;
        rotatedRect.size.height = 0;

        cornerFound[0] = false;
        cornerFound[1] = false;
        cornerFound[2] = false;
        cornerFound[3] = false;
        center.x = 0;
        center.y = 0;

        leftTop1.x = 0;
        leftTop1.y = 0;

        leftTop2.x = 0;
        leftTop2.y = 0;

        leftTop3.x = 0;
        leftTop3.y = 0;

        leftTop4.x = 0;
        leftTop4.y = 0;

        topMid.x = 0;
        topMid.y = 0;

        rightTop1.x = 0;
        rightTop1.y = 0;

        rightTop2.x = 0;
        rightTop2.y = 0;

        rightTop3.x = 0;
        rightTop3.y = 0;

        rightTop4.x = 0;
        rightTop4.y = 0;

        rightMid.x = 0;
        rightMid.y = 0;

        rightBottom1.x = 0;
        rightBottom1.y = 0;

        rightBottom2.x = 0;
        rightBottom2.y = 0;

        rightBottom3.x = 0;
        rightBottom3.y = 0;

        rightBottom4.x = 0;
        rightBottom4.y = 0;

        leftMid.x = 0;
        leftMid.y = 0;

        leftBottom1.x = 0;
        leftBottom1.y = 0;

        leftBottom2.x = 0;
        leftBottom2.y = 0;

        leftBottom3.x = 0;
        leftBottom3.y = 0;

        leftBottom4.x = 0;
        leftBottom4.y = 0;

    }
}
