/*
 * Holds the corner-search state for one card frame: four candidate points for each card corner, a
 * found flag per corner with a running count, a rotated rectangle and an integer mode. Corner
 * index 0 is top-left, 1 top-right, 2 bottom-right and 3 bottom-left in setCorners, getCorners,
 * setCornerFound and toString alike. setCorners stores a corner's four points and marks it found,
 * getCorners hands them back, and reset() zeroes everything in place so one instance can be reused
 * from frame to frame.
 */
package app.camera.helpers;

import org.opencv.core.Point;
import org.opencv.core.RotatedRect;

public class CardCorners {
    /**
     * Number of true entries in cornerFound, recomputed by setCornerFound rather than incremented,
     * so it stays between 0 and 4.
     */
    public int foundCount = 0;
    /**
     * Zeroed field by field in reset() instead of being replaced, so references to it held
     * elsewhere see the cleared values.
     */
    public RotatedRect rotatedRect = new RotatedRect();
    /**
     * Stored and returned as is through setMode and getMode; reset() leaves it unchanged.
     */
    public int mode = 0;
    /**
     * Found flag per corner, indexed 0 to 3 in the same corner order as getCorners.
     */
    public boolean[] cornerFound = new boolean[4];

    public Point topLeft = new Point(0, 0);

    /**
     * Each corner has four candidate points numbered 1 to 4, which getCorners and setCorners move
     * as a group.
     */
    public Point topLeft1 = new Point(0, 0);
    public Point topLeft2 = new Point(0, 0);
    public Point topLeft3 = new Point(0, 0);
    public Point topLeft4 = new Point(0, 0);
    public Point topRight = new Point(0, 0);
    public Point topRight1 = new Point(0, 0);
    public Point topRight2 = new Point(0, 0);
    public Point topRight3 = new Point(0, 0);
    public Point topRight4 = new Point(0, 0);

    public Point bottomRight = new Point(0, 0);
    public Point bottomRight1 = new Point(0, 0);
    public Point bottomRight2 = new Point(0, 0);
    public Point bottomRight3 = new Point(0, 0);
    public Point bottomRight4 = new Point(0, 0);
    public Point bottomLeft = new Point(0, 0);
    public Point bottomLeft1 = new Point(0, 0);
    public Point bottomLeft2 = new Point(0, 0);
    public Point bottomLeft3 = new Point(0, 0);
    public Point bottomLeft4 = new Point(0, 0);

    /**
     * Returns the stored Point objects themselves, not copies, so changing a returned point
     * changes this object; an index outside 0 to 3 yields an array of four nulls.
     */
    public Point[] getCorners(int corner) {
        Point[] corners = new Point[4];

        if (corner == 0) {
            corners[0] = topLeft1;
            corners[1] = topLeft2;
            corners[2] = topLeft3;
            corners[3] = topLeft4;
        } else if (corner == 1) {
            corners[0] = topRight1;
            corners[1] = topRight2;
            corners[2] = topRight3;
            corners[3] = topRight4;
        } else if (corner == 2) {
            corners[0] = bottomRight1;
            corners[1] = bottomRight2;
            corners[2] = bottomRight3;
            corners[3] = bottomRight4;
        } else if (corner == 3) {
            corners[0] = bottomLeft1;
            corners[1] = bottomLeft2;
            corners[2] = bottomLeft3;
            corners[3] = bottomLeft4;
        }

        return corners;
    }

    /**
     * Dumps the found count, the four found flags and all sixteen candidate points, one corner per
     * line, for logging.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("cronerCount [ %d ] , cornerFind [ leftop ( %b ) , righttop ( %b ) , rightbottom ( %b )  , leftbottom ( %b ) ]\n", foundCount, cornerFound[0], cornerFound[1], cornerFound[2], cornerFound[3]));
        sb.append(String.format("lefttop [ %s , %s , %s , %s  ] \nrighttop [ %s , %s , %s , %s ] \nrightbottom [ %s , %s , %s , %s ] \nleftbottom [ %s , %s , %s , %s ] \n"
                                    , topLeft1.toString(), topLeft2.toString(), topLeft3.toString(), topLeft4.toString()
                                    , topRight1.toString(), topRight2.toString(), topRight3.toString(), topRight4.toString()
                                    , bottomRight1.toString(), bottomRight2.toString(), bottomRight3.toString(), bottomRight4.toString()
                                    , bottomLeft1.toString(), bottomLeft2.toString(), bottomLeft3.toString(), bottomLeft4.toString()

        ));
        return sb.toString();
    }

    /**
     * Marks the corner found before storing anything and keeps the caller's Point objects by
     * reference; corner is expected to be 0 to 3.
     */
    public void setCorners(int corner, Point corner1, Point corner2, Point corner3, Point corner4) {
        setCornerFound(corner, true);
        if (corner == 0) {
            topLeft1 = corner1;
            topLeft2 = corner2;
            topLeft3 = corner3;
            topLeft4 = corner4;
        } else if (corner == 1) {
            topRight1 = corner1;
            topRight2 = corner2;
            topRight3 = corner3;
            topRight4 = corner4;
        } else if (corner == 2) {
            bottomRight1 = corner1;
            bottomRight2 = corner2;
            bottomRight3 = corner3;
            bottomRight4 = corner4;
        } else if (corner == 3) {
            bottomLeft1 = corner1;
            bottomLeft2 = corner2;
            bottomLeft3 = corner3;
            bottomLeft4 = corner4;
        }
    }

    /**
     * Same as the five-argument form but reads corners[0] to corners[3]; a shorter array throws on
     * indexing after the corner has already been marked found.
     */
    public void setCorners(int corner, Point[] corners) {
        setCornerFound(corner, true);
        if (corner == 0) {
            topLeft1 = corners[0];
            topLeft2 = corners[1];
            topLeft3 = corners[2];
            topLeft4 = corners[3];
        } else if (corner == 1) {
            topRight1 = corners[0];
            topRight2 = corners[1];
            topRight3 = corners[2];
            topRight4 = corners[3];
        } else if (corner == 2) {
            bottomRight1 = corners[0];
            bottomRight2 = corners[1];
            bottomRight3 = corners[2];
            bottomRight4 = corners[3];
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

    /**
     * Recounts all four flags after each change, so setting the same corner twice still counts it
     * once: marking corners 0 and 2 gives foundCount 2, and clearing 0 afterwards gives 1.
     */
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


    /**
     * Clears by writing zeros into the existing objects; because setCorners keeps caller-supplied
     * points by reference, this also zeroes those same points wherever else they are held.
     */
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
        topLeft.x = 0;
        topLeft.y = 0;

        topLeft1.x = 0;
        topLeft1.y = 0;

        topLeft2.x = 0;
        topLeft2.y = 0;

        topLeft3.x = 0;
        topLeft3.y = 0;

        topLeft4.x = 0;
        topLeft4.y = 0;

        topRight.x = 0;
        topRight.y = 0;

        topRight1.x = 0;
        topRight1.y = 0;

        topRight2.x = 0;
        topRight2.y = 0;

        topRight3.x = 0;
        topRight3.y = 0;

        topRight4.x = 0;
        topRight4.y = 0;

        bottomRight.x = 0;
        bottomRight.y = 0;

        bottomRight1.x = 0;
        bottomRight1.y = 0;

        bottomRight2.x = 0;
        bottomRight2.y = 0;

        bottomRight3.x = 0;
        bottomRight3.y = 0;

        bottomRight4.x = 0;
        bottomRight4.y = 0;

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
