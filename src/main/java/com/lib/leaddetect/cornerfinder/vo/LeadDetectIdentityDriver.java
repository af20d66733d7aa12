/*
 * Checks a license number against a remote identity service. checkIdentity stores the card fields
 * in inherited state, strips dashes from the registration number and splits the license number
 * into up to four dash-separated parts. It then builds a JSON body in which every value except the
 * card id is encrypted with AesCrypto. A new thread posts that body, and when a receiver is set it
 * wraps the reply in a LeadDetectIdentityResult, stores it in the inherited result field and
 * passes it to the receiver.
 */
package com.lib.leaddetect.cornerfinder.vo;

import app.camera.helpers.AesCrypto;
import app.camera.helpers.IdentityCardChecker;
import app.camera.helpers.NetworkTasks.TextUploader;

import android.content.ContentValues;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadDetectIdentityDriver extends IdentityCardChecker implements LeadDetectIdentityCheckIdentityimpl {
    public LeadDetectIdentityDriver(OnLeadDetectIndentityResult receiver) {
        super(receiver);
    }


    /**
     * Returns at once; the upload and the callback run on a separate thread, so the receiver is
     * called off the caller's thread. registrationNumber and licenseNumber must be non-null
     * because methods are called on both.
     */
    @Override
    public void checkIdentity(String cardId, String holderName, String registrationNumber, String licenseNumber) {
        // parsing

        String lnc1 = "";
        String lnc2 = "";
        String lnc3 = "";
        String lnc4 = "";

        this.cardId = cardId;
        this.holderName = holderName;
        // Every dash is removed, so "12-34" is stored as "1234".
        this.registrationNumber = registrationNumber.replaceAll("-", "");

        int index = -1;
        // The license number is split only when its first dash is at index 2 or later; with no
        // dash, or a dash in the first two characters, all four parts stay empty. Tracing
        // "11-22-333333-44" gives lnc1 "11", lnc2 "22", lnc3 "333333" and lnc4 "44".
        if (licenseNumber.indexOf("-") > 1) {
            String temp = licenseNumber.substring(0);
            index = temp.indexOf("-");
            lnc1 = temp.substring(0, index);
            temp = temp.substring(index + 1);
            index = temp.indexOf("-");
            if (index > 0) {
                lnc2 = temp.substring(0, index);
                temp = temp.substring(index + 1);
                index = temp.indexOf("-");
            }
            if (index > 0) {
                lnc3 = temp.substring(0, index);
                temp = temp.substring(index + 1);
                index = temp.indexOf("-");
            }
            // Whatever follows the last dash still lands in lnc4. So "11-22-333333" yields an
            // empty lnc3 and lnc4 "333333", and with five parts the fifth is dropped.
            if (index > 0 || temp.length() > 0) {
                if (index > 0) {
                    lnc4 = temp.substring(0, index);
                } else {
                    lnc4 = temp;
                }

            }
        }
        // Empty parts and the fixed issue date are encrypted like the other values, so the body
        // always has the same eight keys.
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("id", this.cardId);
            jObj.put("name", AesCrypto.encrypt(this.holderName));
            jObj.put("id_nbr", AesCrypto.encrypt(this.registrationNumber));
            jObj.put("issue_date", AesCrypto.encrypt("00000000"));
            jObj.put("lncareanumber", AesCrypto.encrypt(lnc1));
            jObj.put("lncyearnumber", AesCrypto.encrypt(lnc2));
            jObj.put("lncserialnumber", AesCrypto.encrypt(lnc3));
            jObj.put("lncnumber", AesCrypto.encrypt(lnc4));
            this.jsonBody = jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        // run thread
        Thread checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                TextUploader mUploader = new TextUploader();
                ContentValues contentValues = new ContentValues();
                // jsonBody is read when the thread runs, and start() is called after the
                // assignment above, so the thread sees the value built here.
                contentValues.put("data", jsonBody);
                String resultText = mUploader.sendRequest("https://idcheck-server.example:5048/text-upload-aos", contentValues, "POST", true);


                // Without a receiver the request is still sent, but its reply is discarded and
                // result is left unchanged.
                if (receiver != null) {

                    // resultText may be null; LeadDetectIdentityResult then reports code N instead
                    // of throwing.
                    LeadDetectIdentityResult result = new LeadDetectIdentityResult(resultText);
                    LeadDetectIdentityDriver.this.result = result;
                    LeadDetectIdentityDriver.this.receiver.OnIndentityCardTaskComplete(result);
                }

            }
        });
        checkThread.start();
    }

}
