/*
 * Exposes methods that JavaScript in a WebView can call through @JavascriptInterface, and passes
 * each call, with its string argument when it has one, straight to the onQRReaderListener given to
 * the constructor.
 */
package com.bratetra.couponregist.common;

import android.webkit.JavascriptInterface;

public class AndroidBridge {
    /**
     * The listener is not null-checked, so a null listener makes every bridge call throw
     * NullPointerException.
     */
    onQRReaderListener listener;

    public AndroidBridge(onQRReaderListener listener){
        this.listener = listener;
    }

    /**
     * WebView runs these methods on its own background thread, not the UI thread.
     */
    @JavascriptInterface
    public void QRinit(String o){
        listener.QRinit(o);
    }

    @JavascriptInterface
    public void Camera(){
        listener.Camera();
    }

    @JavascriptInterface
    public void getImgCamera() {
        listener.getImgCamera();
    }

    @JavascriptInterface
    public void pay(String coupon) { listener.pay(coupon);}

    @JavascriptInterface
    public void cancel(String coupon) { listener.cancel(coupon);}

    @JavascriptInterface
    public void reqPushID()
    {
        listener.reqPushID();
    }

    @JavascriptInterface
    public void openKakao()
    {
        listener.openKakao();
    }
}
