/*
 * Serializable holder for one scan result: its type code and name, the raw and parsed text, a
 * result code, and the result and masking images. The images are kept as byte arrays and decoded
 * to Bitmaps on demand. The static key strings and the numeric type codes with their names are
 * shared constants. Each parser subclass sets type and typeName in its constructor and fills the
 * text fields from setResultText.
 */
package com.lib.leaddetect.cornerfinder.vo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

public class LeadDetectResult  implements Serializable {
    public static String EXTRA_KEY_RESULT = "ldResult";
    public static String EXTRA_KEY_RESULT_TYPE = "ldResultType";
    public static String EXTRA_KEY_MODULE_ID = "moduleId";
    public static String EXTRA_KEY_REQUEST_CODE = "ldRequestCode";
    public static String EXTRA_KEY_EDGE_TYPE = "edgeType";
    public static String EXTRA_KEY_EDGE_TYPE_NAME = "edgeTypeName";

    /**
     * Type codes 1 to 6 pair with the names next to them. The parsers here use 1 (JUMIN), 2
     * (DRIVER), 3 (FOR), 4 (COMPANY) and 5 (PASS).
     */
    public static int EXTRA_VALUE_EDGE_TYPE1 = 1;
    public static String EXTRA_VALUE_EDGE_TYPE1_NAME = "JUMIN";
    public static int EXTRA_VALUE_EDGE_TYPE2 = 2;
    public static String EXTRA_VALUE_EDGE_TYPE2_NAME = "DRIVER";
    public static int EXTRA_VALUE_EDGE_TYPE3 = 3;
    public static String EXTRA_VALUE_EDGE_TYPE3_NAME = "FOR";
    public static int EXTRA_VALUE_EDGE_TYPE4 = 4;
    public static String EXTRA_VALUE_EDGE_TYPE4_NAME = "COMPANY";
    public static int EXTRA_VALUE_EDGE_TYPE5 = 5;
    public static String EXTRA_VALUE_EDGE_TYPE5_NAME = "PASS";
    public static int EXTRA_VALUE_EDGE_TYPE6 = 6;
    public static String EXTRA_VALUE_EDGE_TYPE6_NAME = "QR";
    /**
     * Two result-type values, 0 and 1, offered alongside the ldResultType key name.
     */
    public static int EXTRA_VALUE_RESULT_TYPE_DIRECT = 0;
    public static int EXTRA_VALUE_RESULT_TYPE_DIALOG = 1;

    public String resultText = "";
    public int type;
    /**
     * Images stay as encoded bytes rather than Bitmap objects, which are not Serializable; a null
     * array means there is no image.
     */
    public byte[] resultImage = null;
    public byte[] maskingImage = null;
    /**
     * Stays -1 until a parser sets it. The parsers use -1 for failure, and getBitmap treats 1 as
     * the case that shows the masking image.
     */
    public int resultCode = -1;
    public String message = "";
    public String maskingImageUri = "";
    public String resultImageUri = "";
    public String logTag = "LeadDetectResult.LOGNOW";
    public String typeName = "";


    /**
     * The card parsers fill these from id_name, id_nbr, ju_so and issue_date; the COMPANY parser
     * uses its own fields instead.
     */
    public String name = "";
    public String number = "";
    public String address = "";
    public String regDate = "";


    public String getAddress() {
        return address;
    }

    /**
     * Returns the masking image when resultCode is 1 and the result image otherwise; if the chosen
     * image is missing, the result is null.
     */
    public Bitmap getBitmap(){
        if(resultCode == 1) {
            return getMaskingBitmap();
        } else {
            return getResultBitmap();
        }
    }

    /**
     * Decodes again on every call, so each call allocates a new Bitmap. Returns null when no bytes
     * are set or BitmapFactory cannot decode them.
     */
    public Bitmap getMaskingBitmap(){
        Bitmap ret = null;
        if(maskingImage != null)
            ret = BitmapFactory.decodeByteArray(maskingImage, 0, maskingImage.length);
        return ret;
    }

    public byte[] getMaskingImage() {
        return maskingImage;
    }

    public String getMaskingImageUri() {
        return maskingImageUri;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getRegDate() {
        return regDate;
    }

    /**
     * Same behaviour as getMaskingBitmap, applied to resultImage.
     */
    public Bitmap getResultBitmap() {
        Bitmap ret = null;
        if(resultImage != null)
            ret = BitmapFactory.decodeByteArray(resultImage, 0, resultImage.length);
        return ret;
    }

    public int getResultCode() {
        return resultCode;
    }

    public byte[] getResultImage() {
        return resultImage;
    }

    public String getResultImageUri() {
        return resultImageUri;
    }

    public String getResultText() {
        return resultText;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setMaskingImage(byte[] maskingImage) {
        this.maskingImage = maskingImage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultImage(byte[] resultImage) {
        this.resultImage = resultImage;
    }

    public void setResultImageUri(String resultImageUri) {
        this.resultImageUri = resultImageUri;
    }

    /**
     * Also copies the text into message, so subclasses that call this first start with the raw
     * text as their message and replace it as they parse.
     */
    public void setResultText(String resultText) {
        this.resultText = resultText;
        this.message = resultText;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setmMaskingImageUri(String maskingImageUri) {
        this.maskingImageUri = maskingImageUri;
    }

}
