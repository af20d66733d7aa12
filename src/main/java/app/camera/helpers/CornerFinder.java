/*
 * Finds the four corners of a roughly rectangular outline in an edge image. detectLines runs a
 * probabilistic Hough transform and keeps, in each of four image regions, the longest
 * near-horizontal and the longest near-vertical segment. Where the two segments of a region meet
 * within 30 px, that region counts as a corner. buildCorners turns a CardCorners holding at least
 * two such corners into four points, extending known segments to estimate the missing ones. The
 * mutable state field links the remaining methods: reset only clears the line data and the corners
 * array while state is 1, and checkBadLine can push state back to 1 when the left or right side of
 * corners leans too far.
 */
package app.camera.helpers;

import com.lib.leaddetect.cornerfinder.ActivityLeadDetectCamera;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectResult;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class CornerFinder {

    /**
     * Read in OpenCV's blue-green-red channel order, each of these colour values matches its name.
     */
    public final Scalar colorWhite = new Scalar(255, 255, 255);
    public final Scalar colorCyan = new Scalar(255, 255, 0);
    public final Scalar colorPurple = new Scalar(128, 0, 128);
    public final Scalar colorYellow = new Scalar(0, 255, 255);
    public final Scalar colorMagenta = new Scalar(255, 0, 255);

    public RotatedRect rect = new RotatedRect();
    /**
     * Stays null until reset() runs while state is 1. checkBadLine reads corners[0..3] without a
     * null check.
     */
    public Point[] corners = null;

    /**
     * reset does its work only while this is 1, and checkBadLine sets it back to 1 once it reaches
     * resetThreshold.
     */
    public int state = 1;
    /**
     * reset sets this to zero together with both CardCorners fields.
     */
    public int lineCount = 0;
    /**
     * Distance in pixels from every image border: a segment with either end inside this band is
     * dropped before region selection.
     */
    public int edgeMargin = 10;
    /**
     * reset clears this and secondaryLines together, but only while state is 1.
     */
    public CardCorners primaryLines = new CardCorners();
    public CardCorners secondaryLines = new CardCorners();

    /**
     * checkBadLine sends state back to 1 only when state has reached this value or more.
     */
    public int resetThreshold = 2;

    public ContourDetector contourDetector = new ContourDetector();


    /**
     * Largest allowed x difference, in pixels, between the two ends of the left side (corners 0
     * and 3) or of the right side (corners 1 and 2) before checkBadLine reports a bad line.
     */
    public int badLineTolerance = 50;

    /**
     * 확률적 Hough 변환으로 선분을 찾아 네 영역(좌상, 우상, 우하, 좌하)별 모서리 선분을 고른다.
     *
     * @param edges HoughLinesP 입력 이미지
     * @param colorEdge 사용되지 않음
     * @param roi 끝점이 이 영역 안에 있는 선분은 제외된다
     * @param prevCorners 모드 값을 이어받을 선분 정보
     * @return 현재 프레임에서 새로 추출된 선분 정보
     *
     * 각 영역에서 가장 긴 가로 선분과 세로 선분을 저장하고, 두 선분이 모서리를 이루면
     * 해당 모서리를 찾은 것으로 표시한다.
     */
    public CardCorners detectLines(Mat edges,
            Mat colorEdge, Rect roi, CardCorners prevCorners) {
    	
        // Set when a region receives a mostly horizontal segment that is tilted by more than 0.1
        // and the frame produced over 150 segments; it matters only when no corner is accepted.
        boolean isLongEdgeDetected = false;
        // Every coordinate starts unset, and the later checks treat an x or y of 0 as no segment
        // having been stored.
        CardCorners currentCorners = new CardCorners();
        // Native OpenCV memory that is released just before the method returns, whether or not any
        // segments were found.
        Mat lines = new Mat();
        
        // A tenth of the image size, doubled below, so the regions use a fifth of each side; for a
        // 1280x720 image margin is 256 and marginHeight 144.
        int frameWidth = (int) (edges.size().width / 10.0D);
        int frameHeight = (int) (edges.size().height / 10.0D);
        int margin = (int) (frameWidth * 2);
        int marginHeight = (int) (frameHeight * 2);
        //Hough transform
        Imgproc.HoughLinesP(edges, lines, 1.0D, 0.017453292519943295D, 70, 50.0D, 2.0D);

        // HoughLinesP uses 1 px and one-degree (pi/180) resolution, an accumulator threshold of
        // 70, a minimum length of 50 and a maximum gap of 2. With no segments, all selection is
        // skipped and the fresh CardCorners is returned without the mode of prevCorners.
        if (lines.rows() > 0)
        {
            for (int i = 0; i < lines.rows(); i++)
            {
                // Each row holds one segment as x1, y1, x2, y2, and the order of its two ends is
                // not fixed.
                double[] points = lines.get(i, 0);

                double x1 = points[0];
                double y1 = points[1];
                double x2 = points[2];
                double y2 = points[3];

                Point startPoint = new Point(x1, y1);
                Point endPoint = new Point(x2, y2);

                // 끝점이 이미지 가장자리 근처나 roi 안에 있는 선분은 건너뛴다
                if (startPoint.x < edgeMargin || startPoint.y < edgeMargin 
                	|| endPoint.x < edgeMargin || endPoint.y < edgeMargin
                    || startPoint.x > edges.size().width - edgeMargin || startPoint.y > edges.size().height - edgeMargin
                    || endPoint.x > edges.size().width - edgeMargin || endPoint.y > edges.size().height - edgeMargin
                    || isInside(startPoint, roi) || isInside(endPoint, roi))
                	continue;
                // Regions are tried in the order top-left, top-right, bottom-right, bottom-left,
                // and a segment goes only to the first one it fits. Top-left needs its start x
                // inside the left fifth and either end inside the top fifth.
                if (startPoint.x < margin && (startPoint.y < marginHeight || endPoint.y < marginHeight))
                {
                	// The same tilt test appears in all four regions, and the more-than-150
                	// segment count makes it apply only in busy frames.
                	if( Math.abs(x2 - x1) > Math.abs(y2 - y1) && lines.rows() > 150 &&Math.abs(y2 - y1) / Math.abs(x2 - x1)>0.1){
                        isLongEdgeDetected = true;
                    }

                    // A horizontal candidate must beat the stored length and rise less than 0.08
                    // per unit of run, about 4.6 degrees: dx 300 with dy 20 gives 0.067 and is
                    // kept, while dy 30 gives 0.1 and is not.
                    if ((Math.abs(x2 - x1) > Math.abs(y2 - y1)) && Math.abs(x2 - x1) > currentCorners.topLeft.x && Math.abs(y2 - y1) / Math.abs(x2 - x1) < 0.08)
                    {
                        // topLeft.x holds the length of the best horizontal segment so far, and
                        // topLeft.y the best vertical one. Both are compared against the next
                        // candidate.
                        currentCorners.topLeft.x = Math.abs(x2 - x1);
                        
                        // The segment is stored left end first, so topLeft1 is its left end and
                        // topLeft2 its right end.
                        if (x1 <= x2)
                        {
                            currentCorners.topLeft1.x = x1;
                            currentCorners.topLeft1.y = y1;
                            currentCorners.topLeft2.x = x2;
                            currentCorners.topLeft2.y = y2;
                        }
                        else
                        {
                            currentCorners.topLeft1.x = x2;
                            currentCorners.topLeft1.y = y2;
                            currentCorners.topLeft2.x = x1;
                            currentCorners.topLeft2.y = y1;
                        }
                        
                    }
                    else if (Math.abs(y2 - y1) > currentCorners.topLeft.y && Math.abs(x2 - x1) / Math.abs(y2 - y1) < 0.08)
                    {
                        // Here the mirror test applies: dx over dy must stay under 0.08, and the
                        // longest such vertical run wins.
                        currentCorners.topLeft.y = Math.abs(y2 - y1);
                        
                        // The segment is stored top end first, so topLeft3 is the upper end of the
                        // vertical segment and topLeft4 the lower end.
                        if (y1 <= y2)
                        {
                            currentCorners.topLeft3.x = x1;
                            currentCorners.topLeft3.y = y1;
                            currentCorners.topLeft4.x = x2;
                            currentCorners.topLeft4.y = y2;
                        }
                        else
                        {
                            currentCorners.topLeft3.x = x2;
                            currentCorners.topLeft3.y = y2;
                            currentCorners.topLeft4.x = x1;
                            currentCorners.topLeft4.y = y1;
                        }
                    }
                }
                else if ((startPoint.x > edges.size().width / 2.0D || endPoint.x > edges.size().width - margin) && (startPoint.y < marginHeight || endPoint.y < marginHeight))
                {
                	// Reached only when the segment failed the top-left test. Its start must lie
                	// right of the middle or its end inside the right fifth, and an end must be in
                	// the top fifth.
                	if( Math.abs(x2 - x1) > Math.abs(y2 - y1) && lines.rows() > 150 &&Math.abs(y2 - y1) / Math.abs(x2 - x1)>0.1){
                        isLongEdgeDetected = true;
                    }
                    // topRight.x and topRight.y are the best horizontal and vertical lengths for the
                    // top-right region.
                    if ((Math.abs(x2 - x1) > Math.abs(y2 - y1)) && Math.abs(x2 - x1) > currentCorners.topRight.x && Math.abs(y2 - y1) / Math.abs(x2 - x1) < 0.08)
                    {
                        currentCorners.topRight.x = Math.abs(x2 - x1);
                        
                        if (x1 <= x2)
                        {
                            currentCorners.topRight1.x = x1;
                            currentCorners.topRight1.y = y1;
                            currentCorners.topRight2.x = x2;
                            currentCorners.topRight2.y = y2;
                        }
                        else
                        {
                            currentCorners.topRight1.x = x2;
                            currentCorners.topRight1.y = y2;
                            currentCorners.topRight2.x = x1;
                            currentCorners.topRight2.y = y1;
                        }
                        
                    }
                    else if (Math.abs(y2 - y1) > currentCorners.topRight.y && Math.abs(x2 - x1) / Math.abs(y2 - y1) < 0.08)
                    {
                        currentCorners.topRight.y = Math.abs(y2 - y1);
                        
                        if (y1 <= y2)
                        {
                            currentCorners.topRight3.x = x1;
                            currentCorners.topRight3.y = y1;
                            currentCorners.topRight4.x = x2;
                            currentCorners.topRight4.y = y2;
                        }
                        else
                        {
                            currentCorners.topRight3.x = x2;
                            currentCorners.topRight3.y = y2;
                            currentCorners.topRight4.x = x1;
                            currentCorners.topRight4.y = y1;
                        }
                    }
                }
                
                else if (startPoint.x > edges.size().width / 2.0D && (startPoint.y > edges.size().height / 2.0D || endPoint.y > edges.size().height / 2.0D))
                {
                	// A segment gets here only when it fits neither top region. Its start must lie
                	// right of the middle and an end must be below the middle row, so a segment
                	// that reaches both the top fifth and the lower half was already taken by a
                	// top region.
                	if( Math.abs(x2 - x1) > Math.abs(y2 - y1) && lines.rows() > 150 &&Math.abs(y2 - y1) / Math.abs(x2 - x1)>0.1){
                        isLongEdgeDetected = true;
                    }
                    // bottomRight.x and bottomRight.y are the best lengths for the bottom-right
                    // region.
                    if ((Math.abs(x2 - x1) > Math.abs(y2 - y1)) && Math.abs(x2 - x1) > currentCorners.bottomRight.x && Math.abs(y2 - y1) / Math.abs(x2 - x1) < 0.08)
                    {
                        currentCorners.bottomRight.x = Math.abs(x2 - x1);
                        
                        if (x1 <= x2)
                        {
                            currentCorners.bottomRight1.x = x1;
                            currentCorners.bottomRight1.y = y1;
                            currentCorners.bottomRight2.x = x2;
                            currentCorners.bottomRight2.y = y2;
                        }
                        else
                        {
                            currentCorners.bottomRight1.x = x2;
                            currentCorners.bottomRight1.y = y2;
                            currentCorners.bottomRight2.x = x1;
                            currentCorners.bottomRight2.y = y1;
                        }
                        
                    }
                    else if (Math.abs(y2 - y1) > currentCorners.bottomRight.y && Math.abs(x2 - x1) / Math.abs(y2 - y1) < 0.08)
                    {
                        currentCorners.bottomRight.y = Math.abs(y2 - y1);
                        
                        if (y1 <= y2)
                        {
                            currentCorners.bottomRight3.x = x1;
                            currentCorners.bottomRight3.y = y1;
                            currentCorners.bottomRight4.x = x2;
                            currentCorners.bottomRight4.y = y2;
                        }
                        else
                        {
                            currentCorners.bottomRight3.x = x2;
                            currentCorners.bottomRight3.y = y2;
                            currentCorners.bottomRight4.x = x1;
                            currentCorners.bottomRight4.y = y1;
                        }
                    }
                }
                else if (startPoint.x < edges.size().width / 2.0D - margin && (startPoint.y > edges.size().height / 2.0D || endPoint.y > edges.size().height / 2.0D))
                {
                	// The start must lie left of the middle by more than margin, which is a fifth
                	// of the width. Segments fitting no region are ignored.
                	if( Math.abs(x2 - x1) > Math.abs(y2 - y1) && lines.rows() > 150 &&Math.abs(y2 - y1) / Math.abs(x2 - x1)>0.1){
                        isLongEdgeDetected = true;
                    }
                    if ((Math.abs(x2 - x1) > Math.abs(y2 - y1)) && Math.abs(x2 - x1) > currentCorners.bottomLeft.x && Math.abs(y2 - y1) / Math.abs(x2 - x1) < 0.08)
                    {
                        currentCorners.bottomLeft.x = Math.abs(x2 - x1);
                        
                        if (x1 <= x2)
                        {
                            currentCorners.bottomLeft1.x = x1;
                            currentCorners.bottomLeft1.y = y1;
                            currentCorners.bottomLeft2.x = x2;
                            currentCorners.bottomLeft2.y = y2;
                        }
                        else
                        {
                            currentCorners.bottomLeft1.x = x2;
                            currentCorners.bottomLeft1.y = y2;
                            currentCorners.bottomLeft2.x = x1;
                            currentCorners.bottomLeft2.y = y1;
                        }
                        
                    }
                    else if (Math.abs(y2 - y1) > currentCorners.bottomLeft.y && Math.abs(x2 - x1) / Math.abs(y2 - y1) < 0.08)
                    {
                        currentCorners.bottomLeft.y = Math.abs(y2 - y1);
                        
                        if (y1 <= y2)
                        {
                            currentCorners.bottomLeft3.x = x1;
                            currentCorners.bottomLeft3.y = y1;
                            currentCorners.bottomLeft4.x = x2;
                            currentCorners.bottomLeft4.y = y2;
                        }
                        else
                        {
                            currentCorners.bottomLeft3.x = x2;
                            currentCorners.bottomLeft3.y = y2;
                            currentCorners.bottomLeft4.x = x1;
                            currentCorners.bottomLeft4.y = y1;
                        }
                    }
                }
            }

            // 좌상단 세로 선분이 없으면 좌하단 세로 선분으로 추정한다
            if (currentCorners.topLeft1.x != 0.0D && currentCorners.topLeft3.x == 0.0D && currentCorners.bottomLeft4.x != 0.0D)
            {
                // The upper end is reflected from the bottom-left vertical's lean: bottomLeft3.x
                // 100 and bottomLeft4.x 96 give 104, with y taken from the top horizontal
                // segment's left end.
                currentCorners.topLeft3.x = (currentCorners.bottomLeft3.x + (currentCorners.bottomLeft3.x - currentCorners.bottomLeft4.x));
                currentCorners.topLeft3.y = currentCorners.topLeft1.y;
                currentCorners.topLeft4.x = currentCorners.bottomLeft4.x;
                currentCorners.topLeft4.y = currentCorners.bottomLeft4.y;

            }
            // Becomes true if any of the four region checks below accepts a corner.
            boolean cornerAccepted = false;
            // 가로 선분과 세로 선분의 시작점이 30px 안에 있으면 모서리로 인정한다
            if (currentCorners.topLeft3.x != 0.0D && currentCorners.topLeft1.x != 0.0D && Math.abs(currentCorners.topLeft3.x - currentCorners.topLeft1.x) < 30 && Math.abs(
                    Math.min(currentCorners.topLeft1.y, currentCorners.topLeft2.y) - Math.min(currentCorners.topLeft3.y, currentCorners.topLeft4.y)) < 30)
            {
                // A corner needs the horizontal segment's left end and the vertical segment's
                // upper end within 30 px in x, and their upper y values within 30 px. A horizontal
                // segment from (120,80) and a vertical from (110,90) pass with 10 and 10.
                currentCorners.setCornerFound(0, true);
                currentCorners.setCorners(0, currentCorners.topLeft1, currentCorners.topLeft2, currentCorners.topLeft3, currentCorners.topLeft4);
                cornerAccepted = true;
            }
            // 우상단 세로 선분이 없으면 우하단 세로 선분으로 추정한다
            if (currentCorners.topRight2.x != 0.0D && currentCorners.topRight3.x == 0.0D && currentCorners.bottomRight4.x != 0.0D)
            {
                // The same reflection as for top-left, this time from the bottom-right vertical
                // segment, with y from the right end of the top-right horizontal segment.
                currentCorners.topRight3.x = (currentCorners.bottomRight3.x + (currentCorners.bottomRight3.x - currentCorners.bottomRight4.x));
                currentCorners.topRight3.y = currentCorners.topRight2.y;
                currentCorners.topRight4.x = currentCorners.bottomRight4.x;
                currentCorners.topRight4.y = currentCorners.bottomRight4.y;
            }
            // For the top-right corner the horizontal segment's right end (topRight2) is compared
            // with the vertical segment.
            if (currentCorners.topRight2.x != 0.0D && currentCorners.topRight3.x != 0.0D && Math.abs(currentCorners.topRight2.x - currentCorners.topRight3.x) < 30 && Math.abs(
                    Math.min(currentCorners.topRight2.y, currentCorners.topRight1.y) - Math.min(currentCorners.topRight3.y, currentCorners.topRight4.y)) < 30)
            {
                currentCorners.setCornerFound(1, true);
                currentCorners.setCorners(1, currentCorners.topRight1, currentCorners.topRight2, currentCorners.topRight3, currentCorners.topRight4);
                cornerAccepted = true;
            }
            // 우하단 세로 선분이 없으면 우상단 세로 선분으로 추정한다
            if (currentCorners.bottomRight2.x != 0.0D && currentCorners.bottomRight3.x == 0.0D && currentCorners.topRight4.x != 0.0D)
            {
                // Mirrors the top-right vertical: topRight3.x 500 and topRight4.x 504 give 508.
                currentCorners.bottomRight3.x = (currentCorners.topRight4.x + (currentCorners.topRight4.x - currentCorners.topRight3.x));
                // The estimated vertical segment's upper end takes the y of the right end of the
                // horizontal segment.
                currentCorners.bottomRight3.y = currentCorners.bottomRight2.y;
                currentCorners.bottomRight4.x = currentCorners.topRight4.x;
                currentCorners.bottomRight4.y = currentCorners.topRight4.y;
            }
            // Bottom corners compare the lower ends, so max is used for the y values instead of
            // min, and the horizontal segment's right end is matched with the vertical segment's
            // upper end.
            if (currentCorners.bottomRight2.x != 0.0D && currentCorners.bottomRight3.x != 0.0D
                    && Math.abs(currentCorners.bottomRight2.x - currentCorners.bottomRight3.x) < 30
                    && Math.abs(Math.max(currentCorners.bottomRight2.y, currentCorners.bottomRight1.y) - Math.max(currentCorners.bottomRight3.y, currentCorners.bottomRight4.y)) < 30)
            {
                currentCorners.setCornerFound(2, true);
                currentCorners.setCorners(2, currentCorners.bottomRight1, currentCorners.bottomRight2, currentCorners.bottomRight3, currentCorners.bottomRight4);
                cornerAccepted = true;
            }
            // 좌하단 세로 선분이 없으면 좌상단 세로 선분으로 추정한다
            if (currentCorners.bottomLeft1.x != 0.0D && currentCorners.bottomLeft3.x == 0.0D && currentCorners.topLeft4.x != 0.0D)
            {
                // Reflected from the top-left vertical segment, in the same way as the
                // bottom-right estimate above.
                currentCorners.bottomLeft3.x = (currentCorners.topLeft4.x + (currentCorners.topLeft4.x - currentCorners.topLeft3.x));
                currentCorners.bottomLeft3.y = currentCorners.bottomLeft1.y;
                currentCorners.bottomLeft4.x = currentCorners.topLeft4.x;
                currentCorners.bottomLeft4.y = currentCorners.topLeft4.y;
            }
            // The bottom-left corner matches the horizontal segment's left end against the
            // vertical segment's lower end (bottomLeft4), unlike the other three regions, which
            // use the upper end.
            if (currentCorners.bottomLeft1.x != 0.0D && currentCorners.bottomLeft4.x != 0.0D
                    && Math.abs(currentCorners.bottomLeft1.x - currentCorners.bottomLeft4.x) < 30
                    && Math.abs(Math.max(currentCorners.bottomLeft1.y, currentCorners.bottomLeft2.y) - Math.max(currentCorners.bottomLeft4.y, currentCorners.bottomLeft3.y)) < 30)
            {
                currentCorners.setCornerFound(3, true);
                currentCorners.setCorners(3, currentCorners.bottomLeft1, currentCorners.bottomLeft2, currentCorners.bottomLeft3, currentCorners.bottomLeft4);
                cornerAccepted = true;
            }

            // 이전 모드를 이어받는다
            currentCorners.setMode(prevCorners.getMode());
            // 모서리를 하나도 찾지 못했는데 기울어진 가로 선분이 있으면 모드 6
            if (cornerAccepted == false && isLongEdgeDetected) {
                // The tilt flag only overrides the inherited mode when no corner was accepted in
                // this frame.
                currentCorners.setMode(6);
            }

        }

        // Only the Hough output is freed; edges belongs to the caller and is left as it is.
        lines.release();
        return currentCorners;
    }

    /**
     * 찾은 모서리 선분 정보로 네 꼭짓점 좌표를 계산한다.
     *
     * @param colorEdge 사용되지 않음
     * @param corners 선분 정보가 담긴 CardCorners 객체
     * @return 네 꼭짓점 좌표 배열. 찾은 모서리가 2개 미만이거나 좌표 조건이 맞지 않으면 null,
     *         지원하지 않는 모서리 조합이면 비어 있는 배열
     *
     * 찾은 두 모서리의 조합(좌상+우상, 우상+우하, 우하+좌하, 좌상+좌하)에 따라
     * 없는 꼭짓점은 선분을 반대 방향으로 연장해 추정한다.
     */
    public Point[] buildCorners(Mat colorEdge, CardCorners corners) {
        // Index order is top-left, top-right, bottom-right, bottom-left, matching the indexes
        // given to setCornerFound and setCorners in detectLines.
        Point[] predictedCorners = new Point[4];

        // With fewer than two found corners the method returns null.
        if (corners.foundCount >= 2) {
            // Pairs are tried in a fixed order, and the first pair whose two flags are set is the
            // only one used. A pair that passes but fails its coordinate checks falls through to
            // null instead of trying the next pair.
            if (corners.cornerFound[0] && corners.cornerFound[1]) {
                if (corners.topRight4.x > 0.0D && corners.topRight3.x > 0.0D && corners.bottomLeft2.y > 0.0D && corners.bottomLeft1.y > 0.0D
                        && corners.topLeft4.x > 0.0D && corners.topLeft3.x > 0.0D && corners.bottomRight1.y > 0.0D && corners.bottomRight2.y > 0.0D) {
                    // Both found corners take x from the vertical segment's upper end and y from
                    // the horizontal segment's end.
                    predictedCorners[0] = new Point(corners.topLeft3.x, corners.topLeft1.y);
                    predictedCorners[1] = new Point(corners.topRight3.x, corners.topRight2.y);
                    // A missing corner is found by extending a segment past its known end by its
                    // own length. bottomRight3.x 400 and bottomRight4.x 410 give 420. The larger of
                    // two such estimates is used.
                    predictedCorners[2] = new Point(
                            Math.max(corners.bottomRight4.x + (corners.bottomRight4.x - corners.bottomRight3.x),
                                    corners.topRight4.x + (corners.topRight4.x - corners.topRight3.x)),
                            Math.max(corners.bottomRight2.y + (corners.bottomRight2.y - corners.bottomRight1.y),
                                    corners.bottomLeft2.y + (corners.bottomLeft2.y - corners.bottomLeft1.y)));
                    // leftX takes the smaller of the two leftward estimates, or only the top-left
                    // one when there is no bottom-left vertical segment.
                    double leftX;
                    if (corners.bottomLeft4.x > 0.0D) {
                        leftX = Math.min(corners.bottomLeft4.x + (corners.bottomLeft4.x - corners.bottomLeft3.x),
                                corners.topLeft4.x + (corners.topLeft4.x - corners.topLeft3.x));
                    } else {
                        leftX = corners.topLeft4.x + (corners.topLeft4.x - corners.topLeft3.x);
                    }
                    // The x value is truncated to a whole pixel by the int cast, but y is not.
                    predictedCorners[3] = new Point((int) leftX,
                            Math.max(corners.bottomLeft1.y + (corners.bottomLeft1.y - corners.bottomLeft2.y),
                                    corners.bottomRight1.y + (corners.bottomRight1.y - corners.bottomRight2.y)));
                    return predictedCorners;
                }
            } else if (corners.cornerFound[1] && corners.cornerFound[2]) {
                // Top-right and bottom-right are known, so the two left corners must be estimated
                // from the left-side segments and the top-right horizontal segment.
                if (corners.bottomLeft3.x > 0.0D && corners.bottomLeft4.x > 0.0D && corners.topRight1.y > 0.0D && corners.topRight2.y > 0.0D
                        && corners.topLeft4.x > 0.0D && corners.topLeft3.x > 0.0D && corners.bottomRight1.y > 0.0D && corners.bottomRight2.y > 0.0D) {
                    // The x value is extended upward from a vertical segment, and the smaller
                    // result is kept when both left verticals exist.
                    int leftX = corners.topLeft3.x > 0.0D
                            ? (int) Math.min(corners.topLeft3.x + (corners.topLeft3.x - corners.topLeft4.x),
                                    corners.bottomLeft3.x + (corners.bottomLeft3.x - corners.bottomLeft4.x))
                            : (int) (corners.bottomLeft3.x + (corners.bottomLeft3.x - corners.bottomLeft4.x));
                    // The y value extends past the horizontal segment's left end: topRight1.y 100
                    // and topRight2.y 96 give 104.
                    predictedCorners[0] = new Point(leftX, corners.topRight1.y + (corners.topRight1.y - corners.topRight2.y));
                    predictedCorners[1] = new Point(corners.topRight3.x, corners.topRight2.y);
                    predictedCorners[2] = new Point(corners.bottomRight3.x, corners.bottomRight2.y);
                    predictedCorners[3] = new Point(
                            Math.min(corners.bottomLeft4.x + (corners.bottomLeft4.x - corners.bottomLeft3.x),
                                    corners.topLeft4.x + (corners.topLeft4.x - corners.topLeft3.x)),
                            corners.bottomRight1.y + (corners.bottomRight1.y - corners.bottomRight2.y));
                    return predictedCorners;
                }
                // Covers the case where the top-left region has no vertical segment, so both left
                // corners rely on the bottom-left vertical alone.
                if (corners.bottomLeft3.x > 0.0D && corners.bottomLeft4.x > 0.0D && corners.topRight1.y > 0.0D && corners.topRight2.y > 0.0D
                        && corners.topLeft4.x == 0.0D && corners.topLeft3.x == 0.0D && corners.bottomRight1.y > 0.0D && corners.bottomRight2.y > 0.0D) {
                    predictedCorners[0] = new Point(corners.bottomLeft3.x + (corners.bottomLeft3.x - corners.bottomLeft4.x),
                            corners.topRight1.y + (corners.topRight1.y - corners.topRight2.y));
                    predictedCorners[1] = new Point(corners.topRight3.x, corners.topRight2.y);
                    predictedCorners[2] = new Point(corners.bottomRight3.x, corners.bottomRight2.y);
                    predictedCorners[3] = new Point(corners.bottomLeft4.x + (corners.bottomLeft4.x - corners.bottomLeft3.x),
                            corners.bottomRight1.y + (corners.bottomRight1.y - corners.bottomRight2.y));
                    return predictedCorners;
                }
            } else if (corners.cornerFound[2] && corners.cornerFound[3]) {
                // The bottom pair is known, so the top corners come from extending the left, right
                // and top-left segments.
                if (corners.bottomLeft3.x > 0.0D && corners.bottomLeft4.x > 0.0D && corners.topRight1.y > 0.0D && corners.topRight2.y > 0.0D
                        && corners.bottomRight3.x > 0.0D && corners.bottomRight4.x > 0.0D && corners.topLeft2.y > 0.0D && corners.topLeft1.y > 0.0D) {
                    // The int cast truncates the estimate before it is stored in a double.
                    double leftX = (int) (corners.topLeft3.x > 0.0D
                            ? Math.min(corners.topLeft3.x + (corners.topLeft3.x - corners.topLeft4.x),
                                    corners.bottomLeft3.x + (corners.bottomLeft3.x - corners.bottomLeft4.x))
                            : corners.bottomLeft3.x + (corners.bottomLeft3.x - corners.bottomLeft4.x));
                    predictedCorners[0] = new Point(leftX, corners.topRight1.y + (corners.topRight1.y - corners.topRight2.y));
                    predictedCorners[1] = new Point(
                            Math.max(corners.topRight3.x + (corners.topRight3.x - corners.topRight4.x),
                                    corners.bottomRight3.x + (corners.bottomRight3.x - corners.bottomRight4.x)),
                            corners.topLeft2.y + (corners.topLeft2.y - corners.topLeft1.y));
                    // The found bottom corners are read straight from their segment ends.
                    predictedCorners[2] = new Point(corners.bottomRight3.x, corners.bottomRight2.y);
                    predictedCorners[3] = new Point(corners.bottomLeft4.x, corners.bottomLeft1.y);
                    return predictedCorners;
                }
            } else if (corners.cornerFound[0] && corners.cornerFound[3]) {
                // Left pair known: the right corners are estimated, keeping the larger x of two
                // extensions each.
                if (corners.bottomRight3.x > 0.0D && corners.bottomRight4.x > 0.0D && corners.topLeft2.y > 0.0D && corners.topLeft1.y > 0.0D
                        && corners.topRight4.x > 0.0D && corners.topRight3.x > 0.0D && corners.bottomLeft2.y > 0.0D && corners.bottomLeft1.y > 0.0D) {
                    predictedCorners[0] = new Point(corners.topLeft3.x, corners.topLeft1.y);
                    predictedCorners[1] = new Point(
                            Math.max(corners.bottomRight3.x + (corners.bottomRight3.x - corners.bottomRight4.x),
                                    corners.topRight3.x + (corners.topRight3.x - corners.topRight4.x)),
                            corners.topLeft2.y + (corners.topLeft2.y - corners.topLeft1.y));
                    // Bottom-right x comes from whichever right-side vertical gives the larger
                    // downward estimate.
                    predictedCorners[2] = new Point(
                            Math.max(corners.topRight4.x + (corners.topRight4.x - corners.topRight3.x),
                                    corners.bottomRight4.x + (corners.bottomRight4.x - corners.bottomRight3.x)),
                            corners.bottomLeft2.y + (corners.bottomLeft2.y - corners.bottomLeft1.y));
                    predictedCorners[3] = new Point(corners.bottomLeft4.x, corners.bottomLeft1.y);
                    return predictedCorners;
                }
            } else {
                // Any other combination of at least two corners, such as only the diagonal pair
                // top-left and bottom-right, returns the array with all four entries null, which
                // differs from the null returned below.
                return predictedCorners;
            }
        }

        // Reached when too few corners were found or when the chosen pair's coordinate checks
        // failed.
        return null;
    }
    /**
    * state가 1이면 선분 정보와 꼭짓점 배열을 초기화한다.
    */
    public void reset() {
        // In any state other than 1, the call changes nothing.
        if (this.state == 1) {
            this.primaryLines.reset();
    		this.secondaryLines.reset();
    		this.lineCount = 0;
    		// The first call in state 1 creates the four points, which lets checkBadLine read the
    		// array afterwards.
    		if (corners == null){
		        corners = new Point[4];
		        for ( int i = 0; i < 4; i++ ) {
		            corners[i] = new Point(0, 0);
		        }
		    }
		    else {
		        // Later calls zero the existing Point objects in place instead of creating new
		        // ones.
		        for ( int i = 0; i < 4; i++ ) {
		            corners[i].x = 0;
		            corners[i].y = 0;
		        }
		    }
        }
    }

    /**
     * 회전 사각형의 중심이 이미지 중심부에 있는지 판단.
     *
     * @param size 이미지 전체 크기
     * @param roi 검사할 회전 사각형
     * @return 중심이 허용 범위 안에 있으면 true, 아니면 false
     *
     * - 기준 좌표는 이미지 중심
     * - 허용 거리는 수평 100px, 수직 80px
     */
    public boolean isCentered(Size size, RotatedRect roi) {
    	// The method writes a log entry on every call before checking anything.
    	ActivityLeadDetectCamera.logger.logStart("CornerFinder", "이미지 센터 검사");
        
		int width = (int)size.width;
		int height = (int)size.height;

		// The centre is truncated to whole pixels before it is compared.
		int center_x = (int)roi.center.x;
		int center_y = (int)roi.center.y;
		

		int diffX = 100;
		int diffY = 80;
		
		// Bounds are inclusive and width/2 uses integer division; a 1280x720 image accepts centre
		// x 540 to 740 and y 280 to 440.
		if( (width/2 - diffX) <= center_x && center_x <= (width/2 + diffX)
				 && (height/2  - diffY) <= center_y && center_y <= (height/2 + diffY) )
		{
			return true;
		}
		
		return false;
    }

    /**
     * 모드에 따라 크기의 가로세로 비율이 유효한지 판단.
     *
     * @param mode 에지 유형 모드
     * @param size 검사할 크기 (width × height)
     * @return 비율이 기준을 만족하면 true, 아니면 false
     *
     * EDGE_TYPE1~3은 비율이 1.58 이상 1.62 이하여야 하고, EDGE_TYPE4~5는 항상 true,
     * 그 밖의 모드는 false 반환.
    */
    public boolean isCardAspectValid(int mode, Size size) {
        // A zero height gives infinity or NaN, and both fail the 1.58 to 1.62 range, so types 1 to
        // 3 return false.
        double aspect = size.width / size.height;
        boolean aspectValid = true;

        // Example: 856 by 540 gives 1.585 and passes for types 1 to 3, while 800 by 540 gives 1.48
        // and fails.
        if(mode == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE1 || mode == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE2 || mode == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE3){
            if ( !(aspect >= 1.58 && aspect <= 1.62)) {
                aspectValid = false;
            }
        }else if(mode == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE4 || mode == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE5){
        	aspectValid = true;
        }else{
            aspectValid = false;
        }

        return aspectValid;
    }

    /**
     * 주어진 2차원 좌표가 사각형 내부에 위치하는지 판단.
     *
     * @param point 검사할 좌표
     * @param roi 검사 대상 사각형 영역
     * @return 좌표가 사각형 내부(경계 포함)에 존재하면 true, 아니면 false
     *
     * x, y 축 모두 사각형의 범위 안에 포함되었는지 확인.
     */
    public boolean isInside(Point point, Rect roi) {
        // Both edges count as inside, including x + width and y + height: with roi (10,10,100,50),
        // point (110,60) is inside.
        return roi.x <= point.x && point.x <= roi.x + roi.width
        	&& roi.y <= point.y && point.y <= roi.y + roi.height;

    }


    /**
     * 꼭짓점 배열의 좌우 변이 기울어진 bad line인지 판단.
     *
     * @param roi 사용되지 않음
     * @return 꼭짓점 0과 3, 또는 1과 2의 x 좌표 차이가 badLineTolerance를 넘으면 true
     *
     * bad line이고 state가 resetThreshold 이상이면 state를 1로 되돌린다.
     */
    private boolean checkBadLine(RotatedRect roi) {
    	ActivityLeadDetectCamera.logger.logStart("CornerFinderLineB", "bad line 검사");
    
        boolean badLine = false;

        // corners here is the field set up by reset, not the array returned by buildCorners.
        // Example: corner 0 at x 100 and corner 3 at x 160 differ by 60, which is over 50, so the
        // left side is bad.
        if( Math.abs(corners[3].x - corners[0].x) > badLineTolerance ) {
        	if (state >= this.resetThreshold) state = 1;
        	badLine = true;
        }
        else if( Math.abs(corners[1].x - corners[2].x) > badLineTolerance ) {
        	// The right side is checked only when the left side passes, and either failure resets
        	// state and returns true in the same way.
        	if (state >= this.resetThreshold) state = 1;
        	badLine = true;
        }

        // state may already be 1 here even when this returns false, because it is changed only on
        // a bad line.
        return badLine;
    }

    /**
     * bad line 여부를 판단.
     *
     * @param size 사용되지 않음
     * @param roi 사용되지 않음
     * @return bad line이면 true, 아니면 false
     *
     * 판단은 {@link #checkBadLine(RotatedRect)} 메서드를 통해 수행됨.
     */
    public boolean isBadLine(Size size, RotatedRect roi) {
        // The check can also change state.
        return checkBadLine(roi);
    }

}
