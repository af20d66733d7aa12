// Stand-in for the OneSignal push SDK, which no registry serves; only the members this app calls.
// No push server or device push runs here: the device's id is a random UUID made once per run,
// and the kept notification-opened handler is reachable by the host (a test) through getNotificationOpenedHandler().
package com.onesignal;

import java.util.UUID;

public class OneSignal {

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    private static final OSDeviceState deviceState = new OSDeviceState(UUID.randomUUID().toString());
    private static OSNotificationOpenedHandler notificationOpenedHandler;

    public static OSDeviceState getDeviceState() {
        // Never null here, with no init needed; the SDK gives null before it is initialized.
        return deviceState;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        notificationOpenedHandler = handler;
    }

    public static OSNotificationOpenedHandler getNotificationOpenedHandler() {
        return notificationOpenedHandler;
    }
}
