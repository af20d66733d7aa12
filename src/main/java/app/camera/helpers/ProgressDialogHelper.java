/*
 * Shows and hides one progress dialog, built on first use from the progress_dlg layout, and tracks
 * its visibility so that repeated calls do nothing.
 */
package app.camera.helpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.lib.leaddetect.cornerfinder.R;

public class ProgressDialogHelper {
        public Context context = null ;
        public AlertDialog.Builder dialogBuilder = null;
        public Dialog dialog = null ;
        public boolean showing = false ;

        public ProgressDialogHelper(Context ctx) {
            context = ctx ;
        }

        public void showProgress(boolean show){

            // With a null context every call is ignored and no dialog is ever built.
            if(context != null) {

                if (dialogBuilder == null) {
                    dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setView(R.layout.progress_dlg);
                    dialog = dialogBuilder.create();
                }

                // The showing flag means show and dismiss happen only on a real state change, so
                // two show calls in a row show the dialog once.
                if (show) {
                    if (!showing) {
                        showing = true;
                        dialog.show();
                    }
                } else {
                    if (showing) {
                        showing = false;
                        dialog.dismiss();
                    }
                }
            }
        }
    }
