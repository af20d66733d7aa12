package app.camera.helpers;

import android.view.SurfaceHolder;

import com.lib.leaddetect.cornerfinder.ActivityLeadDetectCamera;

/**
 * Preview setup starts only once the surface exists; later size, format and destroy events are
 * ignored.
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
    }
}
