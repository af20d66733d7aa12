/*
 * Callbacks that AndroidBridge forwards JavaScript calls to, one per bridge method.
 */
package com.bratetra.couponregist.common;

public interface onQRReaderListener {
    void QRinit(String callbackCode);
    void Camera();
    void getImgCamera();
    void pay(String callback);
    void cancel(String callback);
    void reqPushID();
    void openKakao();
}
