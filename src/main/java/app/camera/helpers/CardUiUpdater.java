/*
 * Refreshes the card-detection UI from the activity's fields. It copies noticeText into
 * noticeView, then sets the card-area background, the notice text and colour, and frameInterval
 * depending on whether the corner finder has found any line.
 */
package app.camera.helpers;

import com.lib.leaddetect.cornerfinder.ActivityLeadDetectCamera;
import com.lib.leaddetect.cornerfinder.R;

public class CardUiUpdater implements Runnable {
    public final ActivityLeadDetectCamera camera;

    public CardUiUpdater(final ActivityLeadDetectCamera camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        if (!camera.noticeView.getText().equals(camera.noticeText)) {
            // The text turns red only when it is the horizon notice; otherwise it keeps its last
            // colour.
            if (camera.noticeText.equals(camera.getResources().getString(R.string.leaddetect_cornerfind_notice_horizon)))
                camera.noticeView.setTextColor(camera.getResources().getColor(R.color.colorRed));

            camera.noticeView.setText(camera.noticeText);
        }

        if (camera.cornerFinder.lineCount >= 1) {
            camera.cardImageView.setBackground(camera.getResources().getDrawable(R.drawable.image_card_area_wait_leaddetect_cornerfinder));
            // noticeView was already updated above, so this new notice text appears on the next
            // run.
            camera.noticeText = camera.getResources().getString(R.string.leaddetect_cornerfind_notice);
            camera.noticeView.setTextColor(camera.getResources().getColor(R.color.colorBlue));
            // Lines were found, so frameInterval drops from 20 to 10.
            camera.frameInterval = 10;
        } else {
            camera.frameInterval = 20;
            camera.cardImageView.setBackground(camera.getResources().getDrawable(R.drawable.image_card_area_leaddetect_cornerfinder));
        }
    }
}
