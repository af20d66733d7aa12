/*
 * Writes one debug line the first time logStart is called and does nothing on every later call.
 */
package app.camera.helpers;

import android.util.Log;

public class HttpLogger {
    public String logTag = "HttpLogTask" ;
    public String logUrl = "";
    public String logData = "";
    public String logResult = "";
    public String lastLogTime = "0";
    public String filePrefix = "";

    public void logStart(String msg,String data){
        Long currentTime = System.currentTimeMillis();
        // lastLogTime starts as the one-character "0"; the first call replaces it with the
        // millisecond clock, which is far longer, so this branch never runs again.
        if (lastLogTime.length()<3) {
            lastLogTime = currentTime.toString();
            Log.d(logTag, "start HttpLogTask : " + msg + " LeadDetectProperty.staticLog : false LeadDetectProperty.debugMode :false");
        }
    }

}
