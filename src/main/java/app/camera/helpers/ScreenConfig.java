/*
 * Plain static fields: each screen reads and writes the same process-wide values directly.
 */
package app.camera.helpers;

/**
 * Settings shared by the ID-card screens: the IV of the last AesCrypto.encrypt call, how often the
 * result screen was cancelled, and whether the camera runs in landscape.
 */
public class ScreenConfig {
    public static byte[] iv;
    public static int cameraCancelCount = 0;
    public static boolean landscapeMode = false;
}
