/*
 * Places a card rectangle centred in a camera frame and stores its top-left and bottom-right
 * corners in the inherited corners array and cardRect.
 */
package app.camera.helpers;

import com.lib.leaddetect.cornerfinder.ActivityLeadDetectCamera;

import org.opencv.core.Point;

public class CardRectCalculator extends CardSpec {
    public int frameCounter = 0;
    public int frameCountLimit = 20;

    public org.opencv.core.Rect computeRect(int width, int height) {
        double widthRatio = 1.3;
        double heightRatio = 1.1;

        // card height is the frame height divided by 1.1, width keeps a 1.3 ratio to it
        double calcuHeight = height/heightRatio ;
        double calcuWidth = calcuHeight*widthRatio ;


        ActivityLeadDetectCamera.logger.logStart("JuminCard", "JuminCardHRect > cameraWidth : " + width + "  cameraHeight :  " + height);
        ActivityLeadDetectCamera.logger.logStart("JuminCard", "JuminCardHRect > cardWidth : " + calcuWidth + "  cardHeight :  " + calcuHeight);


        double cardX0 = (width - calcuWidth) / 2;
        double cardY0 = (height - calcuHeight) / 2;
        corners[0] = new Point(cardX0, cardY0);

        double cardX1 = cardX0 + calcuWidth;
        double cardY1 = cardY0 + calcuHeight;
        corners[2] = new Point(cardX1, cardY1);

        cardRect = new org.opencv.core.Rect(corners[0], corners[2]);

        return cardRect;
    }
}
