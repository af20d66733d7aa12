/*
 * Turns a color frame into a thickened edge mask and records how many outlines it contains. The
 * frame is blurred, passed through Canny, dilated, opened with a morphology pass and then
 * contour-counted; every temporary matrix is released, and the mask is returned for the caller to
 * use and release.
 */
package app.camera.helpers;

import java.util.ArrayList;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ContourDetector {
    /**
     * Contour count from the most recent detectContours call.
     */
    public int contourCount = 0 ;

    public Mat detectContours(Mat img, int cannyLowTrsh, int cannyHighThrs) {
        Mat grayImg = new Mat();
        Mat destCannyImg = new Mat();
        Mat destImg;
        Imgproc.cvtColor(img, grayImg, Imgproc.COLOR_BGR2GRAY);

        destImg = new Mat(grayImg.size(), grayImg.type());

        Size s = new Size(5, 5);

        // blurs the input image in place before edge detection
        Imgproc.GaussianBlur(img, img, s, 1.5, 1.5);
        // Canny overwrites grayImg with the edge map of the blurred frame, so the gray pixels from
        // cvtColor do not survive past this point.
        Imgproc.Canny(img, grayImg, cannyLowTrsh, cannyHighThrs, 3, true);

        ArrayList<MatOfPoint> contour = new ArrayList<MatOfPoint>();
        Mat hierarchy = new Mat();


        // Create black image with the original sizes
        Mat imgContours = Mat.zeros(grayImg.size(), grayImg.type());

        Size ksize = new Size(5, 5);
        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, ksize);
        int iterations = 3;
        Point anchor = new Point(-1, -1);
        Mat kernel1 = Mat.ones(new Size(3, 3), CvType.CV_16SC1);

        Mat dsts = new Mat();
        // Three dilation passes with a 3 by 3 kernel thicken and merge nearby edges before the 5
        // by 5 opening strips small specks.
        Imgproc.dilate(grayImg, dsts, kernel1, anchor, iterations);
        /// Apply the specified morphology operation
        Imgproc.morphologyEx(dsts, dsts, Imgproc.MORPH_OPEN, kernel, anchor, 1);

        // RETR_LIST collects every outline without nesting, so contourCount counts inner and outer
        // contours alike.
        Imgproc.findContours(dsts, contour, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        contourCount = contour.size();
        // every native matrix but the returned one is freed here, once per frame
        for (MatOfPoint points : contour) {
            points.release();
        }
        grayImg.release();
        destCannyImg.release();
        destImg.release();
        hierarchy.release();
        imgContours.release();
        kernel.release();
        kernel1.release();

        return dsts;


    }


}
