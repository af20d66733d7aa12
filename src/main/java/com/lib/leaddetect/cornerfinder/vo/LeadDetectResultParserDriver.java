/*
 * Parses a JSON driver-license result into message, license number, name, id number, address and
 * result code. The personal fields are logged masked. The code is forced to -1 when parsing fails
 * or when the message contains a fixed marker string.
 */
package com.lib.leaddetect.cornerfinder.vo;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadDetectResultParserDriver extends LeadDetectResult implements LeadDetectResultInterface {
    public String driverLogTag = "LDR_Driver.LOGNOW";
    public String driverNumber = "";

    public LeadDetectResultParserDriver() {
        setTypeName("DRIVER");
        setType(EXTRA_VALUE_EDGE_TYPE2);
    }


    public String getDriverNumber() {
        return driverNumber;
    }


    @Override
    public void setResultText(String resultText) {
        // The base call first copies the raw text into message, and the catch below depends on
        // that.
        super.setResultText(resultText);
        Log.d(driverLogTag, "start LeadDetectResultParserDriver process");

        this.resultText = resultText;

        try {
            JSONObject resultObj = new JSONObject(this.resultText);

            this.message = resultObj.getString("issue_message");
            this.driverNumber = resultObj.getString("id_driver");
            this.name = resultObj.getString("id_name");
            this.number = resultObj.getString("id_nbr");
            this.address = resultObj.getString("ju_so");
            this.resultCode = resultObj.getInt("result_code");
            // personal data goes to the log masked, one * a character
            Log.d(driverLogTag, "mNumber : " + this.driverNumber.replaceAll(".", "*"));
            Log.d(driverLogTag, "mName : " + this.name.replaceAll(".", "*"));
            Log.d(driverLogTag, "mJuminNumber : "+ this.number.replaceAll(".", "*"));
            Log.d(driverLogTag, "mAddress : " + this.address.replaceAll(".", "*"));
            Log.d(driverLogTag, "mMessage : "+ this.message);

        } catch (JSONException e) {
            Log.d(driverLogTag, e.getMessage());
            // Fields read before a missing key keep their values. The fallback text is used only
            // when message is still empty, which happens for empty input or an empty
            // issue_message; otherwise the raw text or the issue_message already read stays.
            setResultCode(-1);
            if (this.message.length() == 0)
                this.message = "결과생성오류입니다.\n" + e.getMessage();
        }

        // This check runs after the try, so the marker forces -1 even over a result_code read from
        // a successfully parsed reply.
        if(this.message.indexOf("비정상") >= 0) {
            setResultCode(-1);
        }

    }
}
