/*
 * Runs whole ID-card flows under Robolectric. The page's bridge or a caller starts the select
 * screen or the camera, and CardCamera draws a card carrying a JSON QR payload. The camera then
 * starts the result screen with FORWARD_RESULT, and sending runs the check against the ID server
 * started in setUp. Robolectric never delivers activity results by itself, so deliver hands each
 * finished screen's result to its parent, innermost first. The static cancel counter and landscape
 * flag are reset before each test because the flows change them.
 */
package com.lib.leaddetect.cornerfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.bratetra.couponregist.MainActivity;
import com.bratetra.couponregist.common.AndroidBridge;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectResult;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectResultParserCompany;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.camera.helpers.ScreenConfig;
import idserver.IdServer;

/** The ID-card jobs from the page's button (or a caller's intent) through the camera, the ID server and the result screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class IdCardFlowTest {
    /**
     * These QR payloads are what the camera decodes into fields: the resident record carries an
     * issue date and the licence record a driver number, and both carry a name, a number and an
     * address.
     */
    static final String RESIDENT = "{\"kind\":\"ZOOMIN\",\"id_name\":\"홍길동\",\"id_nbr\":\"900101-1234567\",\"ju_so\":\"서울특별시 중구\",\"issue_date\":\"2020.1.5\"}";
    static final String LICENCE = "{\"kind\":\"DRIVERS\",\"id_name\":\"김철수\",\"id_nbr\":\"850505-1234567\",\"ju_so\":\"부산광역시\",\"id_driver\":\"11-12-123456-12\"}";

    @Before
    public void setUp() {
        IdServer.start();
        ScreenConfig.landscapeMode = false;
        // The retake flow raises cameraCancelCount, and since it is static each test starts it
        // from zero.
        ScreenConfig.cameraCancelCount = 0;
    }

    /** The select screen as the page's bridge opens it, and the camera its button starts. */
    private static ActivityLeadDetectSelectEdge select(Intent intent) {
        return Robolectric.buildActivity(ActivityLeadDetectSelectEdge.class, intent).setup().get();
    }

    private static ShadowActivity.IntentForResult pick(ActivityLeadDetectSelectEdge select, boolean licence) {
        (licence ? select.driverButton : select.juminButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(ActivityLeadDetectCamera.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** Captures a card and opens the result screen that the camera starts (forwarding its result to the camera's caller). */
    private static ActivityCameraResult captureToResult(Intent cameraIntent, Activity caller, String qrText) throws Exception {
        // After a good capture the camera finishes itself and starts the result screen with
        // FORWARD_RESULT, so the result screen's answer goes to the camera's caller rather than
        // back to the camera.
        ActivityLeadDetectCamera camera = CardCamera.open(cameraIntent, caller);
        CardCamera.capture(camera, CardCamera.frame(camera, qrText, 1.6));
        assertTrue(camera.isFinishing());
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(ActivityCameraResult.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        return Robolectric.buildActivity(ActivityCameraResult.class, next).setup().get();
    }

    /** The host hands a finished activity's result to the one that started it. */
    private static void deliver(Activity finished, Activity parent, Intent started) {
        assertTrue(finished.isFinishing());
        // The started intent tells the parent which of its requests the result answers.
        shadowOf(parent).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void send(final ActivityCameraResult result) throws Exception {
        // The latest dialog is noted first, so a dialog from an earlier step is not taken for the
        // check's answer.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        result.sendButton.performClick();
        // the progress dialog shows first; the check's answer finishes the screen or asks to retry
        CardCamera.waitFor(() -> result.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog() != result.progressHelper.dialog);
    }

    private static boolean hasQrCode(Bitmap image) {
        // Decoding throws when no QR code can be found or read, and that counts as no code.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        try {
            new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void residentCardFromThePageButtonToThePageImage() throws Exception {
        // The page's image button is reached through the WebView's "Android" JavaScript interface,
        // as the page itself would call it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = main.findViewById(com.bratetra.couponregist.R.id.web);
        // Activities started while MainActivity set itself up are cleared, so the next one read is
        // the select screen.
        shadowOf(main).clearNextStartedActivities();
        ((AndroidBridge) shadowOf(web).getJavascriptInterface("Android")).getImgCamera();
        ShadowActivity.IntentForResult selectStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, selectStart.requestCode);

        ActivityLeadDetectSelectEdge select = select(selectStart.intent);
        ShadowActivity.IntentForResult cameraStart = pick(select, false);
        // The resident button starts the camera with edge type 1.
        assertEquals(1, cameraStart.intent.getIntExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE, 0));

        ActivityCameraResult result = captureToResult(cameraStart.intent, select, RESIDENT);
        // The payload's name, number and issue date fill the three fields, and the number field
        // cannot be edited.
        assertEquals("홍길동", result.editText1.getText().toString());
        assertEquals("900101-1234567", result.editText2.getText().toString());
        assertEquals("2020.1.5", result.editText3.getText().toString());
        assertFalse(result.editText2.isEnabled());

        // The result travels back in two hops: from the result screen to the select screen, past
        // the camera, then from the select screen to MainActivity, which loads the image into the
        // WebView.
        send(result);
        deliver(result, select, cameraStart.intent);
        deliver(select, main, selectStart.intent);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("javascript:imageData('"));
        // The 22 characters of "javascript:imageData('" are cut from the front and the closing
        // "')" from the end, which leaves the base64 PNG data.
        byte[] png = Base64.decode(url.substring(22, url.length() - 2), Base64.DEFAULT);
        Bitmap shown = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The image the page receives keeps the card's 1.6 aspect, while the QR code drawn on the
        // card can no longer be decoded from it.
        assertEquals(1.6, (double) shown.getWidth() / shown.getHeight(), 0.03);
        assertFalse(hasQrCode(shown));
    }

    @Test
    public void licenceToItsResultScreenAndIdentityCheck() throws Exception {
        // The select screen is opened with edge type 0 rather than through the page, and the
        // licence button is picked.
        ActivityLeadDetectSelectEdge select = select(CardCamera.intent(0));
        ShadowActivity.IntentForResult cameraStart = pick(select, true);
        ActivityCameraResult result = captureToResult(cameraStart.intent, select, LICENCE);
        // For a licence the first label changes, and the fields take the driver number, the name
        // and the ID number in that order.
        assertEquals("운전면허번호", result.staticLabel1.getText().toString());
        assertEquals("11-12-123456-12", result.editText1.getText().toString());
        assertEquals("김철수", result.editText2.getText().toString());
        assertEquals("850505-1234567", result.editText3.getText().toString());

        send(result);
        // A passed check finishes with RESULT_OK and a result with code 1, type DRIVER and a
        // masked image.
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        LeadDetectResult sent = (LeadDetectResult) shadowOf(result).getResultIntent().getSerializableExtra(LeadDetectResult.EXTRA_KEY_RESULT);
        assertEquals(1, sent.getResultCode());
        assertEquals("DRIVER", sent.getTypeName());
        assertNotNull(sent.getMaskingBitmap());
    }

    @Test
    public void foreignCardStartedByACaller() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The foreign payload reuses the resident one with its kind switched and a 5 as the
        // seventh digit of the number.
        ActivityCameraResult result = captureToResult(CardCamera.intent(3), caller,
                RESIDENT.replace("ZOOMIN", "FOREIGN").replace("900101-1234567", "900101-5234567"));
        // The second label changes to fit the foreign registration number.
        assertEquals("외국인등록번호", result.staticLabel2.getText().toString());
        assertEquals("900101-5234567", result.editText2.getText().toString());
        send(result);
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        assertEquals("FOR", ((LeadDetectResult) shadowOf(result).getResultIntent().getSerializableExtra(LeadDetectResult.EXTRA_KEY_RESULT)).getTypeName());
    }

    @Test
    public void businessRegistrationInLandscapeStartedByACaller() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Edge type 4 turns the shared landscape flag on, and the preview takes the stream's full
        // 1920 px width.
        ActivityLeadDetectCamera camera = CardCamera.open(CardCamera.intent(4), caller);
        assertTrue(ScreenConfig.landscapeMode);
        assertEquals(1920, camera.previewWidth);
        // A card of aspect 1.41 with a company payload; here the camera itself ends with RESULT_OK
        // and carries the parsed company record.
        CardCamera.capture(camera, CardCamera.frame(camera, "{\"kind\":\"COMPANY\",\"companyType\":\"법인\",\"shopNumber\":\"123-45-67890\","
                + "\"shopTitle\":\"쿠폰상회\",\"shopOwnerName\":\"박대표\",\"shopRegDate\":\"2020.01.01\",\"companyNumber\":\"110111-1234567\","
                + "\"shopAddress\":\"서울특별시 종로구\"}", 1.41));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        LeadDetectResultParserCompany company = (LeadDetectResultParserCompany)
                shadowOf(camera).getResultIntent().getSerializableExtra(LeadDetectResult.EXTRA_KEY_RESULT);
        assertEquals(1, company.getResultCode());
        assertEquals("123-45-67890", company.getShopNumber());
        assertEquals("쿠폰상회", company.getShopTitle());
        assertEquals("서울특별시 종로구", company.getShopAddress());
    }

    @Test
    public void wrongCardAsksForRetakeThenTheCancelCounterPassesTheImage() throws Exception {
        ActivityLeadDetectSelectEdge select = select(CardCamera.intent(0));
        ShadowActivity.IntentForResult cameraStart = pick(select, false);
        // Licence data captured under the resident button is the wrong card type.
        ActivityCameraResult result = captureToResult(cameraStart.intent, select, LICENCE);
        // The mismatch is reported by a retry dialog that names the resident card in brackets.
        CardCamera.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(retry).getMessage().toString().contains("[ 주민등록증 ]"));
        // Confirming the dialog counts one cancel and finishes the result screen; when the select
        // screen gets that result it neither restarts the camera nor finishes.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ScreenConfig.cameraCancelCount);
        // Cleared so the check below sees only what the delivery starts.
        shadowOf(select).clearNextStartedActivities();
        deliver(result, select, cameraStart.intent);
        assertNull(shadowOf(select).getNextStartedActivityForResult());
        assertFalse(select.isFinishing());

        cameraStart = pick(select, false);
        // On the second wrong capture, the result screen's result already holds code 2 as soon as
        // it opens and the counter is back at zero; the select screen then finishes with
        // RESULT_OK.
        result = captureToResult(cameraStart.intent, select, LICENCE);
        assertEquals(2, ((LeadDetectResult) shadowOf(result).getResultIntent().getSerializableExtra(LeadDetectResult.EXTRA_KEY_RESULT)).getResultCode());
        assertEquals(0, ScreenConfig.cameraCancelCount);
        deliver(result, select, cameraStart.intent);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
    }

    @Test
    public void recaptureStartsTheCameraAgain() throws Exception {
        ActivityLeadDetectSelectEdge select = select(CardCamera.intent(0));
        ShadowActivity.IntentForResult cameraStart = pick(select, false);
        ActivityCameraResult result = captureToResult(cameraStart.intent, select, RESIDENT);
        // Re-capture finishes the result screen, and when the select screen gets that result it
        // starts the camera again with the same edge type.
        result.reCaptureButton.performClick();
        deliver(result, select, cameraStart.intent);
        ShadowActivity.IntentForResult again = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(ActivityLeadDetectCamera.class.getName(), again.intent.getComponent().getClassName());
        assertEquals(1, again.intent.getIntExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE, 0));
    }

    @Test
    public void identityCheckErrorShowsTheRetryDialog() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityCameraResult result = captureToResult(CardCamera.intent(1), caller, RESIDENT);
        // An issue date with extra text is sent; the check answers with an error dialog whose
        // message names the issue_date field, and the screen stays open for a retry.
        result.editText3.setText("2020.1.5 재발급 2021.3.4");
        send(result);
        assertFalse(result.isFinishing());
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("오류 메세지 : ") && message.contains("issue_date"));
    }
}
