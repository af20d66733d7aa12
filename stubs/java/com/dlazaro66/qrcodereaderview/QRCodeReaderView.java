// Stand-in for the QR code reader view library, which no registry serves; only the members this app calls.
// It reads the back camera's preview frames (android.hardware.Camera, NV21) and decodes them with ZXing.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

public class QRCodeReaderView extends SurfaceView implements Camera.PreviewCallback {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final QRCodeReader reader = new QRCodeReader();
    private OnQRCodeReadListener listener;
    private boolean decodingEnabled = true;
    private boolean torchEnabled;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera camera;

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public void setQRDecodingEnabled(boolean enabled) {
        decodingEnabled = enabled;
    }

    // This stand-in runs no autofocus cycle, so the interval is not used.
    public void setAutofocusInterval(long intervalMs) {
    }

    public void setTorchEnabled(boolean enabled) {
        torchEnabled = enabled;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    public void setBackCamera() {
        facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public void startCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                camera = Camera.open(id);
            }
        }
        if (camera == null) {
            camera = Camera.open();
        }
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (torchEnabled) {
            setTorchEnabled(true);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    // A hidden SurfaceView loses its surface, and the camera's preview ends with it.
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            stopCamera();
        }
    }

    public void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!decodingEnabled || listener == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Decodes synchronously on the thread that delivers preview frames; the library instead
        // hands each frame to a background task and skips frames while one is running.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        final Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        ResultPoint[] resultPoints = result.getResultPoints();
        final PointF[] points = new PointF[resultPoints.length];
        for (int i = 0; i < resultPoints.length; i++) {
            // Points stay in the preview frame's pixel coordinates; the library maps them to this
            // view's coordinates, allowing for orientation and scaling.
            points[i] = new PointF(resultPoints[i].getX(), resultPoints[i].getY());
        }
        final OnQRCodeReadListener target = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onQRCodeRead(result.getText(), points);
            }
        });
    }
}
