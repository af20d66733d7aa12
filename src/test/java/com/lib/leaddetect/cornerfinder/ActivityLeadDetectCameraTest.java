/*
 * Drives the camera activity under Robolectric on a 1080 by 1920 pixel portrait screen (360 by 640
 * dp at xxhdpi, three pixels per dp), using CardCamera to grant permissions, add camera "0" and
 * draw synthetic frames. Each test opens its own activity and calls its fields and callbacks
 * directly. It then idles the main looper so that toasts, dialogs and camera callbacks posted
 * there have run before the assertions read them.
 */
package com.lib.leaddetect.cornerfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureResult;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import app.camera.helpers.CardUiUpdater;
import app.camera.helpers.ScreenConfig;
import idserver.IdServer;

/** The camera screen itself: permission, outline, notices, orientation, error alerts, and its corner detection. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ActivityLeadDetectCameraTest {
    @Before
    public void setUp() {
        // The landscape flag is static and opening with edge type 4 turns it on, so it is reset
        // here to keep every test in portrait.
        IdServer.start();
        ScreenConfig.landscapeMode = false;
    }

    @Test
    public void screenAsksPermissionFitsTheOutlineTracksOrientationAndAlerts() throws Exception {
        // Built directly rather than through CardCamera.open, so no permission is granted: the
        // activity asks with request code 1000 and holds off creating its surface view.
        ActivityLeadDetectCamera denied = Robolectric.buildActivity(ActivityLeadDetectCamera.class, CardCamera.intent(1)).setup().get();
        assertEquals(1000, shadowOf(denied).getLastRequestedPermission().requestCode);
        assertNull(denied.surfaceView);
        // A grant result of -1 (denied) only shows the toast; the later 0 (granted) makes the
        // activity build its surface view.
        denied.onRequestPermissionsResult(1000, new String[] {Manifest.permission.CAMERA}, new int[] {-1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("앱을 실행하려면 퍼미션을 허가하셔야합니다.", ShadowToast.getTextOfLatestToast());
        denied.onRequestPermissionsResult(1000, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        assertNotNull(denied.surfaceView);

        ActivityLeadDetectCamera camera = CardCamera.open(CardCamera.intent(2), Robolectric.buildActivity(Activity.class).setup().get());
        org.opencv.core.Rect outline = camera.cardArea.getRect();
        // The card image view must sit exactly on the outline the detector uses; getX is a float,
        // hence the half-pixel tolerance.
        assertEquals(outline.width, camera.cardImageView.getLayoutParams().width);
        assertEquals(outline.height, camera.cardImageView.getLayoutParams().height);
        assertEquals(outline.x, camera.cardImageView.getX(), 0.5);
        assertEquals(1440, camera.surfaceView.getLayoutParams().height);
        // The orientation listener must stay registered with the sensor service while the activity
        // runs.
        assertTrue(shadowOf((SensorManager) camera.getSystemService(Activity.SENSOR_SERVICE)).hasListener(camera.orientationListener.sensorListener));

        // Running the updater inline applies one UI pass at once; with no line found yet it shows
        // the corner-finding notice and sets frameInterval to 20.
        new CardUiUpdater(camera).run();
        assertEquals(camera.getString(R.string.leaddetect_cornerfind_notice), camera.noticeView.getText().toString());
        assertEquals(20, camera.frameInterval);
        // With one line found, the next pass lowers frameInterval from 20 to 10.
        camera.cornerFinder.lineCount = 1;
        new CardUiUpdater(camera).run();
        assertEquals(10, camera.frameInterval);

        // With no bitmap ready, corner detection posts an error alert; pressing its positive
        // button finishes the activity.
        camera.processedBitmap = null;
        ActivityLeadDetectCamera.processCornerDetection(camera);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("이미지가 준비가 안되었습니다.", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void captureButtonTakesAStillPictureOnceTheFocusLocks() throws Exception {
        // Edge type 1 is the type the select screen's resident button starts the camera with.
        ActivityLeadDetectCamera camera = CardCamera.open(CardCamera.intent(1), Robolectric.buildActivity(Activity.class).setup().get());
        ArrayList<View> buttons = new ArrayList<>();
        // The capture button is found by its visible label rather than by an id.
        camera.getWindow().getDecorView().findViewsWithText(buttons, "촬영", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // After the click, a completed result that reports focus locked and exposure converged
        // moves the capture state to 4.
        camera.captureCallback.onCaptureCompleted(camera.captureSession, null, TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED)
                .set(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_CONVERGED).build());
        assertEquals(4, camera.captureState);

        // the automatic capture's waits read the focus state only where the result has one
        camera.captureState = 12;
        camera.captureCallback.onCaptureProgressed(camera.captureSession, null, TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_SEARCHING).build());
        assertEquals(12, camera.captureState);
        camera.captureState = 13;
        camera.captureCallback.onCaptureProgressed(camera.captureSession, null, TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_PRECAPTURE).build());
        assertEquals(13, camera.captureState);
    }

    @Test
    public void leavingTheScreenClosesTheCameraAndComingBackOpensIt() throws Exception {
        ActivityLeadDetectCamera camera = CardCamera.open(CardCamera.intent(1), Robolectric.buildActivity(Activity.class).setup().get());
        // The old device is kept because reopening replaces the field; destroying the surface must
        // close it, and camera2 rejects requests on a closed device with IllegalStateException.
        CameraDevice device = camera.cameraDevice;
        // The fake holder never fires its callbacks itself, so each registered one is called by
        // hand.
        for (SurfaceHolder.Callback callback : shadowOf(camera.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(camera.surfaceHolder);
        }
        assertThrows(IllegalStateException.class, () -> device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
        for (SurfaceHolder.Callback callback : shadowOf(camera.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(camera.surfaceHolder);
        }
        // Idling lets the callbacks queued on the main looper run, so cameraDevice again holds a
        // working device.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(camera.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
    }

    @Test
    public void cornerDetectionFindsTheCardOrNothing() throws Exception {
        ActivityLeadDetectCamera camera = CardCamera.open(CardCamera.intent(1), Robolectric.buildActivity(Activity.class).setup().get());
        // Aspect 0 draws no card and no QR code, only the dark ground, so the cropped frame has
        // nothing to detect.
        camera.processedBitmap = ActivityLeadDetectCamera.cropCardBitmap(camera, CardCamera.frame(camera, "", 0), 0);
        ActivityLeadDetectCamera.processCornerDetection(camera);
        // Status 1: no card, so the frame is dropped and the camera waits for the next one.
        assertNull(camera.resultMat);
        assertNull(camera.resultBitmap);
        // The ID result's code stays at -1 for this empty frame.
        assertEquals(-1, camera.juminResult.getResultCode());

        // A light card of aspect 1.6 that spans 90% of the outline's width yields status 0 with
        // all four primary lines found.
        camera.processedBitmap = ActivityLeadDetectCamera.cropCardBitmap(camera, CardCamera.frame(camera, "no card data", 1.6), 0);
        ActivityLeadDetectCamera.processCornerDetection(camera);
        assertEquals(0, camera.cornerStatus);
        assertEquals(4, camera.cornerFinder.primaryLines.foundCount);
        Bitmap card = camera.resultBitmap;
        // The straightened card keeps the drawn aspect of 1.6 to within 0.02.
        assertEquals(1.6, (double) card.getWidth() / card.getHeight(), 0.02);
        // With QR text that holds no card record, the result code reads -5.
        assertEquals(-5, camera.juminResult.getResultCode());
    }
}
