/*
 * Static helpers: a debug-gated logger with a fixed tag, and a string padder.
 */
package com.bratetra.couponregist.common;

import android.util.Log;

public class S {
    /**
     * Log writes only while this is true, and it starts false.
     */
    private static boolean DEBUG;
    private static String LOG_TAG = "COUPON";

    public static void Log(Object aMessage){
        if (DEBUG){
            // String.valueOf turns a null message into "null" instead of throwing.
            Log.d(LOG_TAG,String.valueOf(aMessage));
        }
    }

    /***
     * pad string
     * @param aStr
     * @param aPad
     * @param aPadLength
     * @param aType(-1:left / otherwise:right)
     * @return
     */
    public static String pad(String aStr, String aPad, int aPadLength, int aType) {
        int nLength, n;
        String pads = "";

        if(aStr == null)
            return "";

        nLength = aStr.length();
        // The pad is added once per missing character, so pad("7","0",3,-1) appends "0" twice and
        // returns "007". A multi-character aPad can overshoot aPadLength.
        if(aPadLength >= 1 && nLength < aPadLength) {
            for(n=0;n<aPadLength-nLength;n++) {
                pads += aPad;
            }

            if(aType == -1)		aStr = pads + aStr;
            else				aStr = aStr + pads;
        }

        return aStr;
    }
}
