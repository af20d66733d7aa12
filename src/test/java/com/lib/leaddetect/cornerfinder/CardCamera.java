/*
 * Stands in for the device around the camera activity. It builds start intents, registers a fake
 * back camera and opens the activity with its surface already created. It also draws synthetic
 * sensor frames holding a card and a QR code, and feeds them to the activity's capture task. Tests
 * call open first, then frame, which reads the opened activity's geometry, then capture. waitFor
 * keeps the main looper turning so that work the activity posts from background threads can
 * complete.
 */
package com.lib.leaddetect.cornerfinder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Size;
import android.view.SurfaceHolder;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectResult;
import com.squareup.picasso.PicassoProvider;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import app.camera.helpers.ScreenConfig;

/** Plays the device's part for the ID camera: camera "0", the preview surface and the frames it sees. */
final class CardCamera {
    private CardCamera() {
    }

    /**
     * Edge type picks the card kind: the tests use 0 for the select screen, 1 for resident cards,
     * 3 for foreign cards and 4 for business registrations in landscape; the extras also carry the
     * dialog result type, the module id and request code 1001.
     */
    static Intent intent(int edgeType) {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityLeadDetectCamera.class)
                .putExtra(LeadDetectResult.EXTRA_KEY_EDGE_TYPE, edgeType)
                .putExtra(LeadDetectResult.EXTRA_KEY_RESULT_TYPE, LeadDetectResult.EXTRA_VALUE_RESULT_TYPE_DIALOG)
                .putExtra(LeadDetectResult.EXTRA_KEY_MODULE_ID, "couponService")
                .putExtra(LeadDetectResult.EXTRA_KEY_REQUEST_CODE, 1001);
    }

    /** Grants the permissions, adds a back camera with a 1920x1080 JPEG stream and opens the camera screen on it for the caller. */
    static ActivityLeadDetectCamera open(Intent intent, Activity caller) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the activity starts, so it opens the camera at once
        // instead of asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Only the first open in a test adds camera "0" and the Picasso provider; a second open,
        // as in the retake test, would otherwise register them twice.
        if (cameras.getCameraIdList().length == 0) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                    .addOutputSize(0x21, new Size(1920, 1080)) // the HAL's BLOB format, which JPEG streams use
                    .addOutputSize(ImageFormat.PRIVATE, new Size(1920, 1080)).build());
            shadowOf(cameras).addCamera("0", characteristics);
            // The system installs the manifest's providers at the process start; Robolectric leaves that to the test.
            Robolectric.setupContentProvider(PicassoProvider.class, "com.bratetra.couponregist.com.squareup.picasso");
        }
        ActivityLeadDetectCamera camera = Robolectric.buildActivity(ActivityLeadDetectCamera.class, intent).setup().get();
        // Gives the activity a caller, as startActivityForResult would, so its own result and any
        // forwarded one have a recipient.
        shadowOf(camera).setCallingActivity(caller.getComponentName());
        // The fake holder fires no callbacks, so surfaceCreated is invoked by hand and the looper
        // is idled so the camera can open before the activity is returned.
        for (SurfaceHolder.Callback callback : shadowOf(camera.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(camera.surfaceHolder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    /** A light card of the given aspect, carrying a QR code of the text, on a dark ground where the outline is, as the sensor sees it. */
    static Bitmap frame(ActivityLeadDetectCamera camera, String qrText, double aspect) throws Exception {
        // Types below 4 use the guide card area; type 4 uses the corner area's card rectangle.
        org.opencv.core.Rect outline = camera.edgeType < 4 ? camera.cardArea.getRect() : camera.cornerArea.cardRect;
        Bitmap screen = Bitmap.createBitmap(camera.previewWidth, camera.previewHeight, Bitmap.Config.ARGB_8888);
        // A flat dark ground of gray 30 sets the light card of gray 225 off sharply at its edges.
        screen.eraseColor(Color.rgb(30, 30, 30));
        if (aspect > 0) {
            // The card is 90% of the outline's width, inset 5% from the left and centred
            // vertically, with its height taken from the aspect: a 1000 px outline at aspect 1.6
            // gives 900 by 562.5 px starting 50 px in.
            float width = outline.width * 0.9f;
            float height = (float) (width / aspect);
            float left = outline.x + outline.width * 0.05f;
            float top = outline.y + (outline.height - height) / 2;
            Canvas canvas = new Canvas(screen);
            Paint paint = new Paint();
            paint.setColor(Color.rgb(225, 225, 225));
            canvas.drawRect(left, top, left + width, top + height, paint);
            // The QR square is 60% of the card's height (337 px in that example), drawn one pixel
            // per matrix cell, 20 px in from the card's top-right corner.
            int side = (int) (height * 0.6f);
            BitMatrix code = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, side, side,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            paint.setColor(Color.BLACK);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        canvas.drawRect(left + width - side - 20 + x, top + 20 + y, left + width - side - 19 + x, top + 21 + y, paint);
                    }
                }
            }
        }
        // Landscape mode hands over the preview-sized frame unchanged.
        if (ScreenConfig.landscapeMode) {
            return screen;
        }
        // The portrait screen is the sensor's landscape frame turned by 90 degrees and scaled to the preview.
        Bitmap tall = Bitmap.createScaledBitmap(screen, camera.captureWidth, camera.captureHeight, true);
        Matrix turn = new Matrix();
        // Turning by -90 degrees swaps the sides, so the result is captureHeight wide and
        // captureWidth tall.
        turn.setRotate(-90);
        return Bitmap.createBitmap(tall, 0, 0, tall.getWidth(), tall.getHeight(), turn, true);
    }

    /** Hands a frame to the camera as its image reader does, and waits for its check to end. */
    static void capture(ActivityLeadDetectCamera camera, Bitmap frame) throws Exception {
        // Follows the image reader's path: mark the activity as processing, store the frame, then
        // run CaptureImageTask on it.
        camera.processing = true;
        camera.lastBitmap = frame;
        final AsyncTask<?, ?, ?> task = camera.new CaptureImageTask().execute(new Bitmap[] {frame});
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds with an AssertionError, so a stuck flow fails the test instead
        // of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs what the background work has posted to the main thread; the 20 ms sleep
            // lets those threads move on between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle flushes whatever the step that made the condition true has posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
