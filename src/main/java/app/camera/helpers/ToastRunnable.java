/*
 * A Runnable that shows a short Toast with a fixed message on the given activity. It must run on a
 * thread with a Looper, as Toast.makeText requires.
 */
package app.camera.helpers;

import android.app.Activity;
import android.widget.Toast;

import com.lib.leaddetect.cornerfinder.ActivityLeadDetectCamera;

public class ToastRunnable implements Runnable {
    public final Activity activity;
    public final String message;

    /**
     * The camera argument is not kept.
     */
    public ToastRunnable(final ActivityLeadDetectCamera camera, final Activity activity, final String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
