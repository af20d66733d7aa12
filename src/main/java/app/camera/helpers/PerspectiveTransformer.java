/*
 * Straightens a four-cornered region of an OpenCV image with a perspective warp, sizing the output
 * from the measured edge lengths.
 */
package app.camera.helpers;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class PerspectiveTransformer {

    /**
     * Cuts the card out of source: the four corners (top-left, top-right, bottom-right, bottom-left)
     * are warped onto an upright rectangle as wide as the longer of the top and bottom edges and as
     * high as the longer of the left and right edges. The result has the source's type.
     */
    public Mat transform(Mat source, MatOfPoint2f corners) {
        Point[] p = corners.toArray();
        // Edge lengths are Euclidean distances truncated to int. Corners (0,0), (100.9,0),
        // (100.9,50), (0,50) give width 100 and height 50.
        int width = (int) Math.max(Math.hypot(p[1].x - p[0].x, p[1].y - p[0].y), Math.hypot(p[2].x - p[3].x, p[2].y - p[3].y));
        int height = (int) Math.max(Math.hypot(p[3].x - p[0].x, p[3].y - p[0].y), Math.hypot(p[2].x - p[1].x, p[2].y - p[1].y));
        // The target corners sit on pixel indices 0..width-1 and 0..height-1, so they land on the
        // last row and column of result.
        MatOfPoint2f target = new MatOfPoint2f(new Point(0, 0), new Point(width - 1, 0),
                new Point(width - 1, height - 1), new Point(0, height - 1));
        Mat matrix = Imgproc.getPerspectiveTransform(corners, target);
        Mat result = new Mat(height, width, source.type());
        Imgproc.warpPerspective(source, result, matrix, new Size(width, height));
        return result;
    }
}
