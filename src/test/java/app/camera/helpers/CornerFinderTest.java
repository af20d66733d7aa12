/*
 * Drives CornerFinder on synthetic OpenCV images and hand-set points, reaching into its
 * package-visible fields to set up and inspect its state. The line test draws an outline, cuts it
 * the way the camera does, and expects every corner reported. The other tests pin the geometry
 * rules at their exact pass and fail boundaries.
 */
package app.camera.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lib.leaddetect.cornerfinder.ActivityLeadDetectCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;

/** CornerFinder's rules: lines to corners, a corner pair to four points, centre, aspect, bad line. */
@RunWith(RobolectricTestRunner.class)
public class CornerFinderTest {
    private CornerFinder finder;

    @Before
    public void setUp() {
        // the camera's static block loads opencv_java4
        ActivityLeadDetectCamera.logger.getClass();
        finder = new CornerFinder();
        // Each test gets a fresh finder, so state changed by detectLines or isBadLine never
        // carries over.
        finder.reset();
    }

    @Test
    public void detectLinesFindsTheFourCornersOfAnOutline() {
        // the camera blanks a cross through the middle, so each side comes as two halves; two pixels
        // wide, as HoughLinesP drops the second of two collinear one-pixel halves
        Mat edges = Mat.zeros(480, 640, CvType.CV_8UC1);
        // The outline spans x 60..580 and y 50..430 in a 640x480 frame. The Rect passed below (x
        // 150..490, y 150..330) lies wholly inside it.
        Imgproc.rectangle(edges, new Point(60, 50), new Point(580, 430), new Scalar(255), 2);
        // Twenty-pixel black bands at x 320 and y 240 split every side at its midpoint.
        Imgproc.line(edges, new Point(320, 0), new Point(320, 479), new Scalar(0), 20);
        Imgproc.line(edges, new Point(0, 240), new Point(639, 240), new Scalar(0), 20);
        // prev carries mode 3 in, and the result must come back with that same mode.
        CardCorners prev = new CardCorners();
        prev.setMode(3);

        CardCorners found = finder.detectLines(edges, new Mat(), new Rect(150, 150, 340, 180), prev);

        assertEquals(4, found.foundCount);
        Point[] drawn = {new Point(60, 50), new Point(580, 50), new Point(580, 430), new Point(60, 430)};
        // the horizontal's and the vertical's end at each corner
        int[][] ends = {{0, 2}, {1, 2}, {1, 3}, {0, 3}};
        // Each corner must show both ends of its meeting segments within 3 px on each axis of the
        // drawn point.
        for (int k = 0; k < 4; k++) {
            assertTrue(found.cornerFound[k]);
            for (int e : ends[k]) {
                Point p = found.getCorners(k)[e];
                assertTrue("corner " + k + " end " + e + " " + p,
                        Math.abs(p.x - drawn[k].x) <= 3 && Math.abs(p.y - drawn[k].y) <= 3);
            }
        }
        assertEquals(3, found.getMode());

        // found is handed to the finder as primaryLines, so reset must zero that same object's
        // corner count.
        finder.primaryLines = found;
        finder.reset();
        assertEquals(0, found.getCornerCount());

        // no lower left side: the upper left side stands in for it, at the bottom side's height
        Imgproc.line(edges, new Point(60, 250), new Point(60, 420), new Scalar(0), 8);
        // Same prev and Rect, run on the edges left after the lower left side is blanked.
        found = finder.detectLines(edges, new Mat(), new Rect(150, 150, 340, 180), prev);
        assertTrue(found.cornerFound[3]);
    }

    @Test
    public void buildCornersExtrapolatesFromATopPair() {
        // Going by the coordinates, points 1 and 2 of each top corner lie on the horizontal edge,
        // and points 3 and 4 on the vertical one.
        CardCorners c = new CardCorners();
        c.topLeft1 = new Point(100, 100);
        c.topLeft2 = new Point(200, 102);
        c.topLeft3 = new Point(100, 101);
        c.topLeft4 = new Point(98, 181);
        c.topRight1 = new Point(400, 98);
        c.topRight2 = new Point(500, 96);
        c.topRight3 = new Point(500, 97);
        c.topRight4 = new Point(504, 177);
        c.bottomRight1 = new Point(400, 350);
        c.bottomRight2 = new Point(500, 352);
        c.bottomLeft1 = new Point(100, 348);
        c.bottomLeft2 = new Point(200, 349);
        c.setCornerFound(0, true);
        // One found corner is not enough, so buildCorners returns null.
        assertNull(finder.buildCorners(null, c));

        c.setCornerFound(1, true);
        Point[] p = finder.buildCorners(null, c);

        // The found corners come from the first point of top-left and the second of top-right, the
        // outer ends of the top edge.
        assertEquals(new Point(100, 100), p[0]);
        assertEquals(new Point(500, 96), p[1]);
        // each missing corner: a segment carried past its end by its own length
        assertEquals(new Point(508, 354), p[2]);
        // The x values continue the vertical segments' drift: 500, 504, 508 on the right and 100,
        // 98, 96 on the left.
        assertEquals(new Point(96, 348), p[3]);
    }

    @Test
    public void isCenteredKeepsTheCentreWithin100By80() {
        Size size = new Size(640, 480);
        // The frame centre is (320, 240). The bounds are inclusive: offsets of exactly 100 in x or
        // 80 in y pass, and one pixel more fails.
        assertTrue(finder.isCentered(size, new RotatedRect(new Point(320, 240), new Size(300, 190), 0)));
        assertTrue(finder.isCentered(size, new RotatedRect(new Point(220, 320), new Size(300, 190), 0)));
        assertTrue(finder.isCentered(size, new RotatedRect(new Point(420, 160), new Size(300, 190), 0)));
        assertFalse(finder.isCentered(size, new RotatedRect(new Point(219, 240), new Size(300, 190), 0)));
        assertFalse(finder.isCentered(size, new RotatedRect(new Point(421, 240), new Size(300, 190), 0)));
        assertFalse(finder.isCentered(size, new RotatedRect(new Point(320, 159), new Size(300, 190), 0)));
        assertFalse(finder.isCentered(size, new RotatedRect(new Point(320, 321), new Size(300, 190), 0)));
    }

    @Test
    public void isCardAspectValidPerType() {
        // For types 1 to 3, width over height must lie in 1.58..1.62 inclusive. Type 4 accepts a
        // 3:1 landscape, type 5 a 1:3 portrait, and types 0 and 6 reject even 1.6.
        for (int type = 1; type <= 3; type++) {
            assertTrue(finder.isCardAspectValid(type, new Size(158, 100)));
            assertTrue(finder.isCardAspectValid(type, new Size(162, 100)));
            assertFalse(finder.isCardAspectValid(type, new Size(157, 100)));
            assertFalse(finder.isCardAspectValid(type, new Size(163, 100)));
        }
        assertTrue(finder.isCardAspectValid(4, new Size(300, 100)));
        assertTrue(finder.isCardAspectValid(5, new Size(100, 300)));
        assertFalse(finder.isCardAspectValid(6, new Size(160, 100)));
        assertFalse(finder.isCardAspectValid(0, new Size(160, 100)));
    }

    @Test
    public void isBadLineFlagsASlantedSideAndResetsOnlyFromThreshold() {
        // A trapezoid whose left and right sides lean by the same 50 px is accepted. Both
        // arguments may be null here.
        finder.corners[0] = new Point(100, 100);
        finder.corners[1] = new Point(500, 100);
        finder.corners[2] = new Point(450, 350);
        finder.corners[3] = new Point(150, 350);
        finder.state = 2;
        assertFalse(finder.isBadLine(null, null));
        assertEquals(2, finder.state);

        // A left lean of 51 against a right lean of 50: one pixel of asymmetry flags the line and
        // lowers state from 2 to 1.
        finder.corners[3].x = 151;
        assertTrue(finder.isBadLine(null, null));
        assertEquals(1, finder.state);

        finder.corners[3].x = 150;
        finder.corners[2].x = 449;
        // The same one-pixel asymmetry on the right side flags the line, but from state 0 the
        // state stays at 0.
        finder.state = 0;
        assertTrue(finder.isBadLine(null, null));
        assertEquals(0, finder.state);
    }
}
