/*
 * Drives a Camera2 preview of camera "0" into a SurfaceView and repeatedly captures still JPEGs of
 * an ID or business card. Each still is cropped to the on-screen guide box, its four corners are
 * located with several OpenCV edge passes, and it is perspective-warped flat. The flat image is
 * then uploaded to a server as a multipart POST, and the parsed reply is returned to the caller
 * before the activity finishes. An integer captureState, advanced by every capture result, decides
 * when to trigger autofocus, precapture metering and the still capture. The processing, finished
 * and errorFlag flags keep a new capture from starting while one is in flight or after an error.
 * Setup must run in order: permissions, initCreateView, onResume sizing, configurePreview, then
 * camera open and session configuration.
 */
package com.lib.leaddetect.cornerfinder;

import app.camera.helpers.CaptureRepeatCallback;
import app.camera.helpers.ToastRunnable;
import app.camera.helpers.CaptureFinishCallback;
import app.camera.helpers.CardUiUpdater;
import app.camera.helpers.SurfaceReadyCallback;
import app.camera.helpers.CardRectCalculator;
import app.camera.helpers.CornerFinder;
import app.camera.helpers.CardCorners;
import app.camera.helpers.OrientationTracker;
import app.camera.helpers.HttpLogger;
import app.camera.helpers.CardRectProvider;
import app.camera.helpers.ScreenConfig;
import app.camera.helpers.PerspectiveTransformer;
import app.camera.helpers.ProgressDialogHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lib.leaddetect.cornerfinder.vo.LeadDetectResult;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectResultParserCompany;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectResultParserDriver;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectResultParserFor;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectResultParserJumin;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

/**
 * Fields are public and most helpers are static methods that take the activity as a parameter, so
 * the camera callbacks, the AsyncTask and the helper classes all read and write this shared state
 * directly. No accessors or locking sit in between.
 */
public class ActivityLeadDetectCamera extends AppCompatActivity {
    /**
     * Static, so every instance shares one logger; initCreateView points it at the log upload
     * endpoint and sets its tag to the module id.
     */
    public static HttpLogger logger;
    public ProgressDialogHelper progressIndicator = null;
    public ImageView cardImageView;
    /**
     * sourceMat keeps the untouched crop for the final warp, while workMat receives the masked
     * copy that edge detection runs on. Both are replaced with fresh Mats by resetCaptureBuffers.
     */
    public Mat sourceMat;
    public Mat workMat;
    /**
     * Holds the perspective-warped card after a successful detection; it is null between attempts,
     * and processCornerDetection replaces it with a new Mat before each run.
     */
    public Mat resultMat;
    public Mat edgeMat1;
    public Mat edgeMat2;
    public Bitmap scaledBitmap;
    public Bitmap processedBitmap;
    public Bitmap previewBitmap;
    public Bitmap resultBitmap;
    public Bitmap fallbackBitmap;
    public Bitmap backupBitmap;
    /**
     * Outcome of the last corner search: 0 means the card was found and warped, 1 means failure,
     * and 6 means the line finder reported mode 6, which switches the on-screen notice to the
     * horizontal-card message.
     */
    public int cornerStatus;
    /**
     * Written as the pipeline advances: 3 when a still arrives in the ImageReader, 5 when the crop
     * task starts, and 10 when cropping or detection fails.
     */
    public int processState;
    /**
     * Set by onPause, stopBackgroundThread and every return*Result method; while true, arriving
     * images are ignored, auto-capture does not fire and showAlertAndFinish shows nothing.
     */
    public boolean finished;
    /**
     * True from the moment a still is accepted until detection fails or the upload finishes. It
     * stops a second still from being processed and freezes frameCounter so the auto-capture
     * interval counts idle frames only.
     */
    public boolean processing;
    /**
     * Only logError sets this, and no method here clears it, so after any logged error the image
     * listener and auto-capture stay disabled for the rest of the activity's life.
     */
    public boolean errorFlag;
    public String cameraId;
    /**
     * Rotation in degrees for the JPEG, looked up from orientationMap just before each still
     * capture; cropCardBitmap later receives it and uses it only to choose bitmap filtering.
     */
    public int jpegOrientation;
    public ImageReader imageReader;
    public CameraCaptureSession captureSession;
    public CameraDevice cameraDevice;
    public CaptureRequest.Builder previewRequestBuilder;
    public CornerFinder cornerFinder;
    public ImageView overlayView1;
    public ImageView overlayView2;
    public ImageView overlayView3;
    public ImageView overlayView4;
    public ImageView overlayView5;
    /**
     * State of the capture machine in processCaptureResult: 0 idle preview, 1-3 the manual-button
     * path (focus wait, precapture, ready), 4 manual still issued, 11-13 the automatic path, 14
     * automatic still issued, and 16 corners found with the upload pending. Values without a case
     * (4 and 16) simply halt the machine until resetCaptureState or resetFocusAndPreview sets 0.
     */
    public int captureState;
    public boolean flashAvailable;
    public boolean autoFocusEnabled = true;
    /**
     * Counts capture results while no still is being processed; auto-capture fires when the count
     * is a multiple of frameInterval, so with 20 roughly every twentieth idle preview result
     * starts a focus lock.
     */
    public int frameCounter = 0;
    public int frameInterval = 20;
    public SensorManager sensorManager;
    public Sensor accelerometer;
    public Sensor magnetometer;
    public OrientationTracker orientationListener;
    /**
     * Maps orientationListener.orientationMode values 1, 6, 3 and 8 to 0, 90, 180 and 270 degrees;
     * SparseIntArray.get returns 0 for any other key, so an unknown mode yields an unrotated JPEG.
     */
    public static final SparseIntArray orientationMap;
    public HandlerThread backgroundThread;
    /**
     * Handler passed to every Camera2 call and to the ImageReader listener, so capture results and
     * image arrivals are delivered on its looper; it is created lazily in startBackgroundThread
     * and cleared in stopBackgroundThread.
     */
    public Handler backgroundHandler;
    /**
     * Bound to the main looper so that dialogs and progress updates posted from camera or worker
     * threads run on the UI thread.
     */
    public Handler mainHandler;
    public final Handler uiHandler;
    public Runnable unlockFocusRunnable;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public String noticeText;
    public int resultType = LeadDetectResult.EXTRA_VALUE_RESULT_TYPE_DIRECT;
    public int edgeType = LeadDetectResult.EXTRA_VALUE_EDGE_TYPE1;
    public Bitmap lastBitmap = null;
    public boolean autoCapture = true;
    public TextView noticeView;
    public LeadDetectResultParserJumin juminResult;
    public LeadDetectResultParserDriver driverResult;
    public LeadDetectResultParserCompany companyResult;
    public LeadDetectResultParserFor foreignResult;


    /**
     * Guide-box geometry for card types 1 to 3; its rect and margins define both where the guide
     * view is drawn and what cropCardBitmap cuts out of each still.
     */
    public CardRectProvider cardArea;
    /**
     * Guide-box geometry for the remaining card types; configurePreview widens its cardRect by 20
     * pixels on every side after computing it for the capture size.
     */
    public CardRectCalculator cornerArea;
    /**
     * Guards resetCaptureState when startBackgroundThread runs; stopBackgroundThread only enters
     * and leaves it.
     */
    public final Object cameraLock;


    public String[] requiredPermissions;
    /**
     * Start as display dimensions in onResume, then configurePreview overwrites them with the
     * chosen JPEG size. They are the SurfaceView size and the bitmap size cropCardBitmap scales
     * portrait stills to.
     */
    public int previewHeight;
    public int previewWidth;
    /**
     * Always the long and short display side after onResume, whatever the orientation;
     * configurePreview only accepts JPEG sizes that fit inside this box.
     */
    public int landscapeWidth;
    public int landscapeHeight;
    /**
     * Dimensions of the stills in screen orientation; in portrait they are swapped back when the
     * ImageReader is created so the reader gets the sensor's wide-side-first size.
     */
    public int captureHeight;
    public int captureWidth;
    /**
     * Set once views are bound in initCreateView; onResume does nothing until it is true, which
     * covers the case where permissions are still pending.
     */
    public boolean initialized;
    /**
     * Read from the launching intent; the next value is passed on to ActivityCameraResult when the
     * result is shown there instead of returned directly.
     */
    public int requestCode;
    public int nextRequestCode;
    public String moduleId;
    /**
     * Name under which the last upload was sent; the download and masking-image URLs are derived
     * from it, so it must be assigned before those URLs are built.
     */
    public String imageFileName;




    public CameraCaptureSession.StateCallback sessionStateCallback;
    public ImageReader.OnImageAvailableListener imageAvailableListener;
    public CameraDevice.StateCallback cameraStateCallback;
    public CameraCaptureSession.CaptureCallback captureCallback;


    static {
        System.loadLibrary("opencv_java4");
        System.loadLibrary("native-lib");
        logger = new HttpLogger();
        orientationMap = new SparseIntArray();
        // Keys are orientation codes read from orientationListener.orientationMode and values are
        // JPEG rotations in degrees, e.g. key 6 gives 90.
        orientationMap.append(1, 0);
        orientationMap.append(6, 90);
        orientationMap.append(3, 180);
        orientationMap.append(8, 270);
    }


    /**
     * Builds all Camera2 callbacks as inner classes bound to this instance and allocates the
     * working Mats and the four result parsers. One parser instance per card type is reused for
     * the life of the activity.
     */
    public ActivityLeadDetectCamera() {
        Long.parseLong("1594796847000");
        this.juminResult = new LeadDetectResultParserJumin();
        this.driverResult = new LeadDetectResultParserDriver();
        this.companyResult = new LeadDetectResultParserCompany();
        this.foreignResult = new LeadDetectResultParserFor();
        this.requestCode = 0;
        this.nextRequestCode = 0;
        this.moduleId = "";
        this.imageFileName = "";
        this.sourceMat = new Mat();
        this.workMat = new Mat();
        this.resultMat = null;
        this.edgeMat1 = new Mat();
        this.edgeMat2 = new Mat();
        this.scaledBitmap = null;
        this.previewBitmap = null;
        this.resultBitmap = null;
        this.fallbackBitmap = null;
        this.backupBitmap = null;
        this.cornerStatus = 0;
        this.finished = false;
        this.processing = false;
        this.errorFlag = false;
        this.cameraId = "";
        this.cornerFinder = new CornerFinder();
        this.overlayView1 = null;
        this.overlayView2 = null;
        this.overlayView3 = null;
        this.overlayView4 = null;
        this.overlayView5 = null;
        this.captureState = 0;
        this.flashAvailable = false;
        this.backgroundThread = null;
        this.backgroundHandler = null;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.noticeText = "";
        this.cardArea = new CardRectProvider();
        this.cornerArea = new CardRectCalculator();
        this.cameraLock = new Object();
        this.previewHeight = 0;
        this.previewWidth = 0;
        this.landscapeWidth = 0;
        this.landscapeHeight = 0;
        this.captureHeight = 0;
        this.captureWidth = 0;
        this.initialized = false;
        // Runs on backgroundHandler's looper each time a still lands in the ImageReader; preview
        // frames never arrive here because the preview request targets only the SurfaceView.
        this.imageAvailableListener = new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                ActivityLeadDetectCamera.this.processState = 3;
                // A still is taken only when no error was logged, no other still is in flight and
                // the activity is not finishing; otherwise the image stays queued in the reader.
                boolean needProcess = ActivityLeadDetectCamera.this.errorFlag || ActivityLeadDetectCamera.this.processing || ActivityLeadDetectCamera.this.finished ? false : true;

                if (needProcess) {
                    // Marking processing before decoding stops a second image from being taken and
                    // freezes frameCounter while this one is worked on.
                    ActivityLeadDetectCamera.setProcessing(ActivityLeadDetectCamera.this, true);
                    // acquireLatestImage skips any older queued stills and closes them, so at most
                    // the newest image is processed.
                    Image img = reader.acquireLatestImage();
                    ByteBuffer buffer = img.getPlanes()[0].getBuffer();
                    byte[] bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);
                    // Closing right after copying returns the buffer to the reader, whose limit is
                    // seven images; without it later acquisitions would fail once the pool is used
                    // up.
                    img.close();

                    // Plane 0 of a JPEG image holds the whole compressed file, so BitmapFactory
                    // can decode the copied bytes directly.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    ActivityLeadDetectCamera.this.lastBitmap = bitmap;

                    // Cropping, detection and the network upload all run in CaptureImageTask so
                    // they stay off the thread that delivers camera callbacks and off the UI
                    // thread.
                    new CaptureImageTask().execute(new Bitmap[]{bitmap});
                }

            }
        };
        this.cameraStateCallback = new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                ActivityLeadDetectCamera.this.cameraDevice = camera;
                try {
                    ActivityLeadDetectCamera.createPreviewSession(ActivityLeadDetectCamera.this);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                    ActivityLeadDetectCamera.this.logError("CameraDevice.StateCallback deviceStateCallback.ERROR : " + e.getMessage());
                    ActivityLeadDetectCamera.this.showAlertAndFinish("camera open failed.앱을 다시 시작해주세요.", ActivityLeadDetectCamera.this);
                }
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
                if (ActivityLeadDetectCamera.this.cameraDevice != null) {
                    ActivityLeadDetectCamera.this.cameraDevice.close();
                    ActivityLeadDetectCamera.this.cameraDevice = null;
                }
            }

            @Override
            public void onError(CameraDevice camera, int i) {
            }
        };

        this.sessionStateCallback = new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession session) {
                ActivityLeadDetectCamera.this.captureSession = session;
                try {
                    if (ActivityLeadDetectCamera.this.autoFocusEnabled) {
                        ActivityLeadDetectCamera.logger.logStart("leaddetect.CActivity", "new auto focus mode ");
                        ActivityLeadDetectCamera.this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        CaptureRequest.Builder previewAutoBuilder = ActivityLeadDetectCamera.this.previewRequestBuilder;
                        if (ActivityLeadDetectCamera.this.flashAvailable) {
                            previewAutoBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                        }
                    } else {
                        ActivityLeadDetectCamera.applyManualFocus(ActivityLeadDetectCamera.this);
                    }
                    // Every preview frame's result now reaches processCaptureResult, which is what
                    // advances captureState and counts frames for auto-capture.
                    ActivityLeadDetectCamera.this.captureSession.setRepeatingRequest(ActivityLeadDetectCamera.this.previewRequestBuilder.build(), ActivityLeadDetectCamera.this.captureCallback, ActivityLeadDetectCamera.this.backgroundHandler);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                    ActivityLeadDetectCamera.this.logError("CameraCaptureSession.StateCallback.onConfigured.ERROR : " + e.getMessage());
                    ActivityLeadDetectCamera.this.showAlertAndFinish("카메라를 설정 오류입니다.", ActivityLeadDetectCamera.this);
                }
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
                ActivityLeadDetectCamera.this.logError("CameraCaptureSession.StateCallback.onConfigureFailed.ERROR : 카메라를 구성 오류입니다.");
                ActivityLeadDetectCamera.this.showAlertAndFinish("카메라를 구성 오류입니다.", ActivityLeadDetectCamera.this);
            }
        };
        this.captureCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                ActivityLeadDetectCamera.this.captureSession = session;
                processCaptureResult(partialResult);
            }

            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                ActivityLeadDetectCamera.this.captureSession = session;
                processCaptureResult(result);
            }

            @Override
            public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                super.onCaptureFailed(session, request, failure);
            }

            // Central state machine run for every capture result. It polls the AF and AE states in
            // the result and moves captureState towards a still capture: focus lock, optional
            // precapture metering, then the still. It also posts a CardUiUpdater to the UI thread
            // on every call.
            public final void processCaptureResult(CaptureResult partialResult) {
                // Keeps the counter small; after wrapping to 0 the next check sees 0 modulo the
                // interval, so an auto-capture can fire immediately after the wrap.
                if (ActivityLeadDetectCamera.this.frameCounter > 500) {
                    ActivityLeadDetectCamera.this.frameCounter = 0;
                }
                ActivityLeadDetectCamera.this.runOnUiThread(new CardUiUpdater(ActivityLeadDetectCamera.this));

                Integer afState = partialResult.get(CaptureResult.CONTROL_AF_STATE);
                switch (ActivityLeadDetectCamera.this.captureState) {
                    // Idle preview: with auto-capture on and nothing in flight, every
                    // frameInterval-th result calls lockFocus, which moves the machine to state
                    // 11.
                    case 0:
                        if (ActivityLeadDetectCamera.this.autoCapture) {
                            boolean readyToProcess = ActivityLeadDetectCamera.this.frameCounter % ActivityLeadDetectCamera.this.frameInterval == 0;
                            if (!readyToProcess || ActivityLeadDetectCamera.this.errorFlag || ActivityLeadDetectCamera.this.processing || ActivityLeadDetectCamera.this.finished) {
                                readyToProcess = false;
                            } else {
                                readyToProcess = true;
                            }

                            if (readyToProcess) {
                                ActivityLeadDetectCamera.this.lockFocus();
                            }
                        }
                        break;
                    // Manual-button path, waiting for focus. With manual focus it captures once AF
                    // reports INACTIVE. With autofocus it captures at once when the device reports
                    // no AF state. Once AF is locked or passively focused, it captures if exposure
                    // has converged or is unreported, and otherwise starts the precapture
                    // sequence.
                    case 1:
                        if (!ActivityLeadDetectCamera.this.autoFocusEnabled) {
                            if (afState != null && afState.intValue() == CaptureResult.CONTROL_AF_STATE_INACTIVE) {
                                ActivityLeadDetectCamera.captureStillPicture(ActivityLeadDetectCamera.this);
                                break;
                            }
                        } else if (afState == null) {
                            ActivityLeadDetectCamera.captureStillPicture(ActivityLeadDetectCamera.this);
                            break;
                        } else if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState.intValue() || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState.intValue() || CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED == afState.intValue()) {
                            Integer aeState = partialResult.get(CaptureResult.CONTROL_AE_STATE);
                            if (aeState == null || aeState.intValue() == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                                ActivityLeadDetectCamera.captureStillPicture(ActivityLeadDetectCamera.this);
                                break;
                            } else {
                                // Start the auto-exposure precapture sequence
                                ActivityLeadDetectCamera camera = ActivityLeadDetectCamera.this;
                                try {
                                    if (camera.autoFocusEnabled) {
                                        camera.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
                                    }
                                    // State 2 is set before the trigger request is sent so that
                                    // the trigger's own results are already judged by the
                                    // precapture rules.
                                    camera.captureState = 2;
                                    camera.captureSession.capture(camera.previewRequestBuilder.build(), camera.captureCallback, camera.backgroundHandler);
                                } catch (CameraAccessException e) {
                                    camera.logError("runPrecaptureSequence.ERROR : 카메라를 구성 오류입니다.");
                                    camera.showAlertAndFinish("화면 캡쳐에 실패 하였습니다.", camera);
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                        break;
                    // Waits until AE reports PRECAPTURE or FLASH_REQUIRED (or reports nothing),
                    // which shows the precapture trigger took effect; state 3 then captures on the
                    // next result.
                    case 2:
                        Integer aeState2 = partialResult.get(CaptureResult.CONTROL_AE_STATE);
                        if (aeState2 == null || aeState2.intValue() == CaptureResult.CONTROL_AE_STATE_PRECAPTURE || aeState2.intValue() == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                            ActivityLeadDetectCamera.this.captureState = 3;
                            break;
                        }
                        break;
                    case 3:
                        ActivityLeadDetectCamera.captureStillPicture(ActivityLeadDetectCamera.this);
                        break;
                    // Automatic path after lockFocus, like state 1 but ending in
                    // captureAutoStillPicture and without accepting passive focus. If AE has not
                    // converged, restartAutoFocus cancels and re-triggers focus: it sets 12, and
                    // its lockFocus call then sets 11 again, so the machine keeps waiting in this
                    // state.
                    case 11:
                        if (!ActivityLeadDetectCamera.this.autoFocusEnabled) {
                            if (afState != null && afState.intValue() == CaptureResult.CONTROL_AF_STATE_INACTIVE) {
                                ActivityLeadDetectCamera.captureAutoStillPicture(ActivityLeadDetectCamera.this);
                                break;
                            }
                        } else if (afState == null) {
                            ActivityLeadDetectCamera.captureAutoStillPicture(ActivityLeadDetectCamera.this);
                            break;
                        } else if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState.intValue() || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState.intValue()) {
                            Integer aeState4 = partialResult.get(CaptureResult.CONTROL_AE_STATE);
                            if (aeState4 == null || aeState4.intValue() == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                                ActivityLeadDetectCamera.captureAutoStillPicture(ActivityLeadDetectCamera.this);
                                break;
                            } else {
                                ActivityLeadDetectCamera.restartAutoFocus(ActivityLeadDetectCamera.this);
                                break;
                            }
                        }
                        break;
                    // Two independent checks: reaching PRECAPTURE or FLASH_REQUIRED moves to 13,
                    // and a converged exposure, no AE state or passive focus captures straight
                    // away in the same call.
                    case 12:
                        Integer aeState5 = partialResult.get(CaptureResult.CONTROL_AE_STATE);
                        if (aeState5 == null || aeState5.intValue() == CaptureResult.CONTROL_AE_STATE_PRECAPTURE || aeState5.intValue() == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                            ActivityLeadDetectCamera.this.captureState = 13;
                        }
                        if (aeState5 == null || aeState5.intValue() == CaptureResult.CONTROL_AE_STATE_CONVERGED || (afState != null && CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED == afState.intValue())) {
                            ActivityLeadDetectCamera.captureAutoStillPicture(ActivityLeadDetectCamera.this);
                            break;
                        }
                        break;
                    // Captures as soon as AE has left PRECAPTURE or is unreported, or AF reports
                    // focused-locked or passively focused.
                    case 13:
                        Integer aeState6 = partialResult.get(CaptureResult.CONTROL_AE_STATE);
                        if (aeState6 == null || aeState6.intValue() != CaptureResult.CONTROL_AE_STATE_PRECAPTURE || (afState != null && (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState.intValue() || CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED == afState.intValue()))) {
                            ActivityLeadDetectCamera.captureAutoStillPicture(ActivityLeadDetectCamera.this);
                            break;
                        }
                        break;
                    // Still already requested; nothing happens until the image listener takes over
                    // and resetCaptureState later returns the machine to 0.
                    case 14:
                        break;
                    default:
                        break;
                }
                // Counting only while idle means the time spent on detection and upload does not
                // count towards the next auto-capture interval.
                if (!ActivityLeadDetectCamera.this.processing) {
                    ActivityLeadDetectCamera.this.frameCounter++;
                }
            }
        };
        this.uiHandler = new Handler();
        this.unlockFocusRunnable = new Runnable() {
            @Override
            public void run() {
                ActivityLeadDetectCamera.unlockFocusTrigger(ActivityLeadDetectCamera.this);
            }
        };
        this.requiredPermissions = new String[]{"android.permission.INTERNET", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    }

    /**
     * Static setter used from the image listener; it returns the value it stored.
     */
    public static boolean setProcessing(ActivityLeadDetectCamera activityLeadDetectCamera, boolean z) {
        activityLeadDetectCamera.processing = z;
        return z;
    }

    public static void runResetFocus(ActivityLeadDetectCamera activityLeadDetectCamera) {
        activityLeadDetectCamera.resetFocusAndPreview();
    }

    /**
     * Chooses the capture resolution, sizes the SurfaceView and guide-box view, creates the
     * ImageReader and opens the camera. It needs initCreateView's views and onResume's
     * landscapeWidth and landscapeHeight, and the surface holder's surface must be valid by the
     * time the session is created.
     */
    public static void configurePreview(ActivityLeadDetectCamera activityLeadDetectCamera) {
        try {
            activityLeadDetectCamera.cameraId = "0";
            // Status bar and navigation bar heights are measured only for the statistics log;
            // nothing in the layout uses them.
            int resourceId = activityLeadDetectCamera.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarSize = resourceId > 0 ? activityLeadDetectCamera.getResources().getDimensionPixelSize(resourceId) : 0;
            int navigationBarHeight;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activityLeadDetectCamera.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int realHeight = displayMetrics.heightPixels;
                activityLeadDetectCamera.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                int displayHeight = displayMetrics.heightPixels;
                // The navigation bar height is the real display height minus the usable height,
                // e.g. 2280 real and 2160 usable give 120; equal or smaller values give 0.
                if (displayHeight > realHeight) {
                    navigationBarHeight = displayHeight - realHeight;
                } else {
                    navigationBarHeight = 0;
                }
            } else {
                navigationBarHeight = 0;
            }
            logger.logStart("tagStatistics", "statusBarHeight : " + statusBarSize + " navigationBarHeight : " + navigationBarHeight);

            CameraManager cameraManager = (CameraManager) activityLeadDetectCamera.getSystemService(Context.CAMERA_SERVICE);
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(activityLeadDetectCamera.cameraId);
            Boolean flashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (activityLeadDetectCamera.flashAvailable) {
                activityLeadDetectCamera.flashAvailable = flashAvailable == null ? false : flashAvailable.booleanValue();
            }
            StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            for (Size size : map.getOutputSizes(SurfaceTexture.class)) {
                logger.logStart("tagStatistics", "SurfaceView : " + size);
            }
            Size firstJpegSize = map.getOutputSizes(ImageFormat.JPEG)[0];
            Size[] outputSizes = map.getOutputSizes(ImageFormat.JPEG);
            // Takes the first JPEG size, in the order the stream map returns them, whose width and
            // height both fit within the landscape display box. If none fits, the preview values
            // from onResume remain.
            for (Size size : outputSizes) {
                if (size.getHeight() <= activityLeadDetectCamera.landscapeHeight && size.getWidth() <= activityLeadDetectCamera.landscapeWidth) {
                    if (ScreenConfig.landscapeMode) {
                        activityLeadDetectCamera.previewWidth = size.getWidth();
                        activityLeadDetectCamera.previewHeight = size.getHeight();
                        activityLeadDetectCamera.captureWidth = activityLeadDetectCamera.previewWidth;
                        activityLeadDetectCamera.captureHeight = activityLeadDetectCamera.previewHeight;
                    } else {
                        // Portrait swaps the sensor size into screen orientation and then forces a
                        // 3:4 preview height. For a 1920x1080 size, capture becomes 1080x1920
                        // while the preview becomes 1080 wide and 1080/3*4 = 1440 high.
                        activityLeadDetectCamera.previewWidth = size.getHeight();
                        activityLeadDetectCamera.previewHeight = size.getWidth();
                        activityLeadDetectCamera.captureWidth = activityLeadDetectCamera.previewWidth;
                        activityLeadDetectCamera.captureHeight = activityLeadDetectCamera.previewHeight;
                        activityLeadDetectCamera.previewHeight = activityLeadDetectCamera.captureWidth / 3 * 4;
                    }
                    logger.logStart("tagStatistics", "SurfaceView choice : " + size);
                    break;
                }
            }
            int edgeType = activityLeadDetectCamera.edgeType;
            // Types 1 to 3 position the guide view from cardArea; all other types use cornerArea
            // and hide the notice text.
            if (edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE1 || edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE2 || edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE3) {
                activityLeadDetectCamera.cardArea.computeRect(activityLeadDetectCamera.previewWidth, activityLeadDetectCamera.previewHeight, ScreenConfig.landscapeMode);
                ViewGroup.LayoutParams lp = activityLeadDetectCamera.cardImageView.getLayoutParams();
                lp.width = activityLeadDetectCamera.cardArea.getRect().width;
                lp.height = activityLeadDetectCamera.cardArea.getRect().height;
                activityLeadDetectCamera.cardImageView.setLayoutParams(lp);
                activityLeadDetectCamera.cardImageView.setX((float) activityLeadDetectCamera.cardArea.getRect().x);
                activityLeadDetectCamera.cardImageView.setY((float) activityLeadDetectCamera.cardArea.getRect().y);
                logger.logStart("tagStatistics", " 변경된 해상도1 > mCardAreaImageView x  : " + activityLeadDetectCamera.cardArea.getRect().x + " y : " + activityLeadDetectCamera.cardArea.getRect().y);

                // Small landscape previews (under 1080 pixels high) get a fixed 20-pixel crop
                // margin on each side around the guide rect.
                if (ScreenConfig.landscapeMode && activityLeadDetectCamera.previewHeight < 1080) {
                    activityLeadDetectCamera.cardArea.marginX = 20;
                    activityLeadDetectCamera.cardArea.marginY = 20;
                }
                logger.logStart("tagStatistics", " 변경된 해상도 최종 > mCardAreaImageView x  : " + activityLeadDetectCamera.cardArea.getRect().x + " y : " + activityLeadDetectCamera.cardArea.getRect().y + " size : " + activityLeadDetectCamera.cardArea.getRect().toString());
            } else {
                // cornerArea is computed twice: first in preview coordinates to place the guide
                // view, then in capture coordinates for cropping.
                activityLeadDetectCamera.cornerArea.computeRect(activityLeadDetectCamera.previewWidth, activityLeadDetectCamera.previewHeight);
                ViewGroup.LayoutParams lp = activityLeadDetectCamera.cardImageView.getLayoutParams();
                lp.width = activityLeadDetectCamera.cornerArea.cardRect.width;
                lp.height = activityLeadDetectCamera.cornerArea.cardRect.height;
                activityLeadDetectCamera.cardImageView.setLayoutParams(lp);
                activityLeadDetectCamera.cardImageView.setX((float) activityLeadDetectCamera.cornerArea.cardRect.x);
                activityLeadDetectCamera.cardImageView.setY((float) activityLeadDetectCamera.cornerArea.cardRect.y);
                logger.logStart("tagStatistics", " 변경된 해상도  > mCardAreaImageView x  : " + activityLeadDetectCamera.cardArea.getRect().x + "y : " + activityLeadDetectCamera.cardArea.getRect().y);
                Rect cornerAngleRect = activityLeadDetectCamera.cornerArea.cardRect;
                activityLeadDetectCamera.cornerArea.computeRect(activityLeadDetectCamera.captureWidth, activityLeadDetectCamera.captureHeight);
                Rect cornerAngleRect1 = activityLeadDetectCamera.cornerArea.cardRect;
                // Grows the capture-space rect by 20 pixels on each side, e.g. (100, 50, 800, 500)
                // becomes (80, 30, 840, 540), so the crop keeps some background around the card
                // edges.
                cornerAngleRect1.x -= 20;
                cornerAngleRect1.width += 40;
                cornerAngleRect1.y -= 20;
                cornerAngleRect1.height += 40;
                logger.logStart("tagStatistics", " 변경된 해상도 최종 > mCardAreaImageView x  : " + activityLeadDetectCamera.cardArea.getRect().x + "y : " + activityLeadDetectCamera.cardArea.getRect().y);
                logger.logStart("tagStatistics", " mJuminCardRect.setAngleViewRect 원본: " + cornerAngleRect1);
                activityLeadDetectCamera.cornerArea.cardRect = cornerAngleRect1;
                activityLeadDetectCamera.noticeView.setVisibility(View.INVISIBLE);
            }

            logger.logStart("tagStatistics", "juminCard mCardAreaImageView width : " + activityLeadDetectCamera.cardImageView.getWidth() + " height : " + activityLeadDetectCamera.cardImageView.getHeight());
            if (edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE1 || edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE2 || edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE3) {
                logger.logStart("tagStatistics", "mJuminCardRect cardAngleRect      width : " + activityLeadDetectCamera.cardArea.getRect().width + " height : " + activityLeadDetectCamera.cardArea.getRect().height);
            } else {
                logger.logStart("tagStatistics", "company cardAngleRect      width : " + activityLeadDetectCamera.cornerArea.cardRect.width + " height : " + activityLeadDetectCamera.cornerArea.cardRect.height);

            }

            // The SurfaceView is sized exactly to the chosen preview size rather than filling the
            // screen, so the guide-box coordinates computed above match the preview area.
            activityLeadDetectCamera.surfaceView.setLayoutParams(new FrameLayout.LayoutParams(activityLeadDetectCamera.previewWidth, activityLeadDetectCamera.previewHeight));
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activityLeadDetectCamera.surfaceView.getLayoutParams();


            ImageReader imageReader;
            if (ScreenConfig.landscapeMode) {
                // The reader buffers up to seven JPEG stills. Portrait passes the capture
                // dimensions back in sensor order, e.g. capture 1080x1920 creates a 1920x1080
                // reader.
                imageReader = ImageReader.newInstance(activityLeadDetectCamera.captureWidth, activityLeadDetectCamera.captureHeight, ImageFormat.JPEG, 7);
            } else {
                imageReader = ImageReader.newInstance(activityLeadDetectCamera.captureHeight, activityLeadDetectCamera.captureWidth, ImageFormat.JPEG, 7);
            }
            activityLeadDetectCamera.imageReader = imageReader;
            activityLeadDetectCamera.imageReader.setOnImageAvailableListener(activityLeadDetectCamera.imageAvailableListener, activityLeadDetectCamera.backgroundHandler);
            // Without camera permission the method returns quietly, leaving the camera closed and
            // no alert shown.
            if (ActivityCompat.checkSelfPermission(activityLeadDetectCamera, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The result arrives asynchronously in cameraStateCallback, whose onOpened builds the
            // preview session.
            cameraManager.openCamera(activityLeadDetectCamera.cameraId, activityLeadDetectCamera.cameraStateCallback, activityLeadDetectCamera.backgroundHandler);
        } catch (CameraAccessException e) {
            activityLeadDetectCamera.logError("CameraAccessException.ERROR : " + e.getMessage());
            activityLeadDetectCamera.showAlertAndFinish("카메라를 열지 못했습니다.", activityLeadDetectCamera);
        }
    }

    /**
     * Fixed-focus settings: autofocus off, focus distance 3.0 in the diopter units
     * LENS_FOCUS_DISTANCE uses, auto-exposure off, an exposure time of 12,500,000 ns (12.5 ms) and
     * sensitivity 100.
     */
    public static void applyManualFocus(ActivityLeadDetectCamera activityLeadDetectCamera) {
        activityLeadDetectCamera.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        activityLeadDetectCamera.previewRequestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, Float.valueOf(3.0f));
        activityLeadDetectCamera.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        activityLeadDetectCamera.previewRequestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, 12500000L);
        activityLeadDetectCamera.previewRequestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, 100);
    }

    /**
     * Cancels the running AF trigger with a one-shot capture, restores the repeating preview, and
     * starts a fresh AF trigger through lockFocus. Any access failure sets errorFlag and finishes
     * through an alert.
     */
    public static void restartAutoFocus(ActivityLeadDetectCamera activityLeadDetectCamera) {
        try {
            if (activityLeadDetectCamera.autoFocusEnabled) {
                activityLeadDetectCamera.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                activityLeadDetectCamera.applyAeMode(activityLeadDetectCamera.previewRequestBuilder);
            }
            activityLeadDetectCamera.captureSession.capture(activityLeadDetectCamera.previewRequestBuilder.build(), activityLeadDetectCamera.captureCallback, activityLeadDetectCamera.backgroundHandler);
            activityLeadDetectCamera.captureSession.setRepeatingRequest(activityLeadDetectCamera.previewRequestBuilder.build(), activityLeadDetectCamera.captureCallback, activityLeadDetectCamera.backgroundHandler);
            activityLeadDetectCamera.captureState = 12;
            activityLeadDetectCamera.lockFocus();
        } catch (CameraAccessException e) {
            logger.logStart("leaddetect.CActivity", e.getMessage());
            activityLeadDetectCamera.logError("restartAutoFocus.ERROR : " + e.getMessage());
            activityLeadDetectCamera.showAlertAndFinish("포커싱 재시작 시작 오류입니다.", activityLeadDetectCamera);
        }
    }

    /**
     * Manual-path still capture. State 4 first stops the machine from issuing another still. The
     * repeating preview is then stopped, and one still request targeting only the ImageReader is
     * sent, with its results going to a CaptureRepeatCallback.
     */
    public static void captureStillPicture(ActivityLeadDetectCamera activityLeadDetectCamera) {
        try {
            activityLeadDetectCamera.captureState = 4;
            if (activityLeadDetectCamera.cameraDevice != null) {
                CaptureRequest.Builder captureBuilder = activityLeadDetectCamera.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                captureBuilder.addTarget(activityLeadDetectCamera.imageReader.getSurface());
                if (activityLeadDetectCamera.autoFocusEnabled) {
                    if (activityLeadDetectCamera.flashAvailable) {
                        captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    }
                } else {
                    activityLeadDetectCamera.applyManualExposure(captureBuilder);
                }
                // The JPEG rotation is read from the orientation tracker at capture time, so it
                // reflects how the device is held at the moment of the shot.
                activityLeadDetectCamera.jpegOrientation = orientationMap.get(activityLeadDetectCamera.orientationListener.orientationMode);
                captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, Integer.valueOf(activityLeadDetectCamera.jpegOrientation));
                CaptureRepeatCallback stillCallback = new CaptureRepeatCallback(activityLeadDetectCamera);
                // Stopping the repeating request first prevents preview frames from competing with
                // the still and from feeding more results into the state machine.
                activityLeadDetectCamera.captureSession.stopRepeating();
                activityLeadDetectCamera.captureSession.capture(captureBuilder.build(), stillCallback, (Handler) null);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Automatic-path still capture: state 14 parks the machine while the still is processed, or 0
     * when auto-capture is off so the preview keeps running normally; a missing camera device logs
     * and finishes through an alert.
     */
    public static void captureAutoStillPicture(ActivityLeadDetectCamera activityLeadDetectCamera) {
        try {
            if (activityLeadDetectCamera.autoCapture) {
                activityLeadDetectCamera.captureState = 14;
            } else {
                activityLeadDetectCamera.captureState = 0;
            }
            if (activityLeadDetectCamera.cameraDevice == null) {
                activityLeadDetectCamera.logError("captureAutoStillPicture.ERROR : null == activity || null == mCameraDevice");
                activityLeadDetectCamera.showAlertAndFinish("캡쳐 오류입니다.", activityLeadDetectCamera);
                return;
            }
            CaptureRequest.Builder captureBuilder = null;
            if (activityLeadDetectCamera.autoFocusEnabled) {
                // The still template with an explicit still-capture intent targets only the
                // ImageReader, so the JPEG reaches onImageAvailable and the preview surface is not
                // drawn.
                captureBuilder = activityLeadDetectCamera.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                captureBuilder.set(CaptureRequest.CONTROL_CAPTURE_INTENT, CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE);
                captureBuilder.addTarget(activityLeadDetectCamera.imageReader.getSurface());
                if (activityLeadDetectCamera.flashAvailable) {
                    captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                }
            } else {
                activityLeadDetectCamera.applyManualExposure((CaptureRequest.Builder) null);
            }
            activityLeadDetectCamera.jpegOrientation = orientationMap.get(activityLeadDetectCamera.orientationListener.orientationMode);
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, Integer.valueOf(activityLeadDetectCamera.jpegOrientation));
            activityLeadDetectCamera.captureSession.stopRepeating();
            // abortCaptures also discards in-flight requests such as a pending AF trigger, so the
            // still is the next request the device handles.
            activityLeadDetectCamera.captureSession.abortCaptures();
            // A null handler makes Camera2 deliver this request's callbacks on the calling
            // thread's looper, which here is the looper of the thread that delivered the current
            // capture result.
            activityLeadDetectCamera.captureSession.capture(captureBuilder.build(), new CaptureFinishCallback(activityLeadDetectCamera), (Handler) null);
        } catch (CameraAccessException e) {
            activityLeadDetectCamera.logError("captureAutoStillPicture.ERROR : " + e.getMessage());
            activityLeadDetectCamera.showAlertAndFinish("캡쳐 오류입니다.", activityLeadDetectCamera);
            e.printStackTrace();
        }
    }

    /**
     * The preview request targets only the SurfaceView, but the session must list both surfaces at
     * creation because Camera2 lets a request target only outputs declared when the session was
     * made. The ImageReader therefore has to exist before the camera opens.
     */
    public static void createPreviewSession(ActivityLeadDetectCamera activityLeadDetectCamera) throws CameraAccessException {
        activityLeadDetectCamera.previewRequestBuilder = activityLeadDetectCamera.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        activityLeadDetectCamera.previewRequestBuilder.addTarget(activityLeadDetectCamera.surfaceHolder.getSurface());
        activityLeadDetectCamera.cameraDevice.createCaptureSession(Arrays.asList(new Surface[]{activityLeadDetectCamera.surfaceHolder.getSurface(), activityLeadDetectCamera.imageReader.getSurface()}), activityLeadDetectCamera.sessionStateCallback, activityLeadDetectCamera.backgroundHandler);
    }

    /**
     * Finds the card's four corners in processedBitmap, warps the card flat and hands it to
     * startCheckProcess, or resets the capture state so auto-capture tries again. It runs on the
     * CaptureImageTask worker thread and needs a live camera device and session; without them the
     * activity finishes through an alert.
     */
    public static void processCornerDetection(ActivityLeadDetectCamera camera) {
        if (camera.cameraDevice != null && camera.captureSession != null) {
            Bitmap bitmap = camera.processedBitmap;
            if (bitmap == null) {
                camera.resetCaptureState();
                camera.logError("runPrecaptureSequence.ERROR : 이미지가 준비가 안되었습니다.");
                camera.showAlertAndFinish("이미지가 준비가 안되었습니다.", camera);
                return;
            }
            // The same bitmap fills both Mats: sourceMat stays untouched for the final warp, while
            // workMat is masked below to steer edge detection.
            Utils.bitmapToMat(bitmap, camera.sourceMat);
            Utils.bitmapToMat(camera.processedBitmap, camera.workMat);
            camera.edgeMat1 = null;
            camera.edgeMat2 = null;
            camera.resultMat = new Mat();
            CornerFinder finder = camera.cornerFinder;
            Mat source = camera.sourceMat;
            Mat work = camera.workMat;
            Mat result = camera.resultMat;
            Mat edges1 = camera.edgeMat1;
            Mat edges2 = camera.edgeMat2;
            int cardType = camera.edgeType;
            logger.logStart("CornerFinder2", "CornerFinder Start");
            // Clears the finder's state left from the previous still before the passes below
            // accumulate new corners into primaryLines.
            finder.reset();
            Mat edges = new Mat();
            // Splits the image into four quadrants that stop 10 pixels short of each centre line,
            // leaving a 20-pixel cross between them. For a 1080x680 crop: top-left (0,0,530,330),
            // top-right (550,0,530,330), bottom-right (550,350,530,330), bottom-left
            // (0,350,530,330).
            Rect topLeft = new Rect(0, 0, (int) source.size().width / 2 - 10, (int) (source.size().height / 2.0 - 10));
            Rect topRight = new Rect((int) source.size().width / 2 + 10, 0, (int) source.size().width / 2 - 10,
                    (int) source.size().height / 2 - 10);
            Rect bottomRight = new Rect((int) source.size().width / 2 + 10, (int) source.size().height / 2 + 10,
                    (int) source.size().width / 2 - 10, (int) source.size().height / 2 - 10);
            Rect bottomLeft = new Rect(0, (int) source.size().height / 2 + 10, (int) source.size().width / 2 - 10,
                    (int) source.size().height / 2 - 10);
            // Mat(work, rect) builds a header over work's own pixels, so these quadrant Mats share
            // data with work instead of copying it.
            Mat topLeftMat = new Mat(work, topLeft);
            Mat topRightMat = new Mat(work, topRight);
            Mat bottomRightMat = new Mat(work, bottomRight);
            Mat bottomLeftMat = new Mat(work, bottomLeft);
            // Covers the whole image, since bottomRight.x + width and bottomRight.y + height reach
            // the full size (550 + 530 = 1080 and 350 + 330 = 680 in the example);
            // source.submat(area) is what each detection pass examines.
            Rect area = new Rect(topLeft.x, topLeft.y, bottomRight.x + bottomRight.width, bottomRight.y + bottomRight.height);
            // Keep the four quadrants and blank the separating cross
            Mat masked = Mat.zeros(work.size(), work.type());
            masked.setTo(new Scalar(0.0, 0.0, 0.0));
            topLeftMat.copyTo(masked.submat(topLeft));
            topRightMat.copyTo(masked.submat(topRight));
            bottomRightMat.copyTo(masked.submat(bottomRight));
            bottomLeftMat.copyTo(masked.submat(bottomLeft));
            // After this copy the centre cross is black, separating the four quadrant regions
            // where the card's corners are searched for.
            masked.copyTo(work);
            // The centre region starts a quarter of the width in and a third of the height down.
            // For 1080x680: marginX = 1080/8*2 = 270, marginY = 680/6*2 = 226 (integer division),
            // giving (270,226,540,228); searchRect grows that by 10 on every side to
            // (260,216,560,248).
            int marginX = work.cols() / 8 * 2;
            int marginY = work.rows() / 6 * 2;
            Rect center = new Rect(marginX, marginY, work.cols() - marginX * 2, work.rows() - marginY * 2);
            // centerMat is a view into work, so painting it on the next lines paints work itself.
            Mat centerMat = new Mat(work, center);
            Rect searchRect = new Rect(center.x - 10, center.y - 10, center.width + 20, center.height + 20);
            // Mask the card center so only the border edges remain
            centerMat.setTo(finder.colorWhite);
            logger.logStart("CornerFinder2", "imageFilter.Canny( 30 90 )");
            // First edge pass with thresholds 30 and 90; its corners become primaryLines, the
            // accumulator that the later passes only add to.
            finder.contourDetector.detectContours(work, 30, 90).copyTo(edges);
            if (edges2 != null) {
                edges.copyTo(edges2);
            }
            CardCorners firstPass = finder.primaryLines = finder.detectLines(edges, source.submat(area), searchRect, finder.primaryLines);
            logger.logStart("CornerFinder2", "corner count 30 90 == " + finder.primaryLines.foundCount);
            finder.lineCount = firstPass.foundCount;
            logger.logStart("CornerFinder2", "imageFilter.Canny( 20 60 )");
            // A second, more sensitive pass with thresholds 20 and 60 runs unconditionally and
            // passes the accumulator in again.
            finder.contourDetector.detectContours(work, 20, 60).copyTo(edges);
            CardCorners found = finder.detectLines(edges, source.submat(area), searchRect, finder.primaryLines);
            // Merge rule for every pass: a corner found now is copied into primaryLines only when
            // primaryLines still lacks it, so the earliest pass that finds a corner decides its
            // position.
            for (int k = 0; k < 4; k++) {
                if (found.cornerFound[k]) {
                    CardCorners merged = finder.primaryLines;
                    if (!merged.cornerFound[k]) {
                        merged.setCorners(k, found.getCorners(k));
                    }
                }
            }
            finder.lineCount = found.foundCount;
            // A further pass runs only when the last pass completed neither diagonal pair (corners
            // 1 and 3, or 0 and 2) and the accumulator holds three or fewer corners. It uses
            // thresholds 5 and 10.
            if (!found.cornerFound[1] || !found.cornerFound[3]) {
                if ((!found.cornerFound[0] || !found.cornerFound[2]) && finder.primaryLines.foundCount <= 3) {
                    logger.logStart("CornerFinder2", "imageFilter.Canny( 10 40 )");
                    finder.contourDetector.detectContours(work, 5, 10).copyTo(edges);
                    if (edges1 != null) {
                        edges.copyTo(edges1);
                    }
                    found = finder.detectLines(edges, source.submat(area), searchRect, finder.primaryLines);
                    for (int k = 0; k < 4; k++) {
                        if (found.cornerFound[k]) {
                            CardCorners merged = finder.primaryLines;
                            if (!merged.cornerFound[k]) {
                                merged.setCorners(k, found.getCorners(k));
                            }
                        }
                    }
                }
            }
            finder.lineCount = found.foundCount;
            logger.logStart("CornerFinder2", "find corner  count 5 10 == " + finder.primaryLines.foundCount);
            // The same gate is checked again against the latest pass's result; if it still holds,
            // a final pass with thresholds 10 and 30 is merged in.
            if (!found.cornerFound[1] || !found.cornerFound[3]) {
                if ((!found.cornerFound[0] || !found.cornerFound[2]) && finder.primaryLines.foundCount <= 3) {
                    logger.logStart("CornerFinder2", "imageFilter.Canny( 10 10 )");
                    finder.contourDetector.detectContours(work, 10, 30).copyTo(edges);
                    found = finder.detectLines(edges, source.submat(area), searchRect, finder.primaryLines);
                    for (int k = 0; k < 4; k++) {
                        if (found.cornerFound[k]) {
                            CardCorners merged = finder.primaryLines;
                            if (!merged.cornerFound[k]) {
                                merged.setCorners(k, found.getCorners(k));
                            }
                        }
                    }
                }
            }
            finder.lineCount = found.foundCount;
            CardCorners corners = finder.primaryLines;
            int count = corners.foundCount;
            int detected;
            // Build the four card corners, extrapolating missing ones from the found ones
            if (count == 2) {
                if (corners.cornerFound[0] && corners.cornerFound[2]) {
                    finder.corners[0] = new Point(corners.topLeft3.x, corners.topLeft1.y);
                    finder.corners[1] = new Point(corners.bottomRight3.x + (corners.bottomRight3.x - corners.bottomRight4.x),
                            corners.topLeft2.y + (corners.topLeft2.y - corners.topLeft1.y));
                    finder.corners[2] = new Point(corners.bottomRight3.x, corners.bottomRight2.y);
                    finder.corners[3] = new Point(corners.topLeft4.x + (corners.topLeft4.x - corners.topLeft3.x),
                            corners.bottomRight1.y + (corners.bottomRight1.y - corners.bottomRight2.y));
                    detected = 1;
                } else if (corners.cornerFound[1] && corners.cornerFound[3]) {
                    finder.corners[0] = new Point(corners.bottomLeft3.x + (corners.bottomLeft3.x - corners.bottomLeft4.x),
                            corners.topRight1.y + (corners.topRight1.y - corners.topRight2.y));
                    finder.corners[1] = new Point(corners.topRight3.x, corners.topRight2.y);
                    finder.corners[2] = new Point(corners.topRight4.x + (corners.topRight4.x - corners.topRight3.x),
                            corners.bottomLeft2.y + (corners.bottomLeft2.y - corners.bottomLeft1.y));
                    finder.corners[3] = new Point(corners.bottomLeft4.x, corners.bottomLeft1.y);
                    detected = 1;
                } else if ((finder.corners = finder.buildCorners(source, corners)) == null) {
                    detected = 0;
                } else {
                    detected = 1;
                }
            } else if (count >= 3) {
                if (corners.cornerFound[0] && corners.cornerFound[1] && corners.cornerFound[3]) {
                    finder.corners[0] = new Point(corners.topLeft3.x, corners.topLeft1.y);
                    finder.corners[1] = new Point(corners.topRight3.x, corners.topRight2.y);
                    finder.corners[2] = new Point(corners.topRight4.x + (corners.topRight4.x - corners.topRight3.x),
                            corners.bottomLeft2.y + (corners.bottomLeft2.y - corners.bottomLeft1.y));
                    finder.corners[3] = new Point(corners.bottomLeft4.x, corners.bottomLeft1.y);
                    detected = 1;
                } else if (corners.cornerFound[0] && corners.cornerFound[1] && corners.cornerFound[2]) {
                    Point[] points = finder.corners;
                    points[0].x = corners.topLeft3.x;
                    points[0].y = corners.topLeft1.y;
                    points[1] = new Point(corners.topRight3.x, corners.topRight2.y);
                    finder.corners[2] = new Point(corners.bottomRight4.x, corners.bottomRight2.y);
                    finder.corners[3] = new Point(corners.topLeft4.x + (corners.topLeft4.x - corners.topLeft3.x),
                            corners.bottomRight1.y + (corners.bottomRight1.y - corners.bottomRight2.y));
                    detected = 1;
                } else if (corners.cornerFound[0] && corners.cornerFound[2] && corners.cornerFound[3]) {
                    finder.corners[0] = new Point(corners.topLeft3.x, corners.topLeft1.y);
                    finder.corners[1] = new Point(corners.bottomRight3.x + (corners.bottomRight3.x - corners.bottomRight4.x),
                            corners.topLeft2.y + (corners.topLeft2.y - corners.topLeft1.y));
                    finder.corners[2] = new Point(corners.bottomRight4.x, corners.bottomRight2.y);
                    finder.corners[3] = new Point(corners.bottomLeft4.x, corners.bottomLeft1.y);
                    detected = 1;
                } else if (!corners.cornerFound[1] || !corners.cornerFound[2] || !corners.cornerFound[3]) {
                    detected = 0;
                } else {
                    finder.corners[0] = new Point(corners.bottomLeft3.x + (corners.bottomLeft3.x - corners.bottomLeft4.x),
                            corners.topRight1.y + (corners.topRight1.y - corners.topRight2.y));
                    finder.corners[1] = new Point(corners.topRight3.x, corners.topRight2.y);
                    finder.corners[2] = new Point(corners.bottomRight4.x, corners.bottomRight2.y);
                    finder.corners[3] = new Point(corners.bottomLeft4.x, corners.bottomLeft1.y);
                    detected = 1;
                }
            } else if (count != 4) {
                detected = 0;
            } else {
                finder.corners[0] = new Point(corners.topLeft3.x, corners.topLeft1.y);
                finder.corners[1] = new Point(corners.topRight3.x, corners.topRight2.y);
                finder.corners[2] = new Point(corners.bottomRight3.x, corners.bottomRight2.y);
                finder.corners[3] = new Point(corners.bottomLeft4.x, corners.bottomLeft1.y);
                detected = 1;
            }
            int status;
            // Labelled block so that every failing check can exit with its status while the
            // success path falls through to the warp.
            check: {
                if (detected != 0) {
                    Point[] points = finder.corners;
                    // Card size averages opposite sides: width is (|x0-x1| + |x2-x3|)/2 and height
                    // likewise from the y values. The int cast applies before the halving, so the
                    // division is integral, e.g. (800 + 795)/2 = 797.
                    org.opencv.core.Size cardSize = new org.opencv.core.Size(
                            (int) (Math.abs(points[0].x - points[1].x) + Math.abs(points[2].x - points[3].x)) / 2,
                            (int) (Math.abs(points[0].y - points[3].y) + Math.abs(points[1].y - points[2].y)) / 2);
                    // Ratio of the top edge's vertical to horizontal extent, e.g. a 10-pixel rise
                    // over 800 pixels gives 0.0125; it is stored as the RotatedRect's angle for
                    // the checks below.
                    double angle = Math.abs(points[1].y - points[0].y) / Math.abs(points[1].x - points[0].x);
                    // The centre is half the size to the right of corner 0 and half the height
                    // below the mean y of the two top corners.
                    finder.rect = new RotatedRect(new Point(cardSize.width / 2.0 + points[0].x,
                            cardSize.height / 2.0 + (points[0].y + points[1].y) / 2.0), cardSize, angle);
                    double topRightPosX = corners.topRight2.x;
                    double topLeftPosX = corners.topLeft1.x;
                    // Rejects the frame when the midpoint of the top line falls left of the image,
                    // e.g. topLeft1.x = -50 and topRight2.x = 30 give 40 - 50 = -10, so status 1.
                    if (!((topRightPosX - topLeftPosX) / 2.0 + topLeftPosX < 0.0)) {
                        double width = work.size().width;
                        double height = work.size().height;
                        // The rect must pass both the centring check and the aspect-ratio check
                        // for this card type; failing either gives status 1.
                        if (finder.isCentered(work.size(), finder.rect) && finder.isCardAspectValid(cardType, finder.rect.size)) {
                            // When isBadLine flags the rect, the corners are rebuilt from the
                            // 0-1-2 triple, which needs more than two corners including corner 3,
                            // and the same rect is tested again. A second flag fails the frame.
                            if (finder.isBadLine(work.size(), finder.rect)) {
                                if (finder.primaryLines.getCornerCount() <= 2 || !finder.primaryLines.cornerFound[3]) {
                                    status = 1;
                                    break check;
                                }
                                Point[] retryPoints = finder.corners;
                                status = 0;
                                retryPoints[0].x = corners.topLeft3.x;
                                retryPoints[0].y = corners.topLeft1.y;
                                retryPoints[1] = new Point(corners.topRight3.x, corners.topRight2.y);
                                finder.corners[2] = new Point(corners.bottomRight4.x, corners.bottomRight2.y);
                                finder.corners[3] = new Point(corners.topLeft4.x + (corners.topLeft4.x - corners.topLeft3.x),
                                        corners.bottomRight1.y + (corners.bottomRight1.y - corners.bottomRight2.y));
                                if (finder.isBadLine(work.size(), finder.rect)) {
                                    status = 1;
                                    break check;
                                }
                            } else {
                                status = 0;
                            }
                            // Warps the untouched source crop, not the masked work copy, into
                            // resultMat using the four corner points.
                            MatOfPoint2f point2f = new MatOfPoint2f(finder.corners);
                            new PerspectiveTransformer().transform(source, point2f).copyTo(result);
                        } else {
                            status = 1;
                        }
                    } else {
                        status = 1;
                    }
                } else if (finder.primaryLines.getMode() == 6) {
                    status = 6;
                } else {
                    status = 1;
                }
            }
            camera.cornerStatus = status;
            // Status 6 only changes the notice text; it then falls through to the reset below so
            // capturing continues.
            if (6 == camera.cornerStatus) {
                camera.noticeText = camera.getResources().getString(R.string.leaddetect_cornerfind_notice_horizon);
            } else {
                int i = camera.cornerStatus;
                if (i == 0) {
                    // State 16 has no case in the state machine, so no further focus or capture is
                    // started while the upload runs.
                    camera.captureState = 16;
                    // Landscape stills of types 4 and 5 are rotated by 270 degrees, which in
                    // OpenCV's counter-clockwise convention turns the image a quarter turn
                    // clockwise.
                    if (i == 0 && ScreenConfig.landscapeMode && (camera.edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE4 || camera.edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE5)) {
                        int y = camera.resultMat.rows();
                        int x = camera.resultMat.cols();
                        logger.logStart("leaddetect.LOGNOW", "rotate image 1: " + y + " : " + x);
                        // The pivot works out to (rows/2, rows/2), which keeps a rows-wide,
                        // cols-tall output fully covered. For an 800x500 result: midX =
                        // (800-500)/2 = 150, pivot (400-150, 250) = (250,250), and the output Mat
                        // is 500 wide and 800 tall.
                        int midX = (camera.resultMat.cols() - y) / 2;
                        int midY = (camera.resultMat.rows() - x) / 2;
                        Mat matRotation = Imgproc.getRotationMatrix2D(new Point((double) ((camera.resultMat.cols() / 2) - midX), (double) (camera.resultMat.rows() / 2)), 270.0d, 1.0d);
                        Mat rotatedMat = new Mat(x, y, camera.resultMat.type());
                        Bitmap rotatedBitmap = Bitmap.createBitmap(rotatedMat.width(), rotatedMat.height(), Bitmap.Config.ARGB_8888);
                        Imgproc.warpAffine(camera.resultMat, rotatedMat, matRotation, rotatedMat.size());
                        Utils.matToBitmap(rotatedMat, rotatedBitmap);
                        logger.logStart("leaddetect.CActivity", "size 2: " + rotatedBitmap.getWidth() + " : " + rotatedBitmap.getHeight());
                        camera.resultMat = rotatedMat.clone();
                    }
                    // The warped Mat is converted to an ARGB bitmap for upload; startCheckProcess
                    // then uploads and returns the result on this same worker thread and finishes
                    // the activity.
                    Bitmap resultImage = Bitmap.createBitmap(camera.resultMat.cols(), camera.resultMat.rows(), Bitmap.Config.ARGB_8888);
                    Utils.matToBitmap(camera.resultMat, resultImage);
                    camera.resultBitmap = resultImage;
                    camera.startCheckProcess();
                    return;
                }
            }
            // Failure path: state 0 and processing false let the preview state machine count
            // frames again, so the next attempt starts after frameInterval idle results.
            camera.resetCaptureState();
            camera.resetCaptureBuffers();
            return;
        }
        // Reached when the camera device or session is gone, for example after a disconnect, so
        // detection cannot continue.
        camera.resetCaptureState();
        camera.logError("runPrecaptureSequence.ERROR : 카메라 준비가 안되었습니다.");
        camera.showAlertAndFinish("카메라 준비가 안되었습니다.", camera);
    }

    /**
     * Only edits the preview builder, cancelling the AF trigger and reapplying auto-flash; nothing
     * is sent to the camera until a request is next built from the builder.
     */
    public static void unlockFocusTrigger(ActivityLeadDetectCamera activityLeadDetectCamera) {
        try {
            Log.d("leaddetect.CActivity", "unlockFocus");
            if (activityLeadDetectCamera.autoFocusEnabled) {
                activityLeadDetectCamera.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                activityLeadDetectCamera.applyAeMode(activityLeadDetectCamera.previewRequestBuilder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permissionCheck = true;
            String[] strArr = this.requiredPermissions;
            int length = strArr.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (ContextCompat.checkSelfPermission(getApplicationContext(), strArr[i]) == PackageManager.PERMISSION_DENIED) {
                    permissionCheck = false;
                    break;
                } else {
                    i++;
                }
            }
            if (!permissionCheck) {
                requestPermissions(this.requiredPermissions, 1000);
                return;
            }
            this.initialized = true;
            initCreateView("onCreate");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.finished = true;
        stopBackgroundThread();
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this.orientationListener.sensorListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.logStart("tagStatistics", "onResume ");
        if (this.initialized) {
            if (this.cameraDevice == null) {
                logger.logStart("tagStatistics", "initSurfaceView");
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                    logger.logStart("tagStatistics", "가로모드 입니다. > " + ScreenConfig.landscapeMode);

                } else {
                    logger.logStart("tagStatistics", "세로모드 입니다.> " + ScreenConfig.landscapeMode);
                }
                logger.logStart("tagStatistics", "landscapemode : " + ScreenConfig.landscapeMode);

                this.previewWidth = dm.widthPixels;
                this.previewHeight = dm.heightPixels;
                logger.logStart("tagStatistics", " 해상도  > mDSI_width x  : " + this.previewWidth + " mDSI_height : " + this.previewHeight + " <>  mDSI_width_landscape : " + this.landscapeWidth + " mDSI_height_landscape : " + this.landscapeHeight);
                // Display metrics can report either orientation while the screen rotates, so the
                // values are swapped to match the mode. In landscape, 1080x2160 becomes 2160x1080;
                // in portrait, landscapeWidth and landscapeHeight are taken swapped, so both modes
                // end with 2160x1080 as the landscape box.
                if (ScreenConfig.landscapeMode) {
                    if (this.previewHeight > this.previewWidth) {
                        this.previewWidth = dm.heightPixels;
                        this.previewHeight = dm.widthPixels;
                        logger.logStart("tagStatistics", " 해상도 교체 > mDSI_width x  : " + this.previewWidth + " mDSI_height : " + this.previewHeight);
                    }
                    this.landscapeWidth = this.previewWidth;
                    this.landscapeHeight = this.previewHeight;
                } else {
                    if (this.previewHeight < this.previewWidth) {
                        this.previewWidth = dm.heightPixels;
                        this.previewHeight = dm.widthPixels;
                        logger.logStart("tagStatistics", " 해상도 교체 > mDSI_width x  : " + this.previewWidth + " mDSI_height : " + this.previewHeight);
                    }
                    this.landscapeWidth = this.previewHeight;
                    this.landscapeHeight = this.previewWidth;
                }
                logger.logStart("tagStatistics", " 해상도 확인 > mDSI_width x  : " + this.previewWidth + " mDSI_height : " + this.previewHeight + " <>  mDSI_width_landscape : " + this.landscapeWidth + " mDSI_height_landscape : " + this.landscapeHeight);

                // The surface callback is registered only when no camera device exists, so a
                // resume with an open camera does not register a second callback.
                this.surfaceHolder = this.surfaceView.getHolder();
                this.surfaceHolder.addCallback(new SurfaceReadyCallback(this));
            }
            resetCaptureState();
            resetCaptureBuffers();
            startBackgroundThread();
            if (this.sensorManager != null) {
                // Both sensors feed the same listener, which needs accelerometer and magnetometer
                // readings to produce the orientationMode used for JPEG rotation.
                this.sensorManager.registerListener(this.orientationListener.sensorListener, this.accelerometer, SensorManager.SENSOR_DELAY_UI);
                this.sensorManager.registerListener(this.orientationListener.sensorListener, this.magnetometer, SensorManager.SENSOR_DELAY_UI);
            }
            this.finished = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * lockFocus sets state 11, and the assignment after it overrides that with 1, so a button
     * press follows the manual path with its precapture step; reversing the two lines would leave
     * the automatic path.
     */
    public void onCaptureButtonClick(View view) {
        lockFocus();
        this.captureState = 1;
    }

    public void onCancelButtonClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (getCallingActivity() != null) {
            Intent intent = new Intent(getApplicationContext(), getCallingActivity().getClass());
            Bundle bundle = new Bundle();
            bundle.putSerializable(LeadDetectResult.EXTRA_KEY_RESULT, null);
            intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE, (String) null);
            intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE_NAME, (String) null);
            intent.putExtras(bundle);
        }
        finish();
    }

    /**
     * Reads the launch extras, sets up logging, picks the layout and binds views.
     * getIntent().getExtras() must be non-null, otherwise the first line throws, so the launching
     * intent has to carry extras.
     */
    public final void initCreateView(String name) {
        Intent intent = getIntent();
        this.moduleId = intent.getExtras().getString(LeadDetectResult.EXTRA_KEY_MODULE_ID);
        this.requestCode = intent.getIntExtra(LeadDetectResult.EXTRA_KEY_REQUEST_CODE, 0);
        this.nextRequestCode = this.requestCode + 1;
        String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), "android_id");
        // The module id gets the Android ID appended and becomes the logger's tag; the statistics
        // lines log the app version, OS version, model and manufacturer.
        if (androidId != null) {
            this.moduleId = this.moduleId + "_" + androidId;
            logger.logResult = "https://upload.example:5048/log-upload-aos";
            logger.logUrl = this.moduleId;
            logger.logStart("tagStatistics", "--------> initCreateView : " + name);
            Log.d("tagStatistics", "--------> initCreateView : " + name);
            String versionName;
            Context context = getApplicationContext();
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionName = "";
            }
            logger.logStart("tagStatistics", "start Lead&Detect Sdk version : " + versionName);
            String sdkVersion = Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")";
            logger.logStart("tagStatistics", "Phone SDK Version : " + sdkVersion);
            logger.logStart("tagStatistics", "Phone Model : " + Build.MODEL);
            logger.logStart("tagStatistics", "Phone Saller : " + Build.MANUFACTURER);
        }
        resetCaptureState();
        // The card type defaults to type 1 and the result type to direct return when the extras
        // omit them; both are read after resetCaptureState and before the layout choice, which
        // depends on the type.
        edgeType = intent.getExtras().getInt(LeadDetectResult.EXTRA_KEY_EDGE_TYPE, LeadDetectResult.EXTRA_VALUE_EDGE_TYPE1);
        resultType = intent.getExtras().getInt(LeadDetectResult.EXTRA_KEY_RESULT_TYPE, LeadDetectResult.EXTRA_VALUE_RESULT_TYPE_DIRECT);
        this.noticeText = getResources().getString(R.string.leaddetect_cornerfind_notice);
        logger.logStart("tagStatistics", "landscapeMode : " + ScreenConfig.landscapeMode);
        int i;
        // Layout selection: an existing landscape setting wins; otherwise types 1 to 3 use the
        // portrait layout and all other types force landscape. ScreenConfig.landscapeMode is
        // static, so the choice carries over to later launches.
        if (ScreenConfig.landscapeMode) {
            ScreenConfig.landscapeMode = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            i = R.layout.activity_camera_leaddetect_cornerfinder;
        } else if (edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE1 || edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE2 || edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE3) {
            ScreenConfig.landscapeMode = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            i = R.layout.activity_camera_leaddetect_cornerfinder_portrait;
        } else {
            ScreenConfig.landscapeMode = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            i = R.layout.activity_camera_leaddetect_cornerfinder;
        }
        // The layout must be set before the findViewById calls below, which would return null
        // otherwise.
        setContentView(i);
        this.surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        this.orientationListener = new OrientationTracker();
        this.noticeView = (TextView) findViewById(R.id.cardNotice);
        this.cardImageView = (ImageView) findViewById(R.id.cardAread);
        RelativeLayout buttonLayout = (RelativeLayout) findViewById(R.id.buttonLayout);
        this.progressIndicator = new ProgressDialogHelper(this);
        // Marks setup complete so that onResume, which follows onCreate, proceeds to size and open
        // the camera.
        this.initialized = true;
    }

    /**
     * Cuts the guide-box region out of a decoded still; null input returns null, which
     * CaptureImageTask reports as an image failure. Portrait stills are first rotated 90 degrees
     * and scaled to the preview size, because the guide rects were computed in preview
     * coordinates.
     */
    public static Bitmap cropCardBitmap(ActivityLeadDetectCamera activityLeadDetectCamera, Bitmap bitmap, int orientation) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (!ScreenConfig.landscapeMode) {
            Log.d("leaddetect.CActivity", "bitmap : " + bitmap.getWidth() + " : " + bitmap.getHeight());
            // A 1920x1080 still is rotated into 1080x1920 and then scaled to the preview size, for
            // example 1080x1440, so the guide rect applies directly.
            matrix.setRotate(90.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight());
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            Log.d("leaddetect.CActivity", "bitmap changed !!: " + rotated.getWidth() + " : " + rotated.getHeight());
            int height = rotated.getHeight();
            int width = rotated.getWidth();
            bitmap = Bitmap.createScaledBitmap(rotated, activityLeadDetectCamera.previewWidth, activityLeadDetectCamera.previewHeight, true);
        }
        int edgeType = activityLeadDetectCamera.edgeType;
        Bitmap resizeBitmap = null;
        // The orientation value only chooses whether createBitmap filters; the crop rectangle is
        // the same in both branches.
        if (orientation == 0) {
            if (edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE1 || edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE2 || edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE3) {
                // The crop extends the guide rect by its margin on every side, e.g. rect
                // (100,200,880,560) with 20-pixel margins becomes (80,180,920,600). createBitmap
                // throws if this leaves the bitmap, which CaptureImageTask catches and reports.
                resizeBitmap = Bitmap.createBitmap(bitmap, activityLeadDetectCamera.cardArea.getRect().x - activityLeadDetectCamera.cardArea.getMarginX(), activityLeadDetectCamera.cardArea.getRect().y - activityLeadDetectCamera.cardArea.getMarginY(), activityLeadDetectCamera.cardArea.getRect().width + (activityLeadDetectCamera.cardArea.getMarginX() * 2), activityLeadDetectCamera.cardArea.getRect().height + (activityLeadDetectCamera.cardArea.getMarginY() * 2), (Matrix) null, false);
            } else {
                // For the other card types the crop starts at cornerArea.cardRect; the width grows
                // by twice cornerArea.frameCountLimit and the height by twice
                // cornerArea.frameCounter.
                resizeBitmap = Bitmap.createBitmap(bitmap, activityLeadDetectCamera.cornerArea.cardRect.x, activityLeadDetectCamera.cornerArea.cardRect.y, activityLeadDetectCamera.cornerArea.cardRect.width + (activityLeadDetectCamera.cornerArea.frameCountLimit * 2), activityLeadDetectCamera.cornerArea.cardRect.height + (activityLeadDetectCamera.cornerArea.frameCounter * 2), (Matrix) null, false);
            }
        } else if (orientation != 0) {
            if (edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE1 || edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE2 || edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE3) {
                resizeBitmap = Bitmap.createBitmap(bitmap, activityLeadDetectCamera.cardArea.getRect().x - activityLeadDetectCamera.cardArea.getMarginX(), activityLeadDetectCamera.cardArea.getRect().y - activityLeadDetectCamera.cardArea.getMarginY(), activityLeadDetectCamera.cardArea.getRect().width + (activityLeadDetectCamera.cardArea.getMarginX() * 2), activityLeadDetectCamera.cardArea.getRect().height + (activityLeadDetectCamera.cardArea.getMarginY() * 2), (Matrix) null, true);
            } else {
                resizeBitmap = Bitmap.createBitmap(bitmap, activityLeadDetectCamera.cornerArea.cardRect.x, activityLeadDetectCamera.cornerArea.cardRect.y, activityLeadDetectCamera.cornerArea.cardRect.width + (activityLeadDetectCamera.cornerArea.frameCountLimit * 2), activityLeadDetectCamera.cornerArea.cardRect.height + (activityLeadDetectCamera.cornerArea.frameCounter * 2), (Matrix) null, true);
            }
        }
        return resizeBitmap;
    }

    /**
     * Runs on the CaptureImageTask worker thread, so the blocking uploads stay off the UI thread;
     * the progress indicator is shown and hidden through mainHandler. Each known card type uploads
     * its image and then returns its parser, which finishes the activity.
     */
    public final void startCheckProcess() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityLeadDetectCamera.this.progressIndicator.showProgress(true);
            }
        });
        try {
            if (edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE1) {
                uploadJuminImage("https://upload.example:5048/file-upload-aos", resultBitmap);
                returnJuminResult(juminResult);
            } else if (edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE2) {
                uploadDriverImage("https://upload.example:5048/file-upload-aos", resultBitmap);
                returnDriverResult(driverResult);
            } else if (edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE3) {
                uploadForeignImage("https://upload.example:5048/file-upload-aos", resultBitmap);
                returnForeignResult(foreignResult);
            } else if (edgeType == LeadDetectResult.EXTRA_VALUE_EDGE_TYPE4) {
                uploadCompanyImage("https://upload.example:6048/file-upload-aos", resultBitmap);
                returnCompanyResult(companyResult);
            } else if (edgeType != LeadDetectResult.EXTRA_VALUE_EDGE_TYPE5) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityLeadDetectCamera.this.progressIndicator.showProgress(false);
                    }
                });
                logError("startCheckProcess.ERROR : 잘못된 카드 영역입니다.");
                showAlertAndFinish("잘못된 카드 영역입니다.", this);
            }
            // Cleared after the return call, so the flag is false again by the time this worker
            // returns.
            processing = false;
        } catch (IOException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ActivityLeadDetectCamera.this.progressIndicator.showProgress(false);
                }
            });
            e.getStackTrace();
            logError("startCheckProcess.ERROR : " + e.getMessage());
            showAlertAndFinish("신분증 인증 서버 오류입니다.", this);
        }
    }

    /**
     * Full-quality JPEG; this is the copy that is uploaded, while the quality-30 copies made by
     * the upload methods are kept in the result objects.
     */
    public final byte[] bitmapToJpegBytes(Bitmap sendBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        sendBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Combines the logger's file prefix, the module id and a time-seeded random number whose first
     * two characters are dropped, then appends the image size twice. An 800-wide, 500-high bitmap
     * ends in -2-2-2-500-800-2-800-500.jpg.
     */
    public String buildImageFileName(Bitmap imageBitmap) {
        long tsLong = System.currentTimeMillis();
        Random rd = new Random(tsLong);
        rd.setSeed(System.currentTimeMillis());
        String randomstring = "" + rd.nextLong();
        String mFileName = logger.filePrefix + "_" + this.moduleId + randomstring.substring(2);
        return mFileName + "-2-2-2-" + imageBitmap.getHeight() + "-" + imageBitmap.getWidth() + "-2-" + imageBitmap.getWidth() + "-" + imageBitmap.getHeight() + ".jpg";
    }

    /**
     * Turns the upload URL into the matching download URL for the current imageFileName, so
     * imageFileName must already hold the new name when this is called.
     */
    public String toDownloadUrl(String accessUrl) {
        return accessUrl.replace("file-upload-aos", "file-download-org") + "/" + this.imageFileName;
    }

    /**
     * Multipart POST of the card image for the business-card type; the reply text is returned and
     * stored in companyResult. There is a 15-second connect timeout and no read timeout is set.
     */
    public final String uploadCompanyImage(String accessUrl, Bitmap fileBitmap) {
        String boundary = "=--------------------------550251249981557180451359";
        String twoHyphens = "--";
        String lineEnd = "\r\n";
        String charset = "UTF-8";
        String newsgetRetVal = "request 요청을 준비합니다.";
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(accessUrl).openConnection();
            urlConnection.setRequestProperty("Content-Type", "multipart/form-data;charset=utf-8;boundary=" + boundary);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(15000);
            OutputStream outputStream = null;
            try {
                outputStream = urlConnection.getOutputStream();
            } catch (Exception ee) {
                ee.printStackTrace();
                newsgetRetVal = ee.getMessage();
                companyResult.setResultText(newsgetRetVal);
                companyResult.setResultCode(-1);
            }
            byte[] vJpeg = bitmapToJpegBytes(fileBitmap);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            fileBitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
            byte[] imageByte = baos.toByteArray();
            baos.close();
            // The writer's line endings and boundaries go through the same stream as the raw JPEG
            // bytes, so every writer flush must come before the raw write to keep the parts in
            // order.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
            imageFileName = buildImageFileName(fileBitmap);
            String downloadUrl = toDownloadUrl(accessUrl);
            companyResult.setResultImage(imageByte);
            companyResult.setResultImageUri(downloadUrl);
            // The first part carries only the file name as an attribute and has an empty body; the
            // second part is the file itself, with a content type guessed from the .jpg extension.
            writer.append(twoHyphens + boundary).append(lineEnd);
            writer.append("Content-Disposition: form-data; file=\"" + imageFileName + "\"").append(lineEnd);
            writer.append("Content-Type: text/plain; charset=" + charset).append(lineEnd);
            writer.append(lineEnd);
            writer.flush();
            writer.append(twoHyphens + boundary).append(lineEnd);
            writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + imageFileName + "\"").append(lineEnd);
            writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(imageFileName)).append(lineEnd);
            writer.append("Content-Transfer-Encoding: binary").append(lineEnd);
            writer.append(lineEnd);
            writer.flush();
            outputStream.write(vJpeg, 0, vJpeg.length);
            outputStream.flush();
            writer.append(lineEnd);
            writer.flush();
            // Closing the writer also closes the request body; getResponseCode then sends the
            // request and waits for the reply.
            writer.append(twoHyphens + boundary + twoHyphens).append(lineEnd);
            writer.close();
            int responseCode = urlConnection.getResponseCode();
            if (responseCode != 200 && responseCode != 201) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                newsgetRetVal = sb.toString();
            } else {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                newsgetRetVal = decodeUnicodeEscapes(sb.toString());
            }
        } catch (ConnectException e) {
            Log.e("leaddetect.LOGNOW", "ConnectException");
            e.printStackTrace();
            newsgetRetVal = e.getMessage();
            companyResult.setResultText(newsgetRetVal);
            companyResult.setResultCode(-2);
        } catch (Exception e) {
            e.printStackTrace();
            newsgetRetVal = e.getMessage();
            companyResult.setResultText(newsgetRetVal);
            companyResult.setResultCode(-3);
        } finally {
            if (newsgetRetVal == null) {
                newsgetRetVal = "null exception";
            }
            companyResult.setResultText(newsgetRetVal);
        }
        return newsgetRetVal;
    }

    public final String decodeUnicodeEscapes(String input) {
        StringBuilder sb = new StringBuilder();
        int length = input.length();
        int index = 0;
        while (true) {
            int i = index;
            if (i < length) {
                char c = input.charAt(i);
                if (c == '\\' && input.charAt(i + 1) == 'u') {
                    sb.append((char) Integer.parseInt(input.substring(i + 2, i + 6), 16));
                    index = i + 6;
                } else {
                    sb.append(c);
                    index = i + 1;
                }
            } else {
                return sb.toString();
            }
        }
    }

    /**
     * Same multipart upload as the others, with acceptance decided by the reply text. The file
     * name here is the module id plus random digits, without the logger prefix used by
     * buildImageFileName.
     */
    public final String uploadForeignImage(String accessUrl, Bitmap fileBitmap) throws IOException {
        String boundary = "=--------------------------550251249981557180451359";
        String twoHyphens = "--";
        String lineEnd = "\r\n";
        String charset = "UTF-8";
        String newsgetRetVal = "request 요청을 준비합니다.";
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(accessUrl).openConnection();
            urlConnection.setRequestProperty("Content-Type", "multipart/form-data;charset=utf-8;boundary=" + boundary);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(15000);
            OutputStream outputStream = null;
            try {
                outputStream = urlConnection.getOutputStream();
            } catch (Exception ee) {
                ee.printStackTrace();
                newsgetRetVal = ee.getMessage();
            }
            byte[] vJpeg = bitmapToJpegBytes(fileBitmap);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            fileBitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
            byte[] imageByte = baos.toByteArray();
            baos.close();
            foreignResult.setResultImage(imageByte);
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
            long tsLong = System.currentTimeMillis();
            Random rd = new Random(tsLong);
            rd.setSeed(System.currentTimeMillis());
            String randomstring = "" + rd.nextLong();
            String mFileName = this.moduleId + randomstring.substring(2);
            this.imageFileName = this.imageFileName.replace("-", "");
            this.imageFileName = mFileName + "-2-2-2-" + fileBitmap.getHeight() + "-" + fileBitmap.getWidth() + "-2-" + fileBitmap.getWidth() + "-" + fileBitmap.getHeight() + ".jpg";
            String uploadfileUrl = accessUrl.replace("file-upload-aos", "file-download-org") + "/" + this.imageFileName;
            foreignResult.setResultImageUri(uploadfileUrl);
            writer.append(twoHyphens + boundary).append(lineEnd);
            writer.append("Content-Disposition: form-data; file=\"" + this.imageFileName + "\"").append(lineEnd);
            writer.append("Content-Type: text/plain; charset=" + charset).append(lineEnd);
            writer.append(lineEnd);
            writer.flush();
            writer.append(twoHyphens + boundary).append(lineEnd);
            writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + this.imageFileName + "\"").append(lineEnd);
            writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(this.imageFileName)).append(lineEnd);
            writer.append("Content-Transfer-Encoding: binary").append(lineEnd);
            writer.append(lineEnd);
            writer.flush();
            outputStream.write(vJpeg, 0, vJpeg.length);
            outputStream.flush();
            writer.append(lineEnd);
            writer.flush();
            writer.append(twoHyphens + boundary + twoHyphens).append(lineEnd);
            writer.close();
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == 200 || responseCode == 201) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                newsgetRetVal = decodeUnicodeEscapes(sb.toString());
            } else {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                newsgetRetVal = sb.toString();
            }
        } catch (ConnectException e) {
            Log.e("leaddetect.LOGNOW", "ConnectException");
            e.printStackTrace();
            newsgetRetVal = e.getMessage();
            foreignResult.setResultCode(-2);
        } catch (Exception e) {
            e.printStackTrace();
            newsgetRetVal = e.getMessage();
            foreignResult.setResultCode(-3);
        } finally {
            if (newsgetRetVal == null) {
                newsgetRetVal = "null exception";
            }
            // The reply counts as the foreign-resident card only if it contains FOREIGN. Exception
            // messages from failed connections do not contain it, so those cases also end with
            // code -5 and the wrong-card message.
            if (newsgetRetVal.indexOf("FOREIGN") >= 0) {
                foreignResult.setResultText(newsgetRetVal);
                // When a name was parsed, the masked image is downloaded with Picasso's blocking
                // get, which must not run on the main thread, and stored as a quality-30 JPEG. A
                // download failure throws IOException out of this method.
                if (foreignResult.getName().length() > 1) {
                    String maskingImageAccessUrl = "https://upload.example:5048/file-download/return_" + this.imageFileName;
                    foreignResult.setmMaskingImageUri(maskingImageAccessUrl);
                    Bitmap resBitmap = Picasso.get().load(maskingImageAccessUrl).get();
                    ByteArrayOutputStream resBaos = new ByteArrayOutputStream();
                    resBitmap.compress(Bitmap.CompressFormat.JPEG, 30, resBaos);
                    byte[] resImageByte = resBaos.toByteArray();
                    resBaos.close();
                    foreignResult.setMaskingImage(resImageByte);
                }
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("issue_message", "선택하신 촬영 신분증이 아닙니다.\n [ 외국인등록증 ]을 촬영 해주세요.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                foreignResult.setResultText("선택하신 촬영 신분증이 아닙니다.\n [ 외국인등록증 ]을 촬영 해주세요.");
                foreignResult.setResultCode(-5);
            }
        }
        return newsgetRetVal;
    }

    /**
     * Driver's-licence upload, identical in protocol to the foreign-card upload; the reply must
     * contain DRIVERS, and the masked image is fetched only when a number of more than one
     * character was parsed.
     */
    public final String uploadDriverImage(String accessUrl, Bitmap fileBitmap) throws IOException {
        String boundary = "=--------------------------550251249981557180451359";
        String twoHyphens = "--";
        String lineEnd = "\r\n";
        String charset = "UTF-8";
        String newsgetRetVal = "request 요청을 준비합니다.";
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(accessUrl).openConnection();
            urlConnection.setRequestProperty("Content-Type", "multipart/form-data;charset=utf-8;boundary=" + boundary);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(15000);
            OutputStream outputStream;
            try {
                outputStream = urlConnection.getOutputStream();
            } catch (Exception ee) {
                ee.printStackTrace();
                newsgetRetVal = ee.getMessage();
                // Code -1 marks a failure to open the output stream; the null stream then makes
                // the writer throw, and the generic catch overwrites this with -3.
                driverResult.setResultText(newsgetRetVal);
                driverResult.setResultCode(-1);
                outputStream = null;
            }
            byte[] vJpeg = bitmapToJpegBytes(fileBitmap);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            fileBitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
            byte[] imageByte = baos.toByteArray();
            baos.close();
            driverResult.setResultImage(imageByte);
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
            long tsLong = System.currentTimeMillis();
            Random rd = new Random(tsLong);
            rd.setSeed(System.currentTimeMillis());
            String randomstring = "" + rd.nextLong();
            String mFileName = this.moduleId + randomstring.substring(2);
            this.imageFileName = this.imageFileName.replace("-", "");
            this.imageFileName = mFileName + "-2-2-2-" + fileBitmap.getHeight() + "-" + fileBitmap.getWidth() + "-2-" + fileBitmap.getWidth() + "-" + fileBitmap.getHeight() + ".jpg";
            String uploadfileUrl = accessUrl.replace("file-upload-aos", "file-download-org") + "/" + this.imageFileName;
            driverResult.setResultImageUri(uploadfileUrl);
            writer.append(twoHyphens + boundary).append(lineEnd);
            writer.append("Content-Disposition: form-data; file=\"" + this.imageFileName + "\"").append(lineEnd);
            writer.append("Content-Type: text/plain; charset=" + charset).append(lineEnd);
            writer.append(lineEnd);
            writer.flush();
            writer.append(twoHyphens + boundary).append(lineEnd);
            writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + this.imageFileName + "\"").append(lineEnd);
            writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(this.imageFileName)).append(lineEnd);
            writer.append("Content-Transfer-Encoding: binary").append(lineEnd);
            writer.append(lineEnd);
            writer.flush();
            outputStream.write(vJpeg, 0, vJpeg.length);
            outputStream.flush();
            writer.append(lineEnd);
            writer.flush();
            writer.append(twoHyphens + boundary + twoHyphens).append(lineEnd);
            writer.close();
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == 200 || responseCode == 201) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                newsgetRetVal = decodeUnicodeEscapes(sb.toString());
            } else {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                newsgetRetVal = sb.toString();
            }
        } catch (ConnectException e) {
            Log.e("leaddetect.LOGNOW", "ConnectException");
            e.printStackTrace();
            newsgetRetVal = e.getMessage();
            driverResult.setResultText(newsgetRetVal);
            driverResult.setResultCode(-2);
        } catch (Exception e) {
            e.printStackTrace();
            newsgetRetVal = e.getMessage();
            driverResult.setResultText(newsgetRetVal);
            driverResult.setResultCode(-3);
        } finally {
            if (newsgetRetVal == null) {
                newsgetRetVal = "null exception";
            }
            // As in the other uploads, connection failures end here with code -5 and the
            // wrong-card message, because their exception text lacks the marker.
            if (newsgetRetVal.indexOf("DRIVERS") >= 0) {
                driverResult.setResultText(newsgetRetVal);
                if (driverResult.getNumber().length() > 1) {
                    String maskingImageAccessUrl = "https://upload.example:5048/file-download/return_" + this.imageFileName;
                    driverResult.setmMaskingImageUri(maskingImageAccessUrl);
                    Bitmap resBitmap = Picasso.get().load(maskingImageAccessUrl).get();
                    ByteArrayOutputStream resBaos = new ByteArrayOutputStream();
                    resBitmap.compress(Bitmap.CompressFormat.JPEG, 30, resBaos);
                    byte[] resImageByte = resBaos.toByteArray();
                    resBaos.close();
                    driverResult.setMaskingImage(resImageByte);
                }
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("issue_message", "선택하신 촬영 신분증이 아닙니다.\n[ 운전면허증 ]을 촬영 해주세요.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                driverResult.setResultText("선택하신 촬영 신분증이 아닙니다.\n[ 운전면허증 ]을 촬영 해주세요.");
                driverResult.setResultCode(-5);
            }
        }
        return newsgetRetVal;
    }

    /**
     * Resident-card upload; the file name comes from buildImageFileName with the logger prefix.
     * The reply must contain ZOOMIN, and the masked image is fetched only when a name of more than
     * one character was parsed.
     */
    public final String uploadJuminImage(String accessUrl, Bitmap fileBitmap) throws IOException {
        String boundary = "=--------------------------550251249981557180451359";
        String twoHyphens = "--";
        String lineEnd = "\r\n";
        String charset = "UTF-8";
        String newsgetRetVal = "request 요청을 준비합니다.";
        try {
            HttpURLConnection httpURLConnection2 = (HttpURLConnection) new URL(accessUrl).openConnection();
            httpURLConnection2.setRequestProperty("Content-Type", "multipart/form-data;charset=utf-8;boundary=" + boundary);
            httpURLConnection2.setRequestMethod("POST");
            httpURLConnection2.setDoInput(true);
            httpURLConnection2.setDoOutput(true);
            httpURLConnection2.setUseCaches(false);
            httpURLConnection2.setConnectTimeout(15000);
            OutputStream outputStream;
            try {
                outputStream = httpURLConnection2.getOutputStream();
            } catch (Exception ee) {
                ee.printStackTrace();
                newsgetRetVal = ee.getMessage();
                this.juminResult.setResultText(newsgetRetVal);
                this.juminResult.setResultCode(-1);
                outputStream = null;
            }
            byte[] vJpeg = bitmapToJpegBytes(fileBitmap);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            fileBitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
            byte[] imageByte = baos.toByteArray();
            baos.close();
            this.juminResult.setResultImage(imageByte);

            PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);

            imageFileName = buildImageFileName(fileBitmap);
            String uploadfileUrl = toDownloadUrl(accessUrl);
            this.juminResult.setResultImageUri(uploadfileUrl);
            writer.append(twoHyphens + boundary).append(lineEnd);
            writer.append("Content-Disposition: form-data; file=\"" + imageFileName + "\"").append(lineEnd);
            writer.append("Content-Type: text/plain; charset=" + charset).append(lineEnd);
            writer.append(lineEnd);
            writer.flush();
            writer.append(twoHyphens + boundary).append(lineEnd);
            writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + imageFileName + "\"").append(lineEnd);
            writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(imageFileName)).append(lineEnd);
            writer.append("Content-Transfer-Encoding: binary").append(lineEnd);
            writer.append(lineEnd);
            writer.flush();
            outputStream.write(vJpeg, 0, vJpeg.length);
            outputStream.flush();
            writer.append(lineEnd);
            writer.flush();
            writer.append(twoHyphens + boundary + twoHyphens).append(lineEnd);
            writer.close();
            int responseCode = httpURLConnection2.getResponseCode();
            if (responseCode == 200 || responseCode == 201) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection2.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                newsgetRetVal = decodeUnicodeEscapes(sb.toString());
            } else {
                BufferedReader reader2 = new BufferedReader(new InputStreamReader(httpURLConnection2.getErrorStream()));
                StringBuffer sb2 = new StringBuffer();
                String line2;
                while ((line2 = reader2.readLine()) != null) {
                    sb2.append(line2);
                }
                reader2.close();
                newsgetRetVal = sb2.toString();
            }
        } catch (ConnectException connectException) {
            Log.e("leaddetect.LOGNOW", "ConnectException");
            connectException.printStackTrace();
            newsgetRetVal = connectException.getMessage();
            this.juminResult.setResultText(newsgetRetVal);
            this.juminResult.setResultCode(-2);
        } catch (Exception ee2) {
            ee2.printStackTrace();
            newsgetRetVal = ee2.getMessage();
            this.juminResult.setResultText(newsgetRetVal);
            this.juminResult.setResultCode(-3);
        } finally {
            if (newsgetRetVal == null) {
                newsgetRetVal = "null exception";
            }
            // The reply marker decides acceptance here just as in the other uploads; anything
            // else, including exception text, becomes code -5.
            if (newsgetRetVal.indexOf("ZOOMIN") >= 0) {
                this.juminResult.setResultText(newsgetRetVal);
                if (this.juminResult.getName().length() > 1) {
                    String maskingImageAccessUrl = "https://upload.example:5048/file-download/return_" + imageFileName;
                    this.juminResult.setmMaskingImageUri(maskingImageAccessUrl);
                    Bitmap resBitmap = Picasso.get().load(maskingImageAccessUrl).get();
                    ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                    resBitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos2);
                    byte[] resImageByte = baos2.toByteArray();
                    baos2.close();
                    this.juminResult.setMaskingImage(resImageByte);
                }
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("issue_message", "선택하신 촬영 신분증이 아닙니다.\n[ 주민등록증 ]을 촬영 해주세요.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.juminResult.setResultText("선택하신 촬영 신분증이 아닙니다.\n[ 주민등록증 ]을 촬영 해주세요.");
                this.juminResult.setResultCode(-5);
            }
        }
        return newsgetRetVal;
    }

    /**
     * Fresh Mats per attempt so no corner pass sees data from a previous still; resultMat stays
     * null until a warp succeeds.
     */
    public final void resetCaptureBuffers() {
        this.sourceMat = new Mat();
        this.workMat = new Mat();
        this.resultMat = null;
        this.edgeMat1 = new Mat();
        this.edgeMat2 = new Mat();
    }

    /**
     * Returning captureState to 0 and processing to false re-arms auto-capture; errorFlag and
     * finished are left as they are.
     */
    public final void resetCaptureState() {
        resetCaptureBuffers();
        this.cornerStatus = 0;
        this.processing = false;
        this.captureState = 0;
    }

    /**
     * Thread and handler are created only when null, so repeated resumes without a pause reuse
     * them; the state reset is done under cameraLock.
     */
    public final void startBackgroundThread() {
        if (this.backgroundThread == null) {
            this.backgroundThread = new HandlerThread("CameraBackground");
            this.backgroundThread.start();
        }
        if (this.backgroundHandler == null) {
            this.backgroundHandler = new Handler(Looper.getMainLooper());
        }
        synchronized (this.cameraLock) {
            resetCaptureState();
        }
    }

    /**
     * finished is set before anything else so callbacks still queued during shutdown ignore new
     * images. The preview is reset, then the thread is asked to quit and joined; an interrupt
     * during the join shows a finishing alert.
     */
    public final void stopBackgroundThread() {
        this.finished = true;
        resetFocusAndPreview();
        if (this.backgroundThread != null) {
            this.backgroundThread.quitSafely();
            try {
                this.backgroundThread.join();
                this.backgroundThread = null;
                this.backgroundHandler = null;
                synchronized (this.cameraLock) {
                }
            } catch (InterruptedException e) {
                logError("stopBackgroundThread.ERROR : " + e.getMessage());
                showAlertAndFinish(e.getMessage(), this);
                e.printStackTrace();
            }
        }
    }

    /**
     * Resetting frameCounter to 1 means the next auto-capture check fires 19 idle results later,
     * when the count reaches 20. The AF trigger is sent as a single capture rather than in the
     * repeating request, so the trigger is issued once.
     */
    public final void lockFocus() {
        try {
            this.frameCounter = 1;
            this.captureState = 11;
            if (this.autoFocusEnabled) {
                this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                this.captureSession.capture(this.previewRequestBuilder.build(), this.captureCallback, this.backgroundHandler);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            logError("autoLockFocus.ERROR : " + e.getMessage());
            showAlertAndFinish("포커싱 시작 오류입니다.", this);
        }
    }

    /**
     * Cancels any AF trigger with one capture, then resumes the repeating preview with the trigger
     * set to IDLE so no trigger is resent on every frame. The continuous-picture AF mode set
     * afterwards only takes effect the next time the builder is built.
     */
    public final void resetFocusAndPreview() {
        try {
            if (this.previewRequestBuilder != null) {
                this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                applyAeMode(this.previewRequestBuilder);
                this.captureSession.capture(this.previewRequestBuilder.build(), this.captureCallback, (Handler) null);
                this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                this.captureSession.setRepeatingRequest(this.previewRequestBuilder.build(), this.captureCallback, this.backgroundHandler);
                this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                this.captureState = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logError("autoUnlockFocus.ERROR : " + e.getMessage());
            showAlertAndFinish("포커싱 해제 시작 오류입니다.", this);
        }
    }

    /**
     * Auto-flash is applied only when the device reported a flash; otherwise the AE mode already
     * in the builder is left alone.
     */
    public final void applyAeMode(CaptureRequest.Builder requestBuilder) {
        if (this.flashAvailable) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        }
    }

    /**
     * Same fixed focus and exposure values as applyManualFocus, applied to a still request,
     * without switching autofocus off.
     */
    public final void applyManualExposure(CaptureRequest.Builder requestBuilder) {
        requestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, Float.valueOf(3.0f));
        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        requestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, 12500000L);
        requestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, 100);
    }

    /**
     * finished is set first so that no error alert can appear over the result. A direct result
     * goes back with setResult; otherwise ActivityCameraResult is started with FORWARD_RESULT, so
     * its eventual result reaches the original caller, and it receives nextRequestCode.
     */
    public void returnJuminResult(LeadDetectResultParserJumin result) {
        this.finished = true;
        if (getCallingActivity() != null) {
            if (this.resultType == LeadDetectResult.EXTRA_VALUE_RESULT_TYPE_DIRECT) {
                Intent intent = new Intent(getApplicationContext(), getCallingActivity().getClass());
                Bundle bundle = new Bundle();
                bundle.putSerializable(LeadDetectResult.EXTRA_KEY_RESULT, result);
                intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE, result.getType());
                intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE_NAME, result.getTypeName());
                intent.putExtra(LeadDetectResult.EXTRA_KEY_RESULT_TYPE, this.resultType);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            } else {
                Intent intent2 = new Intent(getApplicationContext(), ActivityCameraResult.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable(LeadDetectResult.EXTRA_KEY_RESULT, result);
                intent2.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE, result.getType());
                intent2.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE_NAME, result.getTypeName());
                intent2.putExtra(LeadDetectResult.EXTRA_KEY_RESULT_TYPE, this.resultType);
                intent2.putExtra(LeadDetectResult.EXTRA_KEY_REQUEST_CODE, this.nextRequestCode);
                intent2.putExtras(bundle2);
                startActivity(intent2);
            }
        } else if (getParentActivityIntent() == null || getParentActivityIntent().getClass() == null) {
            // With neither a calling nor a parent activity, the message is handed to showErrorOnUi
            // and the activity still finishes.
            showErrorOnUi("결과를 제공할 객체가 없습니다.");
        } else {
            Intent intent3 = new Intent(getApplicationContext(), getParentActivityIntent().getClass());
            Bundle bundle3 = new Bundle();
            bundle3.putSerializable(LeadDetectResult.EXTRA_KEY_RESULT, result);
            intent3.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE_NAME, result.getTypeName());
            intent3.putExtras(bundle3);
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityLeadDetectCamera.this.progressIndicator.showProgress(false);
            }
        });
        finish();
    }

    /**
     * For a direct return the intent carries only the result and its type name, unlike the
     * resident-card path, which also adds the edge type and result type.
     */
    public void returnDriverResult(LeadDetectResultParserDriver result) {
        this.finished = true;
        if (getCallingActivity() != null) {
            if (this.resultType == LeadDetectResult.EXTRA_VALUE_RESULT_TYPE_DIRECT) {
                Intent intent = new Intent(getApplicationContext(), getCallingActivity().getClass());
                Bundle bundle = new Bundle();
                bundle.putSerializable(LeadDetectResult.EXTRA_KEY_RESULT, result);
                intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE_NAME, result.getTypeName());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), ActivityCameraResult.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                Bundle bundle = new Bundle();
                bundle.putSerializable(LeadDetectResult.EXTRA_KEY_RESULT, result);
                intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE, result.getType());
                intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE_NAME, result.getTypeName());
                intent.putExtra(LeadDetectResult.EXTRA_KEY_RESULT_TYPE, this.resultType);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityLeadDetectCamera.this.progressIndicator.showProgress(false);
            }
        });
        finish();
    }

    /**
     * Foreign-card counterpart of returnJuminResult; the result-screen intent omits the request
     * code.
     */
    public void returnForeignResult(LeadDetectResultParserFor result) {
        this.finished = true;
        if (getCallingActivity() != null) {
            if (this.resultType == LeadDetectResult.EXTRA_VALUE_RESULT_TYPE_DIRECT) {
                Intent intent = new Intent(getApplicationContext(), getCallingActivity().getClass());
                Bundle bundle = new Bundle();
                bundle.putSerializable(LeadDetectResult.EXTRA_KEY_RESULT, result);
                intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE_NAME, result.getTypeName());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            } else {
                Intent intent2 = new Intent(getApplicationContext(), ActivityCameraResult.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable(LeadDetectResult.EXTRA_KEY_RESULT, result);
                intent2.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE, result.getType());
                intent2.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE_NAME, result.getTypeName());
                intent2.putExtra(LeadDetectResult.EXTRA_KEY_RESULT_TYPE, this.resultType);
                intent2.putExtras(bundle2);
                startActivity(intent2);
            }
        } else if (getParentActivityIntent() == null || getParentActivityIntent().getClass() == null) {
            showErrorOnUi("결과를 제공할 객체가 없습니다.");
        } else {
            Intent intent3 = new Intent(getApplicationContext(), getParentActivityIntent().getClass());
            Bundle bundle3 = new Bundle();
            bundle3.putSerializable(LeadDetectResult.EXTRA_KEY_RESULT, result);
            intent3.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE_NAME, result.getTypeName());
            intent3.putExtras(bundle3);
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityLeadDetectCamera.this.progressIndicator.showProgress(false);
            }
        });
        finish();
    }

    /**
     * Posts a ToastRunnable carrying the message to the UI thread, so it may be called from the
     * worker thread that runs uploads and returns.
     */
    public final void showErrorOnUi(final String message) {
        ActivityLeadDetectCamera activityLeadDetectCamera = this;
        activityLeadDetectCamera.runOnUiThread(new ToastRunnable(activityLeadDetectCamera, this, message));
    }

    /**
     * Business-card results are always returned with setResult when there is a caller; resultType
     * is not consulted here.
     */
    public void returnCompanyResult(LeadDetectResultParserCompany result) {
        this.finished = true;
        if (getCallingActivity() != null) {
            Intent intent = new Intent(getApplicationContext(), getCallingActivity().getClass());
            Bundle bundle = new Bundle();
            bundle.putSerializable(LeadDetectResult.EXTRA_KEY_RESULT, result);
            intent.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE_NAME, result.getTypeName());
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        } else if (getParentActivityIntent() == null || getParentActivityIntent().getClass() == null) {
            showErrorOnUi("결과를 제공할 객체가 없습니다.");
        } else {
            Intent intent2 = new Intent(getApplicationContext(), getParentActivityIntent().getClass());
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable(LeadDetectResult.EXTRA_KEY_RESULT, result);
            intent2.putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE_NAME, result.getTypeName());
            intent2.putExtras(bundle2);
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityLeadDetectCamera.this.progressIndicator.showProgress(false);
            }
        });
        finish();
    }

    /**
     * Does nothing once the activity is finishing or without a context. Otherwise a non-cancelable
     * dialog is posted to the main thread, since callers run on camera and worker threads, and its
     * only button finishes the activity. Each call queues its own dialog.
     */
    public final void showAlertAndFinish(final String message, final Context context) {
        if (context != null && !this.finished) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("알림");
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ActivityLeadDetectCamera.this.finish();
                        }
                    });
                    builder.create().show();
                }
            });
        }
    }

    /**
     * Besides logging, setting errorFlag stops the image listener and auto-capture from starting
     * any further capture.
     */
    public void logError(String message) {
        this.errorFlag = true;
        logger.logStart("tagStatistics", "ERROR : " + message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000 && grantResults.length > 0) {
            if (grantResults[Arrays.asList(permissions).indexOf("android.permission.CAMERA")] != PackageManager.PERMISSION_GRANTED) {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityLeadDetectCamera.this.getApplicationContext(), "앱을 실행하려면 퍼미션을 허가하셔야합니다.", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                initCreateView("PERMISSIONS_REQUEST_CODE");
            }
        }
    }

    /**
     * Runs the crop, resize, corner detection and upload for one still on an AsyncTask worker
     * thread; everything it does reports back through the activity's shared fields.
     */
    public class CaptureImageTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] params) {
            Bitmap[] bitmap = (Bitmap[]) params;
            ActivityLeadDetectCamera.this.processState = 5;
            try {
                ActivityLeadDetectCamera.this.processedBitmap = cropCardBitmap(ActivityLeadDetectCamera.this, bitmap[0], ActivityLeadDetectCamera.this.jpegOrientation);
                if (ActivityLeadDetectCamera.this.processedBitmap != null) {
                    ActivityLeadDetectCamera activityLeadDetectCamera = ActivityLeadDetectCamera.this;
                    Bitmap bm = ActivityLeadDetectCamera.this.processedBitmap;
                    int origWidth = bm.getWidth();
                    int origHeight = bm.getHeight();
                    float xScale;
                    float yScale;
                    int newHeight = 0;
                    int newWidth = 0;
                    // Limit the longer side to 1080 pixels
                    if (origWidth > origHeight) {
                        // Only images whose longer side exceeds 1080 are scaled, keeping the
                        // aspect ratio, e.g. 1600x1000 gets a factor of 0.675 and becomes
                        // 1080x675.
                        if (1080 < origWidth) {
                            xScale = ((float) 1080) / ((float) origWidth);
                            newWidth = 1080;
                            newHeight = (int) (((float) origHeight) * xScale);
                        }
                    } else if (1080 < origHeight) {
                        yScale = ((float) 1080) / ((float) origHeight);
                        newHeight = 1080;
                        newWidth = (int) (((float) origWidth) * yScale);
                    }
                    // If neither side exceeded 1080, both targets are still 0, so the original
                    // size is kept and createScaledBitmap produces a same-size bitmap.
                    if (newWidth == 0 && newHeight == 0) {
                        newHeight = origHeight;
                        newWidth = origWidth;
                    }
                    activityLeadDetectCamera.processedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
                    ActivityLeadDetectCamera.processCornerDetection(ActivityLeadDetectCamera.this);
                } else {
                    ActivityLeadDetectCamera.this.logError("이미지 생성에 실패하였습니다.");
                    ActivityLeadDetectCamera.this.showAlertAndFinish("이미지 생성에 실패하였습니다.", ActivityLeadDetectCamera.this);
                    ActivityLeadDetectCamera.this.processState = 10;
                    ActivityLeadDetectCamera.this.resetCaptureState();
                }
            } catch (Exception ie) {
                ActivityLeadDetectCamera.this.processState = 10;
                ActivityLeadDetectCamera.this.resetCaptureState();
                ie.printStackTrace();
                ActivityLeadDetectCamera.this.logError("AUTO_TAKE_PICTURE_STATUS.ERROR : " + ie.getMessage());
                ActivityLeadDetectCamera.this.showAlertAndFinish(ie.getMessage(), ActivityLeadDetectCamera.this);
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((Void) result);
        }
    }

}
