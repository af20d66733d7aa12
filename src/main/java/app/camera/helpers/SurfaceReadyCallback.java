package app.camera.helpers;

import android.view.SurfaceHolder;

import com.lib.leaddetect.cornerfinder.ActivityLeadDetectCamera;

/**
 * Preview setup starts once the surface exists. When the surface goes (the screen is left or
 * closed), the camera, its session and the image reader are closed, and the next surface opens
 * them again. Size and format events are ignored.
 */
public class SurfaceReadyCallback implements SurfaceHolder.Callback {
    public final ActivityLeadDetectCamera camera;

    public SurfaceReadyCallback(final ActivityLeadDetectCamera camera) {
        this.camera = camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        ActivityLeadDetectCamera.configurePreview(camera);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera.captureSession != null) {
            camera.captureSession.close();
        }
        if (camera.cameraDevice != null) {
            camera.cameraDevice.close();
        }
        if (camera.imageReader != null) {
            camera.imageReader.close();
        }
    }
}
