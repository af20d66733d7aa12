/*
 * Computes a centered card outline for a camera frame size in either orientation, keeping the card
 * proportions from CardSpec, and remembers the orientation of the last call. computeRect writes
 * corners[0], corners[2] and cardRect into the chosen spec; getRect and the margin getters later
 * answer for that same orientation.
 */
package app.camera.helpers;

import android.util.Log;

import com.lib.leaddetect.cornerfinder.ActivityLeadDetectCamera;

import org.opencv.core.Point;
import org.opencv.core.Rect;

public class CardRectProvider{
    public LandscapeCardSpec landscapeSpec = new LandscapeCardSpec();
    public PortraitCardSpec portraitSpec = new PortraitCardSpec();
    /**
     * Set by each computeRect call; before the first call getRect returns the portrait spec's
     * empty rectangle.
     */
    public boolean landscape = false;


    public int marginX = 30;
    public int marginY = 30;

    public Rect computeRect(int cameraWidth, int cameraHeight, boolean landscape){
        this.landscape = landscape;
        if(landscape) {
            CardSpec cardSpec = landscapeSpec;
            // The card takes 1/1.8 of the frame height: a 1920 by 1080 frame gives height 600 and
            // width 8.5*600/5.4, about 944.4, so the top-left corner lands near (487.8, 240) and
            // the bottom-right near (1432.2, 840).
            double cardHeight = cameraHeight / 1.8;
            // keeps the card's aspect ratio
            double cardWidth = cardSpec.cardWidth * cardHeight / cardSpec.cardHeight;

            ActivityLeadDetectCamera.logger.logStart("leaddetect.CActivity", "JuminCardHRect > cameraWidth : " + cameraWidth + "  cameraHeight :  " + cameraHeight);
            ActivityLeadDetectCamera.logger.logStart("leaddetect.CActivity", "JuminCardHRect > cardWidth : " + cardWidth + "  cardHeight :  " + cardHeight);

            cardSpec.corners[0] = new Point((cameraWidth - cardWidth) / 2, (cameraHeight - cardHeight) / 2);
            cardSpec.corners[2] = new Point((cameraWidth - cardWidth) / 2 + cardWidth, (cameraHeight - cardHeight) / 2 + cardHeight);
            cardSpec.cardRect = new Rect(cardSpec.corners[0], cardSpec.corners[2]);
            return cardSpec.cardRect;
        } else {
            CardSpec cardSpec = portraitSpec;
            ActivityLeadDetectCamera.logger.logStart("JCardVLandscape.LOGNOW", "JuminCardVRect > cameraWidth : " + cameraWidth + "  cameraHeight :  " + cameraHeight);
            double ratio = (double)cameraWidth / (double)cameraHeight;
            Log.d("JCardVLandscape.LOGNOW", "ratio : " + ratio );
            // Portrait leaves 50 on each side: a width of 1080 gives a card width of 980 and a
            // height of 5.4*980/8.5, about 622.6.
            double cardWidth = cameraWidth - 100;
            // keeps the card's aspect ratio
            double cardHeight = cardSpec.cardHeight * cardWidth / cardSpec.cardWidth;

            ActivityLeadDetectCamera.logger.logStart("JCardVLandscape.LOGNOW", "JuminCardVRect > cardWidth : " + cardWidth + "  cardHeight :  " + cardHeight);

            // Only corners 0 and 2 are filled; corners 1 and 3 stay null in the spec.
            cardSpec.corners[0] = new Point((cameraWidth - cardWidth) / 2, (cameraHeight - cardHeight) / 2);
            cardSpec.corners[2] = new Point((cameraWidth - cardWidth) / 2 + cardWidth, (cameraHeight - cardHeight) / 2 + cardHeight);
            cardSpec.cardRect = new Rect(cardSpec.corners[0], cardSpec.corners[2]);
            return cardSpec.cardRect;
        }
    }

    public Rect getRect(){
        return this.landscape ? landscapeSpec.cardRect : portraitSpec.cardRect;
    }

    /**
     * Landscape doubles each margin, so the default 30 becomes 60.
     */
    public int getMarginY(){
        return this.landscape ? marginY*2 : marginY;
    }
    public int getMarginX(){
        return this.landscape ? marginX*2 : marginX;
    }
}
