/*
 * Builds MainActivity once per test with Robolectric, then plays the web page and the other apps.
 * It calls the JavaScript bridge, answers started activities through the shadow, feeds camera
 * preview frames and invokes the WebView clients directly. Results are read mostly from the last
 * URL the WebView loaded, plus toasts, dialogs, started intents and the log view. Bridge work that
 * is posted to the main looper shows only after idle(), while activity results take effect inside
 * receiveResult.
 */
package com.bratetra.couponregist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bratetra.couponregist.common.AndroidBridge;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity's start, its bridge jobs and its web client, as the coupon page and the other apps drive them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every page path the tests expect is built on this URL, which the activity loads at start.
     */
    private static final String SITE = "https://coupon-site.example/";
    /**
     * The package that the pay and refund flows target. Until installActivity registers it, pay
     * offers a store page instead.
     */
    private static final String PAY_APP = "com.mtouch.ksr03";

    private MainActivity activity;
    private WebView web;
    private ShadowWebView webShadow;
    private AndroidBridge bridge;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = activity.findViewById(R.id.web);
        webShadow = shadowOf(web);
        // The bridge is the object the activity registered under the JavaScript name Android.
        bridge = (AndroidBridge) webShadow.getJavascriptInterface("Android");
    }

    private ShadowActivity shadow() {
        return shadowOf(activity);
    }

    /**
     * Runs tasks posted to the main looper. It is needed after bridge calls and clicks whose work
     * is posted rather than done inline.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowPackageManager packages() {
        return shadowOf(activity.getPackageManager());
    }

    /**
     * Registers a package with one activity and one intent filter on the shadow package manager,
     * so intent resolution inside the activity can find it.
     */
    private void installActivity(String pkg, String cls, String action, String category) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        packages().installPackage(info);
        ComponentName component = new ComponentName(pkg, cls);
        packages().addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        packages().addIntentFilterForActivity(component, filter);
    }

    /**
     * Clicks a button on the newest dialog, which must be an androidx AlertDialog or the cast
     * throws. It then idles so posted click work runs.
     */
    private void clickDialogButton(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void startOpensTheSiteAndAsksForTheCamera() {
        assertEquals(SITE, webShadow.getLastLoadedUrl());
        assertNotNull(bridge);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.qrdecoderview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.log).getVisibility());
        assertEquals(Manifest.permission.CAMERA, shadow().getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(100, shadow().getLastRequestedPermission().requestCode);
    }

    @Test
    public void backKeyClosesReaderLogsOutOrGoesHome() throws Exception {
        QRCodeReaderView reader = activity.findViewById(R.id.qrdecoderview);
        // idle lets QRinit's work finish before the camera field is read.
        bridge.QRinit("scan");
        idle();
        Camera camera = ReflectionHelpers.getField(reader, "camera");
        // The frame must match the preview size that the shadow camera reports.
        Camera.Size size = camera.getParameters().getPreviewSize();
        activity.onBackPressed();
        assertEquals(View.GONE, reader.getVisibility());
        // The closed reader reads no more.
        shadowOf(camera).invokePreviewCallback(qrFrame(SITE + "coupon_check.php?couponNo=77", size.width, size.height));
        idle();
        assertEquals(SITE, webShadow.getLastLoadedUrl());

        // From index.php, back runs the page's logout script instead of navigating.
        web.loadUrl(SITE + "index.php");
        activity.onBackPressed();
        assertEquals("javascript:goLogOut()", webShadow.getLastLoadedUrl());

        // From event.php, back returns to index.php.
        web.loadUrl(SITE + "event.php");
        activity.onBackPressed();
        assertEquals(SITE + "index.php", webShadow.getLastLoadedUrl());

        // On login.php the first press only shows a toast, and the second finishes the activity.
        web.loadUrl(SITE + "login.php");
        activity.onBackPressed();
        assertEquals("'뒤로'버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A preview frame (NV21) whose luminance is a QR code of the text. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is a height x height square. For a 640x480 preview it spans x 80..559, with
        // dark modules at luminance 0 and light ones at 255.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        // NV21 holds width x height luma bytes followed by half as many interleaved chroma bytes,
        // so 640 x 480 gives 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        int left = (width - height) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + height && matrix.get(x - left, y);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        // Chroma 128 means no colour, so only the luma plane carries the code.
        for (int i = width * height; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        return frame;
    }

    @Test
    public void qrReaderSendsTheWebViewToTheCodeAndRefreshRestartsIt() throws Exception {
        QRCodeReaderView reader = activity.findViewById(R.id.qrdecoderview);
        bridge.QRinit("scan");
        idle();
        assertEquals(View.VISIBLE, reader.getVisibility());

        Camera camera = ReflectionHelpers.getField(reader, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The decoded text is JSON-quoted inside a location-change script.
        shadowOf(camera).invokePreviewCallback(qrFrame(SITE + "coupon_check.php?couponNo=77", size.width, size.height));
        idle();
        assertEquals(View.GONE, reader.getVisibility());
        assertEquals("javascript:window.location.href=" + JSONObject.quote(SITE + "coupon_check.php?couponNo=77"),
                webShadow.getLastLoadedUrl());

        // The refresh button is found by position, as the last child of the log view's parent row.
        // A layout change in that row breaks this lookup.
        ViewGroup row = (ViewGroup) activity.findViewById(R.id.log).getParent();
        row.getChildAt(row.getChildCount() - 1).performClick();
        idle();
        assertEquals(View.VISIBLE, reader.getVisibility());
        assertNotNull(ReflectionHelpers.getField(reader, "camera"));
    }

    @Test
    public void photoGoesToThePageAsBase64Jpeg() {
        shadow().clearNextStartedActivities();
        // With no camera app installed, Camera() starts nothing.
        bridge.Camera();
        assertNull(shadow().getNextStartedActivityForResult());

        installActivity("com.example.camera", "com.example.camera.Capture", MediaStore.ACTION_IMAGE_CAPTURE, Intent.CATEGORY_DEFAULT);
        bridge.Camera();
        ShadowActivity.IntentForResult capture = shadow().getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // The photo comes back in the data extra, the form a capture result takes without an
        // output URI.
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadow().receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        idle();
        String url = webShadow.getLastLoadedUrl();
        assertTrue(url.startsWith("javascript:imageData('") && url.endsWith("')"));
        // The prefix javascript:imageData(' is 22 characters and ') closes it, so the substring is
        // the Base64 payload. FF D8 is the JPEG start marker.
        byte[] jpeg = Base64.decode(url.substring(22, url.length() - 2), Base64.NO_WRAP);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // The log view must mention 10000 once the result is handled.
        assertTrue(((TextView) activity.findViewById(R.id.log)).getText().toString().contains("10000"));
    }

    /**
     * A purchase as the page posts it. The pay tests reuse it and find its fields in both the
     * request and the result URL.
     */
    private static final String PURCHASE = "{\"Amt\":\"11000\",\"IntMon\":\"00\",\"userIdx\":\"5\",\"userId\":\"kim\",\"itemFee\":\"1000\","
            + "\"ReceiveMobile\":\"01012345678\",\"ReceiveUserId\":\"lee\",\"ReceiveUserIdx\":\"6\",\"Oid\":\"O1\",\"GoodsCnt\":\"1\","
            + "\"GoodsName\":\"coupon\",\"BuyerName\":\"kim\"}";

    @Test
    public void payWithoutThePaymentAppPromptsItsInstall() {
        bridge.pay(PURCHASE);
        idle();
        // Without the payment app, the page returns to index.php and a dialog offers the install.
        // Confirming opens the store page and finishes the activity.
        assertEquals(SITE + "index.php", webShadow.getLastLoadedUrl());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent market = shadow().getNextStartedActivity();
        assertEquals("market://details?id=" + PAY_APP, market.getDataString());
        assertTrue(activity.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private Intent paymentRequest(String json) {
        // Registers the payment app's launcher activity, so pay starts it for a result instead of
        // prompting the install.
        installActivity(PAY_APP, "com.mtouch.ksnet.dpt.ks03.pay.httpcomunity.WebCheckActivity", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        bridge.pay(json);
        ShadowActivity.IntentForResult request = shadow().getNextStartedActivityForResult();
        assertEquals(20000, request.requestCode);
        return request.intent;
    }

    /**
     * Builds a result the way the payment app returns it: a success flag, a message, the action
     * and a serialised HashMap of card data. CardName and AuthNum carry trailing spaces, and type
     * is the one field the payment and refund answers set differently.
     */
    private static Intent paymentAnswer(boolean success, String type) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("CardName", "KB ");
        data.put("PurchaseName", "KB");
        data.put("CardNo", "1234");
        data.put("key", "mk1");
        data.put("trxId", "T9");
        data.put("AuthNum", "A123 ");
        data.put("Authdate", "240101");
        data.put("Status", "O");
        Bundle extras = new Bundle();
        extras.putBoolean("isSuccess", success);
        extras.putString("resultMsg", "카드 한도 초과");
        extras.putString("action", "paymentRequest");
        extras.putSerializable("resultData", data);
        return new Intent().putExtras(extras);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void payRequestsThePaymentAppAndReportsItsApproval() {
        Intent request = paymentRequest(PURCHASE);
        assertEquals(PAY_APP, request.getComponent().getPackageName());
        assertEquals("paymentRequest", request.getStringExtra("action"));
        assertEquals("YOUR_TERMINAL_ID", request.getStringExtra("tmnId"));
        HashMap<String, byte[]> hash = (HashMap<String, byte[]>) request.getSerializableExtra("AdminInfo_Hash");
        // Amt 11000 and itemFee 1000 become a total of 11000, tax of 1000 and an amount of 11000 -
        // 1000 = 10000. Each is zero-padded to 12 ASCII digits.
        assertEquals("000000011000", new String(hash.get("TotalAmount")));
        assertEquals("000000001000", new String(hash.get("TaxAmount")));
        assertEquals("000000010000", new String(hash.get("Amount")));
        // TelegramType 0200 marks the payment request; the refund sends 0420.
        assertEquals("0200", new String(hash.get("TelegramType")));

        // The result is handled inside receiveResult, so no idle is needed before reading the URL.
        shadow().receiveResult(request, Activity.RESULT_OK, paymentAnswer(true, "승인"));
        String url = webShadow.getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:document.location.href='" + SITE + "pay_card_reader_proc.php?userIdx=5&userId=kim"));
        // Trailing spaces from the answer are trimmed (KB, A123). key is passed on as mthKey, and
        // Authdate as AuthDate.
        assertTrue(url, url.contains("&Amt=11000&") && url.contains("&CardName=KB&") && url.contains("&mthKey=mk1&trxId=T9&")
                && url.contains("&AuthNum=A123&AuthDate=240101&"));
        assertTrue(((TextView) activity.findViewById(R.id.log)).getText().toString().contains("20000"));
    }

    @Test
    public void payFailureAndCancelGoBackWithAToast() {
        Intent request = paymentRequest(PURCHASE);
        // A failed approval shows resultMsg as the toast and sends the page back one step.
        shadow().receiveResult(request, Activity.RESULT_OK, paymentAnswer(false, "승인"));
        assertEquals("카드 한도 초과", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:window.history.go(-1)", webShadow.getLastLoadedUrl());

        // Loading another page first keeps the next URL check from passing on the failure's
        // leftover URL.
        web.loadUrl(SITE + "pay.php");
        request = paymentRequest(PURCHASE);
        // A cancelled result with no data shows its own fixed toast and also goes back one step.
        shadow().receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("결제가 취소되었습니다 다시 시도해주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:window.history.go(-1)", webShadow.getLastLoadedUrl());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refundReachesTheSiteWithThePaymentAppsAnswer() {
        installActivity(PAY_APP, "com.mtouch.ksnet.dpt.ks03.pay.httpcomunity.WebCheckActivity", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        // The refund JSON's mthKey reaches the payment app as the key extra. AuthNo is padded with
        // spaces to 12 characters: A123 plus 8 spaces.
        bridge.cancel("{\"payMoney\":\"11000\",\"installment\":\"00\",\"AuthNo\":\"A123\",\"AuthDate\":\"240101\",\"trxId\":\"T9\","
                + "\"mthKey\":\"mk1\",\"couponNo\":\"C7\",\"userId\":\"kim\",\"orderNo\":\"O1\"}");
        ShadowActivity.IntentForResult refund = shadow().getNextStartedActivityForResult();
        // Refunds use request code 20001, one above payments.
        assertEquals(20001, refund.requestCode);
        assertEquals("mk1", refund.intent.getStringExtra("key"));
        HashMap<String, byte[]> hash = (HashMap<String, byte[]>) refund.intent.getSerializableExtra("AdminInfo_Hash");
        assertEquals("A123        ", new String(hash.get("AuthNum")));
        assertEquals("0420", new String(hash.get("TelegramType")));
        assertEquals("T9", new String(hash.get("trxId")));

        // couponNo, userId and orderNo come through to the cancel URL, and the answer's Status O
        // becomes resultVal.
        shadow().receiveResult(refund.intent, Activity.RESULT_OK, paymentAnswer(true, "취소"));
        assertEquals("javascript:document.location.href='" + SITE
                + "coupon_cancel_proc.php?couponNo=C7&userId=kim&resultVal=O&orderNo=O1&authdate=240101';", webShadow.getLastLoadedUrl());
    }

    @Test
    public void pushIdGoesToThePageAndAnOpenedNotificationOpensItsNotice() throws Exception {
        // The push id reaches the page only after idle.
        bridge.reqPushID();
        idle();
        assertEquals("javascript:setPushID('" + OneSignal.getDeviceState().getUserId() + "')", webShadow.getLastLoadedUrl());

        // A notice on the site opens inside the WebView.
        OneSignal.getNotificationOpenedHandler().notificationOpened(
                new OSNotificationOpenedResult(new JSONObject().put("notice", SITE + "notice.php?no=3")));
        assertEquals(SITE + "notice.php?no=3", webShadow.getLastLoadedUrl());
        // a notice elsewhere opens in the browser, away from the bridge
        OneSignal.getNotificationOpenedHandler().notificationOpened(
                new OSNotificationOpenedResult(new JSONObject().put("notice", "https://other.example/ad")));
        assertEquals(SITE + "notice.php?no=3", webShadow.getLastLoadedUrl());
        assertEquals("https://other.example/ad", shadow().getNextStartedActivity().getDataString());
    }

    @Test
    public void kakaoOpensTheChannel() {
        // The channel's chat page goes out as a browsable intent, not into the WebView.
        bridge.openKakao();
        Intent kakao = shadow().getNextStartedActivity();
        assertEquals("https://pf.kakao.com/_CHANNEL_ID/chat", kakao.getDataString());
        assertTrue(kakao.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void linksOpenAppsMarketSmsOrLoad() {
        WebViewClient client = webShadow.getWebViewClient();
        // An intent: link names its target package. While that package is missing, the client
        // opens its store page instead.
        String link = "intent://open#Intent;scheme=kakaolink;package=com.kakao.talk;end";
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        assertEquals("market://details?id=com.kakao.talk", shadow().getNextStartedActivity().getDataString());

        installActivity("com.kakao.talk", "com.kakao.talk.Main", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        // Once the package is installed, the link starts the app with the package and scheme taken
        // from the link.
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        Intent app = shadow().getNextStartedActivity();
        assertEquals("com.kakao.talk", app.getPackage());
        assertEquals("kakaolink", app.getScheme());

        // sms: links go out as SENDTO intents.
        assertTrue(client.shouldOverrideUrlLoading(web, "sms:01012345678"));
        assertEquals(Intent.ACTION_SENDTO, shadow().getNextStartedActivity().getAction());

        // Same-site pages return false yet still show as the last loaded URL, so the client loads
        // them into the WebView itself. Both overloads behave alike.
        assertTrue(!client.shouldOverrideUrlLoading(web, SITE + "a.php"));
        assertEquals(SITE + "a.php", webShadow.getLastLoadedUrl());
        assertTrue(!client.shouldOverrideUrlLoading(web, request(SITE + "b.php")));
        assertEquals(SITE + "b.php", webShadow.getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, request("sms:01099998888")));
        assertEquals("sms:01099998888", shadow().getNextStartedActivity().getDataString());
        // pages of other sites open in the browser, away from the bridge
        assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example/a"));
        assertTrue(client.shouldOverrideUrlLoading(web, request("http://other.example/b")));
        assertEquals(SITE + "b.php", webShadow.getLastLoadedUrl());
        // Started intents come back newest first, so this is the http link, and the next call
        // returns the earlier https one.
        assertEquals("http://other.example/b", shadow().getNextStartedActivity().getDataString());
        assertEquals(Intent.ACTION_VIEW, shadow().getNextStartedActivity().getAction());

        final List<Message> resent = new ArrayList<>();
        Message resend = Message.obtain(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                resent.add(message);
            }
        });
        // The client sends the resend message instead of dropping it, so the form is posted again.
        // The handler sees the message after idle.
        client.onFormResubmission(web, null, resend);
        idle();
        assertEquals(1, resent.size());
    }

    /**
     * A minimal main-frame GET request for the newer shouldOverrideUrlLoading overload.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /** The WebView provider's part of the chooser's answer, which the host lacks. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        public static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[] {data.getData()} : null;
        }
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void fileChoosersHandTheChosenFileToThePage() throws Exception {
        final List<Object> received = new ArrayList<>();
        ValueCallback<Uri[]> first = new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) { received.add(value == null ? "null" : value[0]); }
        };
        WebChromeClient chrome = webShadow.getWebChromeClient();
        // A second chooser opened while the first is pending gives the first callback null, the
        // leading entry of the expected list. The first chooser's intent is discarded here.
        chrome.onShowFileChooser(web, first, null);
        shadow().getNextStartedActivityForResult();
        chrome.onShowFileChooser(web, first, null);
        ShadowActivity.IntentForResult chooser = shadow().getNextStartedActivityForResult();
        // The chooser's result reaches the callback as value[0], through the shadowed parseResult.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        shadow().receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ValueCallback<Uri> legacy = new ValueCallback<Uri>() {
            public void onReceiveValue(Uri value) { received.add(value); }
        };
        // The legacy openFileChooser is outside WebChromeClient's public API, so it is called by
        // reflection. It starts its chooser with request code 1.
        chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class).invoke(chrome, legacy, "image/*");
        chooser = shadow().getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        shadow().receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("[null, " + picked + ", " + picked + "]", received.toString());
    }

    @Test
    public void alertAndSslErrorDialogs() {
        final boolean[] confirmed = {false};
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult done) {
                confirmed[0] = done.getResult();
            }
        });
        // onJsAlert returns true, taking over the alert, and the positive button confirms the
        // JsResult.
        assertTrue(webShadow.getWebChromeClient().onJsAlert(web, SITE, "쿠폰이 등록되었습니다.", result));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed[0]);

        final List<String> ssl = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                ssl.add("proceed");
            }

            @Override
            public void cancel() {
                ssl.add("cancel");
            }
        };
        // a certificate error never lets the page load: confirm stays in the app, cancel closes it
        webShadow.getWebViewClient().onReceivedSslError(web, handler, null);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(!activity.isFinishing());
        // The SslError is null here. The positive and negative buttons both call cancel, and only
        // the negative one finishes the activity.
        webShadow.getWebViewClient().onReceivedSslError(web, handler, null);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[cancel, cancel]", ssl.toString());
        assertTrue(activity.isFinishing());
    }
}
