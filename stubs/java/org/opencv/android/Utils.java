// Stand-in for OpenCV's Android bridge org.opencv.android.Utils, which no registry serves (no JVM build of it exists);
// only the members this app calls, over the bitmap's pixels with OpenCV's own Mat calls.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    // Makes mat an 8-bit RGBA Mat (CV_8UC4) of the bitmap's size and pixels.
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bytes = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            bytes[i * 4] = (byte) (p >> 16);
            bytes[i * 4 + 1] = (byte) (p >> 8);
            bytes[i * 4 + 2] = (byte) p;
            bytes[i * 4 + 3] = (byte) (p >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, bytes);
    }

    // Writes an 8-bit RGBA (CV_8UC4), RGB (CV_8UC3) or gray (CV_8UC1) Mat into the ARGB_8888 bitmap.
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        // There is no check that the Mat and bitmap sizes match: a smaller Mat fills only the
        // bitmap's top-left part, whereas OpenCV's own Utils throws on any size difference.
        int width = mat.cols();
        int height = mat.rows();
        int channels = mat.channels();
        byte[] bytes = new byte[width * height * channels];
        mat.get(0, 0, bytes);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int o = i * channels;
            int r = bytes[o] & 0xff;
            int g = channels >= 3 ? bytes[o + 1] & 0xff : r;
            int b = channels >= 3 ? bytes[o + 2] & 0xff : r;
            int a = channels == 4 ? bytes[o + 3] & 0xff : 0xff;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
