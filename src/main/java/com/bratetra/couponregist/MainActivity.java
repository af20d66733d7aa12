/*
 * Hosts the coupon site in a WebView and links its page scripts to native features: a QR scanner
 * overlay, camera and document capture, file choosers, push notifications, and card payment and
 * refund through a separate payment app. Page scripts call the listener registered under the name
 * Android, and native results go back by loading javascript: URLs into the same WebView. Capture,
 * chooser, payment and refund flows all leave through startActivityForResult and return through
 * onActivityResult, which routes on the request code. pay and cancel store their parsed JSON in
 * fields that onActivityResult reads later, so a result is always paired with the most recent
 * request.
 */
package com.bratetra.couponregist;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.lib.leaddetect.cornerfinder.ActivityLeadDetectSelectEdge;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectResult;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectResultParserDriver;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectResultParserFor;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectResultParserJumin;
import com.bratetra.couponregist.common.AndroidBridge;
import com.bratetra.couponregist.common.S;
import com.bratetra.couponregist.common.onQRReaderListener;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener{
    /**
     * Time in milliseconds of the last back press on the login page; onBackPressed compares it
     * against a 2000 ms window.
     */
    private long backKeyPressedTime = 0;
    /**
     * The request codes below must stay distinct, because onActivityResult chooses its branch by
     * request code alone.
     */
    private final static int REQUEST_SCAN = 1000;
    private WebView webView;
    private QRCodeReaderView qrCodeReaderView;
    private final static int REQUEST_IMAGE_CAPTURE = 10000;
    /**
     * Its host decides in openOutside which addresses stay in the WebView; onBackPressed also
     * compares the current URL against login.php and index.php built from it.
     */
    private String baseURL = "https://coupon-site.example/";
    private String couponURL = "https://coupon-site.example/coupon_check.php?couponNo=";
    /**
     * Pending upload callback from the older openFileChooser overloads; it is answered and cleared
     * in the FILECHOOSER_RESULTCODE branch.
     */
    private ValueCallback<Uri> mUploadMessage = null;
    private LeadDetectResultParserJumin mLeadDetectResultParserJumin = null;
    private LeadDetectResultParserDriver mLeadDetectResultParserDriver = null;
    private LeadDetectResultParserFor mLeadDetectResultParserFor = null;
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int FILECHOOSER_LOLLIPOP_REQ_CODE = 2;
    /**
     * Pending callback from onShowFileChooser; it must be answered exactly once, either with the
     * picked result or with null when a new chooser replaces it.
     */
    private ValueCallback<Uri[]> filePathCallbackLollipop;
    private final static int REQUEST_PURCHASE_COMPLETE = 20000;
    private final static int REQUEST_PURCHASE_FAIL = 20001;
    /**
     * Package of the external payment app: pay checks that it is installed, and pay and cancel
     * launch its activity by explicit component.
     */
    private String packageName = "com.mtouch.ksr03";
    /**
     * Progress dialog shown by pay and cancel while the payment app runs; onActivityResult
     * dismisses it whenever it is still showing.
     */
    private ProgressDialog purPd;
    /**
     * Set by pay from the page's JSON and read again in onActivityResult to build the approval
     * URL. A second pay before the result arrives replaces it.
     */
    private JSONObject purchaseJSON = new JSONObject();
    /**
     * Set by cancel and read in onActivityResult to build the refund URL, so it must hold the
     * refund that is still awaiting its result.
     */
    private JSONObject cancelJSON = new JSONObject();
    /**
     * Filled from the payment app's AuthNum and Authdate in the non-approval branch of
     * onActivityResult; prevAuthDate is then sent in the refund URL.
     */
    String prevAuthNum = "";
    String prevAuthDate = "";
    String prevClassfication = "";
    /**
     * Running text of request codes and payment states; each addition is written back to the log
     * TextView in full.
     */
    public String log = "";
    public  String pushID = "";


    /**
     * Back handling by screen. An open scanner overlay is closed first. On login.php a first press
     * stores the time and shows a toast, and a second press within 2000 ms finishes the activity:
     * a press at t=0 and another at t=1500 exits, while t=0 then t=2500 only shows the toast
     * again. On index.php the page's goLogOut function is called, and any other page returns to
     * index.php.
     */
    @Override
    public void onBackPressed() {
        if(qrCodeReaderView.getVisibility() == View.VISIBLE) {
            qrCodeReaderView.setVisibility(View.GONE);
        } else if(webView.getUrl().equals(baseURL+"login.php")){

            if(System.currentTimeMillis() > backKeyPressedTime + 2000){
                backKeyPressedTime = System.currentTimeMillis();
                Toast.makeText(this, "'뒤로'버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Always true here, since the branch above returns whenever more than 2000 ms have
            // passed.
            if(System.currentTimeMillis() <= backKeyPressedTime + 2000){
                finish();
            }
        } else if(webView.getUrl().equals(baseURL+"index.php")) {
            webView.loadUrl("javascript:goLogOut()");
        }  else {
            webView.loadUrl(baseURL+"index.php");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Must run after setContentView, because it looks up the WebView and scanner views that
        // the back handler and bridge callbacks use.
        initWebView();

        ((TextView) findViewById(R.id.log)).setMovementMethod(new ScrollingMovementMethod());


        // Permissions are only requested when camera access is missing. If a rationale should be
        // shown for both camera and storage, the empty branch requests nothing.
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            }
        }

        findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Logs the OneSignal user id for this device; reqPushID later sends the same id to the
        // page.
        S.Log(OneSignal.getDeviceState().getUserId());

        // When a push notification is opened, its additional data must carry a notice address.
        // Same-host addresses load in the WebView and others go to an outside app through
        // openOutside. Missing data or a missing key throws inside the try, and the exception is
        // only printed.
        OneSignal.setNotificationOpenedHandler(new OneSignal.OSNotificationOpenedHandler() {
            @Override
            public void notificationOpened(OSNotificationOpenedResult result) {
                try {
                    JSONObject jsonObject= result.getNotification().getAdditionalData();
                    S.Log(jsonObject.toString());
                    String notice = jsonObject.getString("notice");
                    if (!openOutside(notice)) {
                        webView.loadUrl(notice);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package this app cannot find, and that
     * exception is turned into false.
     */
    private boolean isPackageInstalled(String pkgName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            // Matches the request code passed to requestPermissions in onCreate; the grant result
            // is read but leads to no further action.
            case 100:
                if(grantResults.length > 0) {
                    int cameraPermissionCheck = grantResults[0];
                }
                break;
        }
    }


    /**
     * Opens the scanner overlay with the same setup as the bridge's QRinit: this activity as
     * listener, decoding on, 2000 ms autofocus, torch off and back camera. It is then started and
     * made visible. runOnUiThread lets the setup run from any thread.
     */
    public void Refresh(View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                qrCodeReaderView.setOnQRCodeReadListener(MainActivity.this);
                // Use this function to enable/disable decoding
                qrCodeReaderView.setQRDecodingEnabled(true);
                qrCodeReaderView.setAutofocusInterval(2000L);
                qrCodeReaderView.setTorchEnabled(false
                );
                // Use this function to set back camera preview
                qrCodeReaderView.setBackCamera();
                qrCodeReaderView.startCamera();
                qrCodeReaderView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web);
        qrCodeReaderView = findViewById(R.id.qrdecoderview);
        // Clearing the cache and using LOAD_NO_CACHE makes every page load fetch from the network
        // rather than stored copies.
        webView.clearCache(true);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File access stays enabled above, but pages loaded from file URLs may not read other
            // file or cross-origin content on API 16 and later.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start without a tap.
            settings.setMediaPlaybackRequiresUserGesture(false);

        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A fixed 100 percent text zoom keeps page text independent of the system font size
            // setting.
            settings.setTextZoom(100);
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomChromeClient());


        // The listener becomes a page global named Android. Its methods are entered from page
        // script, so calls that touch the WebView or views are passed to the UI thread with
        // runOnUiThread or post.
        webView.addJavascriptInterface(new AndroidBridge(new onQRReaderListener() {
            @Override
            public void Camera() {
                // Takes a photo only when some activity can handle the capture intent; otherwise
                // nothing happens. The thumbnail comes back in the REQUEST_IMAGE_CAPTURE branch of
                // onActivityResult.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                }
            }

            @Override
            public void QRinit(String url) {
                // The url argument is only logged; the scanner setup that follows matches Refresh.
                S.Log(url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        qrCodeReaderView.setOnQRCodeReadListener(MainActivity.this);
                        // Use this function to enable/disable decoding
                        qrCodeReaderView.setQRDecodingEnabled(true);
                        qrCodeReaderView.setAutofocusInterval(2000L);
                        qrCodeReaderView.setTorchEnabled(false);
                        // Use this function to set back camera preview
                        qrCodeReaderView.setBackCamera();
                        qrCodeReaderView.startCamera();
                        qrCodeReaderView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void getImgCamera() {
                // Starts the edge-detection capture screen with a fixed module id, a dialog result
                // type and REQUEST_SCAN. Its LeadDetectResult comes back in the REQUEST_SCAN
                // branch of onActivityResult.
                Intent intent = new Intent(getApplicationContext(), ActivityLeadDetectSelectEdge.class);
                intent.putExtra(LeadDetectResult.EXTRA_KEY_MODULE_ID, "couponService");
                intent.putExtra(LeadDetectResult.EXTRA_KEY_RESULT_TYPE, LeadDetectResult.EXTRA_VALUE_RESULT_TYPE_DIALOG);
                intent.putExtra(LeadDetectResult.EXTRA_KEY_REQUEST_CODE, REQUEST_SCAN);
                startActivityForResult(intent, REQUEST_SCAN);
            }

            @Override
            public void pay(String content) {

                // Without the payment app, a non-cancelable dialog asks the user to install it.
                // Confirming opens its store page and finishes this activity, and declining shows
                // a toast. Either way the page returns to index.php at once and no payment is
                // started.
                if(!isPackageInstalled(packageName, getPackageManager())){
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                    builder.setMessage("정상적인 카드 결제를 위한 추가앱 설치가 필요합니다.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The browsable category plus cleared component and selector limit the
                            // store intent to activities that accept browsable links.
                            Intent intent2 = new Intent(Intent.ACTION_VIEW);
                            intent2.setData(Uri.parse("market://details?id="+packageName));
                            intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent2.setComponent(null);
                            intent2.setSelector(null);
                            startActivity(intent2);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    });
                    builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Toast.makeText(MainActivity.this, "결제 추가앱 설치가 취소되었습니다.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.show();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(baseURL+"index.php");
                        }
                    });
                    return;
                } else {
                    try {
                        ComponentName namePay = new ComponentName(packageName,
                                "com.mtouch.ksnet.dpt.ks03.pay.httpcomunity.WebCheckActivity");

                        // Shown before the JSON is parsed, so if parsing fails the dialog stays up
                        // until the next onActivityResult dismisses it.
                        purPd = ProgressDialog.show(MainActivity.this, "", "결제 처리중입니다. 앱을 종료하지마세요.",true);

                        // Kept in the field so that onActivityResult can read userIdx, Oid, Amt
                        // and the other fields when the approval returns.
                        purchaseJSON = new JSONObject(content);
                        S.Log(content);

                        HashMap<String, byte[]> hash = new HashMap<String, byte[]>(); // 전송해야 하는 값을 HashMap에 저장하는 부분
                        // Amt must be a plain integer string, or parseInt throws and the catch
                        // below drops the payment. TaxAmount is Amt divided by 11 with integer
                        // division, and Amount is the remainder. For Amt 11000 that gives tax 1000
                        // and amount 10000, sent as 000000011000, 000000001000 and 000000010000.
                        // For Amt 100 it gives tax 9 and amount 91.
                        int totalAmount = Integer.parseInt(purchaseJSON.getString("Amt"));
                        int taxAmount = totalAmount / 11;

                        // Every value in this map goes into the intent as a byte array; the
                        // monetary fields are zero-padded to 12 digits.
                        hash.put("TelegramType", "0200".getBytes());
                        hash.put("PosEntry", "S".getBytes());
                        hash.put("PayType", purchaseJSON.getString("IntMon").getBytes());
                        hash.put("TotalAmount", String.format("%012d", totalAmount).getBytes());
                        hash.put("TaxAmount", String.format("%012d", taxAmount).getBytes());
                        hash.put("ServicAmount", MainActivity.this.getStrMoneytoTgAmount("0"));
                        hash.put("FreeAmount", MainActivity.this.getStrMoneytoTgAmount("0"));

                        int payMoney = Integer.parseInt("" + (totalAmount - taxAmount));

                        hash.put("Amount", String.format("%012d", payMoney).getBytes());
                        hash.put("Filler", "".getBytes());
                        hash.put("SignTrans", "N".getBytes());
                        hash.put("PlayType", "D".getBytes());
                        hash.put("CardType", "".getBytes());
                        hash.put("WorkType", "01".getBytes());
                        hash.put("BranchNM", "".getBytes());
                        hash.put("payerName", "".getBytes());
                        hash.put("payerEmail", "".getBytes());
                        hash.put("payerTel", "".getBytes());
                        hash.put("payerAddr", "".getBytes());
                        hash.put("prodName", "".getBytes());
                        hash.put("Print", "false".getBytes());
                        hash.put("AuthNum", "".getBytes());
                        hash.put("Authdate", "".getBytes());
                        hash.put("ReceiptNo", "X".getBytes());
                        // The explicit component, SINGLE_TOP and launcher category start the
                        // payment app's WebCheckActivity directly. REQUEST_PURCHASE_COMPLETE
                        // routes its answer to the payment branch of onActivityResult.
                        Intent payIntent = new Intent(Intent.ACTION_MAIN);
                        payIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        payIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        payIntent.setComponent(namePay);
                        payIntent.putExtra("action", "paymentRequest");
                        payIntent.putExtra("AdminInfo_Hash", hash);
                        payIntent.putExtra("Print", new String((byte[]) hash.get("Print")));
                        //이곳에 단말기의 tmnID, mchtId, serial 값을 넣어주세요.
                        payIntent.putExtra("tmnId", "YOUR_TERMINAL_ID");
                        payIntent.putExtra("serial", "YOUR_TERMINAL_SERIAL");
                        payIntent.putExtra("mchtId", "YOUR_MERCHANT_ID");
                        payIntent.putExtra("appId", "");
                        payIntent.putExtra("version", "1.0");
                        payIntent.putExtra("telNo", "");
                        // trackId adds the current epoch milliseconds to a fixed prefix, so each
                        // request carries a different id.
                        payIntent.putExtra("trackId", "AXD_" + new Date().getTime());
                        startActivityForResult(payIntent, REQUEST_PURCHASE_COMPLETE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void cancel(String refund) {

                try {
                    ComponentName nameRefund = new ComponentName(packageName,
                            "com.mtouch.ksnet.dpt.ks03.pay.httpcomunity.WebCheckActivity");
                    purPd = ProgressDialog.show(MainActivity.this, "", "결제 처리중입니다. 앱을 종료하지마세요.",true);

                    // Kept in the field so that the refund branch of onActivityResult can read
                    // couponNo, userId and orderNo.
                    cancelJSON = new JSONObject(refund);
                    HashMap<String, byte[]> hash = new HashMap<String, byte[]>(); // 전송해야 하는 값을 HashMap에 저장하는 부분

                    S.Log("cancel == " + refund);
                    // The refund amount comes from payMoney and is split the same way as in pay:
                    // 22000 gives TaxAmount 2000 and Amount 20000.
                    int totalAmount = Integer.parseInt(cancelJSON.getString("payMoney"));
                    int taxAmount = totalAmount / 11;

                    hash.put("TelegramType", "0420".getBytes());
                    hash.put("PosEntry", "S".getBytes());
                    hash.put("PayType", cancelJSON.getString("installment").getBytes());
                    hash.put("TotalAmount", String.format("%012d", totalAmount).getBytes());
                    hash.put("TaxAmount", String.format("%012d", taxAmount).getBytes());
                    hash.put("ServicAmount", MainActivity.this.getStrMoneytoTgAmount("0"));
                    hash.put("FreeAmount", MainActivity.this.getStrMoneytoTgAmount("0"));

                    int payMoney = Integer.parseInt("" + (totalAmount - taxAmount));

                    hash.put("Amount", String.format("%012d", payMoney).getBytes());
                    hash.put("Filler", "".getBytes());
                    hash.put("SignTrans", "N".getBytes());
                    hash.put("PlayType", "D".getBytes());
                    hash.put("CardType", "".getBytes());
                    hash.put("WorkType", "01".getBytes());
                    hash.put("BranchNM", "".getBytes());
                    hash.put("payerName", "".getBytes());
                    hash.put("payerEmail", "".getBytes());
                    hash.put("payerTel", "".getBytes());
                    hash.put("payerAddr", "".getBytes());
                    hash.put("prodName", "".getBytes());
                    hash.put("Print", "false".getBytes());
                    hash.put("AuthNum", "".getBytes());
                    hash.put("Authdate", "".getBytes());
                    hash.put("ReceiptNo", "X".getBytes());
                    Intent nfcPayIntent = new Intent(Intent.ACTION_MAIN);
                    nfcPayIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    nfcPayIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    nfcPayIntent.setComponent(nameRefund);
                    nfcPayIntent.putExtra("action", "paymentRequest");
                    nfcPayIntent.putExtra("AdminInfo_Hash", hash);
                    nfcPayIntent.putExtra("Print", new String((byte[]) hash.get("Print")));

                    // The refund entries are added to the same map: the original approval number
                    // after S.pad, its approval date and trxId.
                    hash.put("TelegramType", "0420".getBytes());
                    hash.put("ReceiptNo", "X".getBytes());
                    hash.put("AuthNum", S.pad(cancelJSON.getString("AuthNo"), " ", 12, 1).getBytes());

                    hash.put("Authdate", cancelJSON.getString("AuthDate").getBytes());
                    hash.put("trxId", cancelJSON.getString("trxId").getBytes());

                    // This is the intent that gets launched. It carries the payment key from
                    // mthKey and the map as AdminInfo_Hash, and REQUEST_PURCHASE_FAIL sends its
                    // answer to the shared payment branch of onActivityResult.
                    Intent cancelIntent = new Intent(Intent.ACTION_MAIN);
                    cancelIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    cancelIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    cancelIntent.setComponent(nameRefund);
                    cancelIntent.putExtra("action", "paymentRequest");
                    cancelIntent.putExtra("key", cancelJSON.getString("mthKey"));
                    cancelIntent.putExtra("Print", new String((byte[]) hash.get("Print")));
                    //이곳에 단말기의 tmnID, mchtId, serial 값을 넣어주세요.
                    cancelIntent.putExtra("tmnId", "YOUR_TERMINAL_ID");
                    cancelIntent.putExtra("serial", "YOUR_TERMINAL_SERIAL");
                    cancelIntent.putExtra("mchtId", "YOUR_MERCHANT_ID");
                    cancelIntent.putExtra("appId", "");
                    cancelIntent.putExtra("version", "1.0");
                    cancelIntent.putExtra("telNo", "");
                    cancelIntent.putExtra("trackId", "AXD_" + new Date().getTime());
                    cancelIntent.putExtra("AdminInfo_Hash", hash);


                    startActivityForResult(cancelIntent, REQUEST_PURCHASE_FAIL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void reqPushID() {
                // If OneSignal has no user id yet, string concatenation puts the text null into
                // both the log and the page call.
                S.Log("Push id ? "+ OneSignal.getDeviceState().getUserId());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hands the id to the page's setPushID function as a single-quoted
                        // JavaScript string.
                        webView.loadUrl("javascript:setPushID('"+ OneSignal.getDeviceState().getUserId()+"')");
                    }
                });
            }

            @Override
            public void openKakao() {
                try {
                    // Builds a browsable intent from a fixed chat address, with component and
                    // selector cleared. Any parse or launch failure is printed and ignored.
                    Intent kakaoIntent = Intent.parseUri("https://pf.kakao.com/_CHANNEL_ID/chat", Intent.URI_INTENT_SCHEME);
                    kakaoIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    kakaoIntent.setComponent(null);
                    kakaoIntent.setSelector(null);
                    startActivity(kakaoIntent);
                }catch (Exception e){

                    e.printStackTrace();
                }
            }
        }), "Android");

        // Must come after the settings, clients and bridge above, so that the first page already
        // has them.
        webView.loadUrl(baseURL);
    }

    /**
     * Called by the scanner once it decodes a code. The overlay is hidden and the camera stopped
     * before the navigation is posted to the WebView's thread, which sends the page to the decoded
     * text.
     */
    @Override
    public void onQRCodeRead(final String text, PointF[] points) {
        S.Log(text);
        qrCodeReaderView.setVisibility(View.GONE);
        qrCodeReaderView.stopCamera();

        webView.post(new Runnable() {
            @Override
            public void run() {
                // 스캔한 값은 이스케이프된 문자열 리터럴로 넘긴다
                webView.loadUrl("javascript:window.location.href="+JSONObject.quote(text));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A document capture result with no LeadDetectResult extra only shows a toast. Result
        // codes 1 and 2 send the bitmap to the page's imageData as Base64 PNG, and any other code
        // shows a failure toast.
        if (requestCode == REQUEST_SCAN
                && data != null) {

            if (data.getSerializableExtra(LeadDetectResult.EXTRA_KEY_RESULT) != null) {
                final LeadDetectResult ldResult = (LeadDetectResult) data.getSerializableExtra(LeadDetectResult.EXTRA_KEY_RESULT);
                String strResultData;

                switch (ldResult.getResultCode()) {
                    case 1:
                    case 2:
                        strResultData = String.format("회원가입 성공 ( 신규로직 , 진위여부 완료 )");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:imageData('"+toBase64(ldResult.getBitmap())+"')");

                            }
                        });
                        break;
                    default:
                        strResultData = String.format("회원가입 실패\n오류내용 : " + ldResult.getMessage());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "본인확인에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                }

            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(getApplicationContext(), "정상적인 호출이 아닙니다.", Toast.LENGTH_SHORT).show();

                    }
                });
            }
        } else  if(requestCode == FILECHOOSER_RESULTCODE){
            // The older chooser expects one Uri. Cancelling, or returning no data, passes null,
            // and clearing the field lets the next chooser store a new callback.
            if(null == this.mUploadMessage)
                return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_LOLLIPOP_REQ_CODE) {
            if (null == filePathCallbackLollipop)
                return;
            // parseResult turns the result code and intent into the Uri array the page expects, or
            // null on cancel.
            filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallbackLollipop = null;
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Only the small thumbnail Bitmap in the data extra is used. It is re-encoded as JPEG
            // at quality 100, and NO_WRAP keeps the Base64 on one line inside the single-quoted
            // imageData argument.
            Bundle extras = data.getExtras();
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            final String imgBase64String = Base64.encodeToString(bytes, Base64.NO_WRAP);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:imageData('"+imgBase64String+"')");

                }
            });
        }

        // Runs for every request code, so each result is added to the on-screen log, and any
        // showing progress dialog is closed even when the result is not a payment.
        log += String.valueOf(requestCode);
        log += "\n";

        ((TextView) findViewById(R.id.log)).setText(log);
        if (purPd != null) {
            if (purPd.isShowing()) {
                purPd.dismiss();
            }
        }



        // Handles both approval and refund answers. A result other than RESULT_OK shows a toast
        // and moves the page back one history step. With RESULT_OK and extras, isSuccess false
        // shows resultMsg, goes back one step and returns early. Otherwise the action decides what
        // is read from resultData.
        if (requestCode == REQUEST_PURCHASE_COMPLETE || requestCode == REQUEST_PURCHASE_FAIL) {  // 결제 또는 환불인 경우.

            // Stays an empty map when the action is neither paymentReady nor paymentRequest, in
            // which case the key dump below logs nothing.
            HashMap<String,Object> hash = new HashMap<>();
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    log += "bundle is not null";
                    log += "\n";

                    ((TextView) findViewById(R.id.log)).setText(log);

                    if (bundle.getBoolean("isSuccess") == false){
                        if (data != null ) {
                            // The getIntentData dump is only logged; the toast shows the payment
                            // app's resultMsg.
                            S.Log("error result msg   "+getIntentData(data));
                        }
                        Toast.makeText(this, bundle.getString("resultMsg"), Toast.LENGTH_LONG).show();

                        webView.loadUrl("javascript:window.history.go(-1)");

                        if (purPd != null) {
                            if (purPd.isShowing()) {
                                purPd.dismiss();
                            }
                        }
                        return;
                    } else {
                        String str = bundle.getString("action");

                        //초기화 signal
                        if ("paymentReady".equals(str)) {
                            log += "payment state Ready";
                            log += "\n";

                            ((TextView) findViewById(R.id.log)).setText(log);
                            hash = (HashMap<String, Object>) bundle.getSerializable("resultData");
                        }
                        //결제 signal
                        else if ("paymentRequest".equals(str)) {
                            log += "payment state Request";
                            log += "\n";

                            ((TextView) findViewById(R.id.log)).setText(log);

                            hash = (HashMap<String, Object>) bundle.getSerializable("resultData");
                            log += (String) hash.get("type");
                            log += "\n";

                            ((TextView) findViewById(R.id.log)).setText(log);

                            // Only an answer whose type equals the fixed approval label takes the
                            // approval path; any other type, including none, takes the refund path
                            // below.
                            if (hash.get("type") != null && ((String) hash.get("type")).equals("승인")) {
                                try{
                                    // The approval URL combines the stored purchaseJSON fields
                                    // with the card name, purchaser name, card number, key, trxId,
                                    // AuthNum and Authdate returned by the payment app. A missing
                                    // purchaseJSON key throws JSONException, which is only
                                    // printed, so the page is not redirected.
                                    String url = "javascript:document.location.href='"+baseURL+"pay_card_reader_proc.php" +
                                            "?userIdx="+purchaseJSON.getString("userIdx")+
                                            "&userId="+purchaseJSON.getString("userId")+
                                            "&itemFee="+purchaseJSON.getString("itemFee")+
                                            "&ReceiveMobile="+purchaseJSON.getString("ReceiveMobile")+
                                            "&ReceiveUserId="+purchaseJSON.getString("ReceiveUserId")+
                                            "&ReceiveUserIdx="+purchaseJSON.getString("ReceiveUserIdx")+
                                            "&Oid="+purchaseJSON.getString("Oid")+
                                            "&Amt="+purchaseJSON.getString("Amt")+
                                            "&GoodsCnt="+purchaseJSON.getString("GoodsCnt")+
                                            "&GoodsName="+purchaseJSON.getString("GoodsName")+
                                            "&BuyerName="+purchaseJSON.getString("BuyerName")+
                                            "&intMon="+purchaseJSON.getString("IntMon")+
                                            "&CardName="+new String((String) hash.get("CardName")).trim()+
                                            "&PurchaseName="+new String((String) hash.get("PurchaseName")).trim()+
                                            "&CardNo="+new String((String) hash.get("CardNo")).trim()+
                                            "&mthKey="+(String) hash.get("key")+
                                            "&trxId="+(String) hash.get("trxId")+
                                            "&FranchiseID="+new String("").trim()+
                                            "&Full_Text_Num="+new String("").trim()+
                                            "&Dpt_id="+new String("").trim()+
                                            "&AuthNum="+new String((String) hash.get("AuthNum")).trim()+
                                            "&AuthDate="+new String((String) hash.get("Authdate")).trim()+
                                            "&IssueCode="+new String("")+
                                            "&PurchaseCode="+new String("").trim()+
                                            "&Enterprise_Info="+new String("").trim()+
                                            "&Status="+new String("O").trim()+
                                            "&Message1="+new String("").trim()+
                                    "';";

                                    webView.loadUrl(url);
                                    S.Log(url);

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            } else { // 승인이 아닌 응답 (취소)

                                // The refund URL sends the payment app's Status as resultVal,
                                // along with the saved approval date and the couponNo, userId and
                                // orderNo of the stored cancelJSON.
                                prevAuthNum = (String) hash.get("AuthNum");
                                prevAuthDate = (String) hash.get("Authdate");

                                try {
                                    String url = "javascript:document.location.href='"+baseURL+"coupon_cancel_proc.php" +
                                            "?couponNo="+cancelJSON.getString("couponNo")+
                                            "&userId="+cancelJSON.getString("userId")+
                                            "&resultVal="+(String) hash.get("Status")+
                                            "&orderNo="+cancelJSON.getString("orderNo")+
                                            "&authdate="+prevAuthDate+
                                    "';";

                                    webView.loadUrl(url);
                                    if (purPd != null) {
                                        if (purPd.isShowing()) {
                                            purPd.dismiss();
                                        }
                                    }

                                    S.Log(url);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Logs every key and value of the returned resultData.
                        Iterator mapIter = hash.keySet().iterator();

                        String key = "";
                        Object value = null;

                        while (mapIter.hasNext()) {

                            key = (String) mapIter.next();
                            value = hash.get(key);


                            S.Log("=========== key: " + key + "\n");
                            S.Log("=========== value: " + value + "\n\n");
                        }
                    }
                }
            }
            else{
                Toast.makeText(this, "결제가 취소되었습니다 다시 시도해주세요.", Toast.LENGTH_LONG).show();

                webView.loadUrl("javascript:window.history.go(-1)");
                if (purPd != null) {
                    if (purPd.isShowing()) {
                        purPd.dismiss();
                    }
                }
            }
        }
    }
    /**
     * Dumps every extra of the intent as key : value lines after a count, for logging. A null
     * intent returns only the header line.
     */
    public String getIntentData(Intent intent){
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("intent : \n");

        if(intent != null){
            Bundle extras = intent.getExtras();
            strBuffer.append("keys.size() : "+(extras.keySet().size()));

            strBuffer.append("\n");
            for(String key: extras.keySet()){
                strBuffer.append( key +" : "+extras.get(key).toString());
                strBuffer.append("\n");
            }
        }

        return strBuffer.toString();
    }

    /**
     * Turns a money string into a 12-digit, zero-padded byte array. Commas are removed first, so
     * 12,500 becomes 000000012500. An empty string shows a toast and returns a fixed 12-digit
     * amount instead. Text that is not a number makes parseLong throw NumberFormatException.
     */
    public byte[] getStrMoneytoTgAmount(String money){    //전문 중 자리 수가 맞지 않는 경우 처리용

        if(money.length() == 0){
            Toast.makeText(this, "테스트 금액으로 승인진행", Toast.LENGTH_SHORT).show();
            return "000000001004".getBytes();
        }

        money = money.replace(",", "");    // , 제거

        long    _money = Long.parseLong(money);
        String  strMoney = String.format("%012d", _money);

        return strMoney.getBytes();
    }
    /**
     * Encodes the bitmap as PNG, where the quality argument has no effect, then as Base64 with
     * DEFAULT flags.
     */
    public String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Replaces the WebView's default alert and file pickers with native dialogs and choosers. The
     * result-code fields it sets are answered in onActivityResult.
     */
    private class CustomChromeClient extends WebChromeClient {

        /**
         * Shows page alerts as a non-cancelable native dialog with the alert title text. The
         * page's script stays paused until OK calls confirm, and returning true tells the WebView
         * the alert is handled.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {

            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("알림")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;

        }

        // Legacy WebView file chooser callbacks
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // The openFileChooser overloads are not overrides; older WebView versions find them by
            // signature. Each one stores the callback and opens a chooser for any content type
            // under FILECHOOSER_RESULTCODE, whatever acceptType or capture asks for.
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);

        }


        public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);

        }

        //For Android 5.0+
        @Override
        public boolean onShowFileChooser( WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
            // A callback still pending from an earlier chooser is answered with null before being
            // replaced, because the WebView waits for each one to be answered. Only image content
            // is offered, whatever fileChooserParams asks for. Returning true means this code will
            // answer the callback.
            Log.d("MainActivity", "5.0+");

            if (filePathCallbackLollipop != null) {
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
            filePathCallbackLollipop = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            Intent jj = Intent.createChooser(intent, "File Chooser");
            startActivityForResult(jj, FILECHOOSER_LOLLIPOP_REQ_CODE);
            return true;
        }
    }

    /* 사이트 밖의 주소는 Android 브릿지가 붙은 웹뷰가 아니라 브라우저로 연다 */
    private boolean openOutside(String url) {
        // Hosts are compared exactly, so a subdomain or a URL with no host counts as outside. An
        // outside address goes to ACTION_VIEW, and true is returned even when no activity can open
        // it.
        if (Uri.parse(baseURL).getHost().equals(Uri.parse(url).getHost())) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Routes navigation. Intent URLs go to an installed app or to its store page, sms: URLs go to
     * a messaging app, and addresses on other hosts go to openOutside. Same-host addresses stay in
     * the WebView. It also handles certificate errors and form resubmission.
     */
    private class CustomWebViewClient extends WebViewClient {
        /**
         * Older string-based callback; its logic matches the WebResourceRequest overload below.
         */
        @Override

        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (url.startsWith("intent:")) {
                try {
                    // Parsing the intent URL and clearing component and selector leaves only
                    // browsable activities in the target package. If the package has no launch
                    // intent, its store page opens instead. A parse or lookup failure is printed
                    // and falls through to return false.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);

                    /* 설치된 페키지인지 아닌지 체크*/
                    if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null){
                        startActivity(intent);
                    }
                    /* 페키지가 없는 경우*/
                    else{
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse("market://details?id="+intent.getPackage()));
                        intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent2.setComponent(null);
                        intent2.setSelector(null);
                        startActivity(intent2);
                    }

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (openOutside(url)) {
                return true;
            } else {
                webView.loadUrl(url);
            }

            return false;
        }

        /**
         * Newer request-based callback with the same routing as the string version above.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request)
        {
            if (request.getUrl().toString().startsWith("intent:")) {
                try {
                    // As in the string version, an installed target package gets the intent itself
                    // and a missing one gets its store page. A failure here also ends in return
                    // false.
                    Intent intent = Intent.parseUri(request.getUrl().toString(), Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    /* 설치된 페키지인지 아닌지 체크*/
                    if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null){
                        startActivity(intent);
                    }
                    /* 페키지가 없는 경우*/
                    else{
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse("market://details?id="+intent.getPackage()));
                        intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent2.setComponent(null);
                        intent2.setSelector(null);
                        startActivity(intent2);
                    }

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (request.getUrl().toString().startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(request.getUrl().toString()));
                startActivity(intent);
                return true;
            } else if (openOutside(request.getUrl().toString())) {
                return true;
            } else {
                webView.loadUrl(request.getUrl().toString());
            }

            return false;
        }

        /**
         * On any certificate error the page never loads, because both buttons call cancel. The
         * second button also finishes the activity.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

            builder.setMessage("보안상 안전하지 않은 접근입니다.\n인증서 오류로 페이지를 열지 않습니다.");
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    handler.cancel();
                    finish();
                }
            });
            builder.create().show();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            resend.sendToTarget();
        }
    }
}
