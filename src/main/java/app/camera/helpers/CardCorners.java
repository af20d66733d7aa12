package app.camera.helpers;

import org.opencv.core.Point;
import org.opencv.core.RotatedRect;

public class CardCorners {
    public int foundCount = 0;
    public RotatedRect rotatedRect = new RotatedRect();
    public int mode = 0;
    public boolean[] cornerFound = new boolean[4];

    public Point center = new Point(0, 0);

    public Point topLeft1 = new Point(0, 0);
    public Point topLeft2 = new Point(0, 0);
    public Point topLeft3 = new Point(0, 0);
    public Point topLeft4 = new Point(0, 0);
    public Point topMid = new Point(0, 0);
    public Point topMid1 = new Point(0, 0);
    public Point topMid2 = new Point(0, 0);
    public Point topMid3 = new Point(0, 0);
    public Point topMid4 = new Point(0, 0);

    public Point bottomMid = new Point(0, 0);
    public Point bottomMid1 = new Point(0, 0);
    public Point bottomMid2 = new Point(0, 0);
    public Point bottomMid3 = new Point(0, 0);
    public Point bottomMid4 = new Point(0, 0);
    public Point bottomLeft = new Point(0, 0);
    public Point bottomLeft1 = new Point(0, 0);
    public Point bottomLeft2 = new Point(0, 0);
    public Point bottomLeft3 = new Point(0, 0);
    public Point bottomLeft4 = new Point(0, 0);

    public Point[] getCorners(int corner) {
        Point[] corners = new Point[4];

        if (corner == 0) {
            corners[0] = topLeft1;
            corners[1] = topLeft2;
            corners[2] = topLeft3;
            corners[3] = topLeft4;
        } else if (corner == 1) {
            corners[0] = topMid1;
            corners[1] = topMid2;
            corners[2] = topMid3;
            corners[3] = topMid4;
        } else if (corner == 2) {
            corners[0] = bottomMid1;
            corners[1] = bottomMid2;
            corners[2] = bottomMid3;
            corners[3] = bottomMid4;
        } else if (corner == 3) {
            corners[0] = bottomLeft1;
            corners[1] = bottomLeft2;
            corners[2] = bottomLeft3;
            corners[3] = bottomLeft4;
        }

        return corners;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("cronerCount [ %d ] , cornerFind [ leftop ( %b ) , righttop ( %b ) , rightbottom ( %b )  , leftbottom ( %b ) ]\n", foundCount, cornerFound[0], cornerFound[1], cornerFound[2], cornerFound[3]));
        sb.append(String.format("lefttop [ %s , %s , %s , %s  ] \nrighttop [ %s , %s , %s , %s ] \nrightbottom [ %s , %s , %s , %s ] \nleftbottom [ %s , %s , %s , %s ] \n"
                                    , topLeft1.toString(), topLeft2.toString(), topLeft3.toString(), topLeft4.toString()
                                    , topMid1.toString(), topMid2.toString(), topMid3.toString(), topMid4.toString()
                                    , bottomMid1.toString(), bottomMid2.toString(), bottomMid3.toString(), bottomMid4.toString()
                                    , bottomLeft1.toString(), bottomLeft2.toString(), bottomLeft3.toString(), bottomLeft4.toString()

        ));
        return sb.toString();
    }

    public void setCorners(int corner, Point corner1, Point corner2, Point corner3, Point corner4) {
        setCornerFound(corner, true);
        if (corner == 0) {
            topLeft1 = corner1;
            topLeft2 = corner2;
            topLeft3 = corner3;
            topLeft4 = corner4;
        } else if (corner == 1) {
            topMid1 = corner1;
            topMid2 = corner2;
            topMid3 = corner3;
            topMid4 = corner4;
        } else if (corner == 2) {
            bottomMid1 = corner1;
            bottomMid2 = corner2;
            bottomMid3 = corner3;
            bottomMid4 = corner4;
        } else if (corner == 3) {
            bottomLeft1 = corner1;
            bottomLeft2 = corner2;
            bottomLeft3 = corner3;
            bottomLeft4 = corner4;
        }
    }

    public void setCorners(int corner, Point[] corners) {
        setCornerFound(corner, true);
        if (corner == 0) {
            topLeft1 = corners[0];
            topLeft2 = corners[1];
            topLeft3 = corners[2];
            topLeft4 = corners[3];
        } else if (corner == 1) {
            topMid1 = corners[0];
            topMid2 = corners[1];
            topMid3 = corners[2];
            topMid4 = corners[3];
        } else if (corner == 2) {
            bottomMid1 = corners[0];
            bottomMid2 = corners[1];
            bottomMid3 = corners[2];
            bottomMid4 = corners[3];
        } else if (corner == 3) {
            bottomLeft1 = corners[0];
            bottomLeft2 = corners[1];
            bottomLeft3 = corners[2];
            bottomLeft4 = corners[3];
        }
    }

    public int getCornerCount() {
        return foundCount;
    }

    public void setCornerFound(int corner, boolean cornerfound) {
        if(corner > 4) return;
        cornerFound[corner] = cornerfound;
        foundCount = 0;
        for(int i=0;i<4;i++) {
            if(cornerFound[i])foundCount++;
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
        foundCount = 0;
        center.x = 0;
        center.y = 0;

        topLeft1.x = 0;
        topLeft1.y = 0;

        topLeft2.x = 0;
        topLeft2.y = 0;

        topLeft3.x = 0;
        topLeft3.y = 0;

        topLeft4.x = 0;
        topLeft4.y = 0;

        topMid.x = 0;
        topMid.y = 0;

        topMid1.x = 0;
        topMid1.y = 0;

        topMid2.x = 0;
        topMid2.y = 0;

        topMid3.x = 0;
        topMid3.y = 0;

        topMid4.x = 0;
        topMid4.y = 0;

        bottomMid.x = 0;
        bottomMid.y = 0;

        bottomMid1.x = 0;
        bottomMid1.y = 0;

        bottomMid2.x = 0;
        bottomMid2.y = 0;

        bottomMid3.x = 0;
        bottomMid3.y = 0;

        bottomMid4.x = 0;
        bottomMid4.y = 0;

        bottomLeft.x = 0;
        bottomLeft.y = 0;

        bottomLeft1.x = 0;
        bottomLeft1.y = 0;

        bottomLeft2.x = 0;
        bottomLeft2.y = 0;

        bottomLeft3.x = 0;
        bottomLeft3.y = 0;

        bottomLeft4.x = 0;
        bottomLeft4.y = 0;

    }
}
