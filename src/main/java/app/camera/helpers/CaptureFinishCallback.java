/*
 * A Camera2 capture callback that passes its owning activity to
 * ActivityLeadDetectCamera.runResetFocus after each completed capture.
 */
package app.camera.helpers;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import com.lib.leaddetect.cornerfinder.ActivityLeadDetectCamera;

public class CaptureFinishCallback extends CameraCaptureSession.CaptureCallback {
    public final ActivityLeadDetectCamera camera;

    public CaptureFinishCallback(final ActivityLeadDetectCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // Runs for every capture this callback is attached to, with no check on the request or
        // result.
        ActivityLeadDetectCamera.runResetFocus(camera);
    }
}
