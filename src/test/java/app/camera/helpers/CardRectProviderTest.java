/*
 * Checks that computeRect returns the card outline and that getRect then returns that same
 * last-computed value. It also checks the margins that go with each orientation.
 */
package app.camera.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Rect;
import org.robolectric.RobolectricTestRunner;

/** The card outline: an 8.5:5.4 card centred in the camera view, in portrait and in landscape. */
@RunWith(RobolectricTestRunner.class)
public class CardRectProviderTest {
    @Test
    public void computeRectCentresTheCardInBothOrientations() {
        CardRectProvider provider = new CardRectProvider();

        // portrait: 100 px narrower than the view, height 980 * 5.4 / 8.5 = 622.6
        assertEquals(new Rect(50, 648, 980, 623), provider.computeRect(1080, 1920, false));
        assertEquals(new Rect(50, 648, 980, 623), provider.getRect());
        // The margins differ by orientation: 30 here against 60 in landscape, with x and y equal
        // in each.
        assertEquals(30, provider.getMarginX());
        assertEquals(30, provider.getMarginY());

        // landscape: height 1080 / 1.8 = 600, width 600 * 8.5 / 5.4 = 944.4
        assertEquals(new Rect(487, 240, 945, 600), provider.computeRect(1920, 1080, true));
        assertEquals(new Rect(487, 240, 945, 600), provider.getRect());
        assertEquals(60, provider.getMarginX());
        assertEquals(60, provider.getMarginY());
    }
}
