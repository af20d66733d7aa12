/*
 * Turns the identity service's JSON reply into a Y/N result code, an adult flag and a message. The
 * string constructor parses at once, while the no-argument one keeps the failure defaults.
 */
package com.lib.leaddetect.cornerfinder.vo;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadDetectIdentityResult {
    /**
     * The defaults mean failure, so any path that never assigns a field reports N.
     */
    public String resultCode = "N";
    public String adult = "N";
    public String errorMessage = "";

    public LeadDetectIdentityResult(){}

    public LeadDetectIdentityResult(String jsonStr){
        parseResponse(jsonStr);
    }

    /**
     * Expects {"message":{"ERRMSG":...},"adult_yn":...}. An empty ERRMSG means success and is
     * replaced by a fixed message; a non-empty one is kept as the error. Because the method is
     * final, the constructor's call cannot reach a subclass override.
     */
    public final void parseResponse(String jsonStr){
        try{
            if(jsonStr != null){
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONObject msgObj = jsonObj.getJSONObject("message");
                errorMessage = msgObj.getString("ERRMSG");
                if(errorMessage.length() == 0){
                    resultCode = "Y";
                    errorMessage = "정상 신분증 입니다.";
                } else {
                    resultCode = "N";
                }
                // adult_yn is read after the code is set. If it is missing, the catch turns a Y
                // back into N and the message becomes the exception text.
                adult = jsonObj.getString("adult_yn");
            } else {
                resultCode = "N";
                errorMessage = "결과 데이터가 없습니다.";
            }

        } catch (JSONException e) {
            Log.d( " CardResult.LOGNOW", "error : " + e.getMessage());
            resultCode = "N";
            errorMessage = e.getMessage();
        }

    }

    public String getAdult() {
        return adult;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getResultCode() {
        return resultCode;
    }


    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }



    @Override
    public String toString() {
        return "resultCode : " + getResultCode() + " | Error Message : " + getErrorMessage();
    }
}
