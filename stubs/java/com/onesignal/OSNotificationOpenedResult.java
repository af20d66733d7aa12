// Stand-in for the OneSignal push SDK's opened-notification result, which no registry serves; only the members this app calls.
// The host (a test) builds one from the notification's additional data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationOpenedResult {

    private final OSNotification notification;

    public OSNotificationOpenedResult(JSONObject additionalData) {
        notification = new OSNotification(additionalData);
    }

    public OSNotification getNotification() {
        return notification;
    }
}
