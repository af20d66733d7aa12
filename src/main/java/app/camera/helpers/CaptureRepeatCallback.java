package app.camera.helpers;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import com.lib.leaddetect.cornerfinder.ActivityLeadDetectCamera;

public class CaptureRepeatCallback extends CameraCaptureSession.CaptureCallback {
    public final ActivityLeadDetectCamera camera;

    public CaptureRepeatCallback(final ActivityLeadDetectCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // Each completed repeating capture schedules unlockFocusRunnable on the
        // uiHandler, delayed by 500 ms, instead of unlocking focus inside the
        // callback.
        camera.uiHandler.postDelayed(camera.unlockFocusRunnable, 500);
    }
}
