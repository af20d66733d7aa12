/*
 * Posts a card holder's identity details to a server and reports the response through a callback.
 * checkIdentity normalizes the registration number and issue date, passes the name, number and
 * date through AesCrypto.encrypt into a JSON body, then starts a worker thread that posts the
 * body. That thread wraps the reply in a LeadDetectIdentityResult, hands it to the receiver set by
 * the constructor or setRecevier, and keeps it for getResult.
 */
package app.camera.helpers;

import android.content.ContentValues;
import android.util.Log;

import com.lib.leaddetect.cornerfinder.vo.LeadDetectIdentityCheckIdentityimpl;
import com.lib.leaddetect.cornerfinder.vo.LeadDetectIdentityResult;
import com.lib.leaddetect.cornerfinder.vo.OnLeadDetectIndentityResult;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityCardChecker implements LeadDetectIdentityCheckIdentityimpl {
    public OnLeadDetectIndentityResult receiver = null;
    public LeadDetectIdentityResult result = null;
    /**
     * Overwritten on every checkIdentity call; the worker thread reads jsonBody only when it runs.
     */
    public String cardId = "";
    public String holderName = "";
    public String registrationNumber = "";
    public String issueDate = "";
    public String jsonBody = "";
    /**
     * registrationNumber and issueDate must not be null, since both are edited before any check;
     * the call returns as soon as the upload thread starts, without waiting for a reply.
     */
    @Override
    public void checkIdentity(String cardId, String holderName, String registrationNumber, String issueDate) {
        init();
        this.cardId = cardId;
        this.holderName = holderName;
        this.registrationNumber = registrationNumber.replaceAll("-", "");
        String issueDateTmp = "";
        String issueDateTmpYear = "";
        String tmpResult = "";
        issueDate = issueDate.replace("\n", "");
        // normalizes a dotted date such as y.m.d (or y.m) into digits with two-digit month and day
        if(issueDate.indexOf(".") > 1) {
            // For "2019.3.7" the year part is "2019", month "3" is padded to give "201903", and
            // day "7" is padded too, giving "20190307"; for "2019.12" a dot is appended so the
            // month is cut the same way, giving "201912".
            issueDateTmp = issueDate.substring(0);
            int delimiterPos = issueDateTmp.indexOf(".");
            issueDateTmpYear = issueDateTmp.substring(0, delimiterPos);
            issueDateTmp = issueDateTmp.substring(delimiterPos + 1);
            Log.d("IdentityCard.LOGNOW", "issueDateTmp : " + issueDateTmpYear);
            Log.d("IdentityCard.LOGNOW", "tmpResult : " + issueDateTmp);
            if(delimiterPos > 0) {
                if(issueDateTmp.indexOf(".") < 0) {
                    issueDateTmp += ".";
                }
                delimiterPos = issueDateTmp.indexOf(".");
                if(issueDateTmp.substring(0, delimiterPos).length() ==  1) {
                    issueDateTmpYear += "0";
                }

                issueDateTmpYear += issueDateTmp.substring(0, delimiterPos);
                Log.d("IdentityCard.LOGNOW", "issueDateTmp : " + issueDateTmpYear);
                issueDateTmp = issueDateTmp.substring(delimiterPos + 1);
                Log.d("IdentityCard.LOGNOW", issueDateTmp);
                if(issueDateTmp.indexOf(".") > 0 || issueDateTmp.length() > 0) {
                    tmpResult = issueDateTmp.replace(".", "");
                    if(tmpResult.length() ==  1) {
                        issueDateTmpYear += "0";
                    }
                    issueDateTmpYear += tmpResult;
                    Log.d("IdentityCard.LOGNOW", "issueDateTmp : " + issueDateTmpYear);

                }

            }
            this.issueDate = issueDateTmpYear;


        } else {
            // A date with no dot, or whose first dot sits at index 0 or 1, skips the padding and
            // only loses its dots below, so "20190307" passes through unchanged.
            this.issueDate = issueDate;
        }
        this.issueDate = this.issueDate.replace(".", "");

        // Built here but started only after jsonBody is assigned below, because run() reads the
        // jsonBody field at that moment; starting it earlier would send an empty or stale body.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkTasks.TextUploader uploader = new NetworkTasks.TextUploader() ;
                ContentValues values = new ContentValues();
                values.put("data", jsonBody);

                String response = uploader.sendRequest("https://upload.example:5048/text-upload-aos", values, "POST", true);
                // Without a receiver the response is dropped and result keeps its earlier value;
                // with one, the callback runs on this worker thread, not on the caller's thread.
                if(receiver != null){
                    LeadDetectIdentityResult result = new LeadDetectIdentityResult(response);
                    IdentityCardChecker.this.result = result;
                    receiver.OnIndentityCardTaskComplete(result);
                }
            }
        });

        JSONObject jsonParams = new JSONObject();
        // If encryption or JSON building fails, the error is only printed; the body keeps the
        // fields added before the failure and is still sent.
        try {

            jsonParams.put("id", this.cardId);
            jsonParams.put("name", AesCrypto.encrypt(this.holderName));
            jsonParams.put("id_nbr", AesCrypto.encrypt(this.registrationNumber));
            jsonParams.put("issue_date", AesCrypto.encrypt(this.issueDate));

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

        jsonBody = jsonParams.toString();

        mThread.start();
    }

    public void setRecevier(OnLeadDetectIndentityResult receiver) {
        this.receiver = receiver;
    }

    public IdentityCardChecker(OnLeadDetectIndentityResult receiver ){
        this.receiver = receiver ;
    }

    public IdentityCardChecker(){
    }

    public void init(){
    }

    /**
     * Null until a response arrives while a receiver is set; checkIdentity does not clear it, so
     * in the meantime it can hold the previous call's result.
     */
    public LeadDetectIdentityResult getResult(){
        return this.result;
    }
}
