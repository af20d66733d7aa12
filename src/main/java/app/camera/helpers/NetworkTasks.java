/*
 * Builds a form body from ContentValues, sends it over HttpURLConnection and reads the whole reply
 * as UTF-8 text. Every failure ends in the single catch and a null result, so callers must treat
 * null as failure. That covers encoding, connecting, and an HTTP error status, where
 * getInputStream throws.
 */
package app.camera.helpers;

import android.content.ContentValues;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class NetworkTasks {

    public static class TextUploader {

        /**
         * Sends values as a form body (key=value&...), URL-encoded in UTF-8 when encode is true, with
         * the given method, and returns the response's text, or null when the request fails.
         */
        public String sendRequest(String url, ContentValues values, String method, boolean encode) {
            try {
                StringBuilder body = new StringBuilder();
                for (String key : values.keySet()) {
                    String value = values.getAsString(key);
                    // An & is added only after the first pair, so an empty ContentValues sends an
                    // empty body.
                    if (body.length() > 0) body.append("&");
                    // With encode false, key and value go in raw, and a null value becomes the
                    // text null. With encode true, a null value throws inside URLEncoder and the
                    // whole call returns null.
                    body.append(encode ? URLEncoder.encode(key, "UTF-8") : key).append("=")
                            .append(encode ? URLEncoder.encode(value, "UTF-8") : value);
                }
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                urlConnection.setRequestMethod(method);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Output must be enabled before getOutputStream, or that call throws. The body
                // goes out as UTF-8 bytes whether or not it was encoded.
                urlConnection.setDoOutput(true);
                OutputStream outputStream = urlConnection.getOutputStream();
                outputStream.write(body.toString().getBytes("UTF-8"));
                outputStream.close();
                InputStreamReader reader = new InputStreamReader(urlConnection.getInputStream(), "UTF-8");
                StringBuilder sb = new StringBuilder();
                char[] buffer = new char[1024];
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    sb.append(buffer, 0, n);
                }
                reader.close();
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
