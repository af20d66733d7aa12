/*
 * Parses a JSON card result into message, name, id number, address, result code and a cleaned
 * issue date. The code is set to -1 when parsing fails or when the message contains a fixed marker
 * string.
 */
package com.lib.leaddetect.cornerfinder.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadDetectResultParserJumin extends LeadDetectResult implements LeadDetectResultInterface {

    public String juminLogTag = "LDR_Jumin.LOGNOW";

    public LeadDetectResultParserJumin() {

        setTypeName("JUMIN");
        setType(EXTRA_VALUE_EDGE_TYPE1);
    }



    @Override
    public void setResultText(String resultText) {
        super.setResultText(resultText);
        this.resultText = resultText;

        try {
            JSONObject resultObj = new JSONObject(this.resultText);
            this.message = resultObj.getString("issue_message");
            this.name = resultObj.getString("id_name");
            this.number = resultObj.getString("id_nbr");
            this.address = resultObj.getString("ju_so");
            this.resultCode = resultObj.getInt("result_code");
            // Newline, quote and closing-brace characters are removed from the issue date before
            // it is stored in regDate.
            String tempDate = (resultObj.getString("issue_date"));
            tempDate = tempDate.replace("\n", "");
            tempDate = tempDate.replace("\"", "");
            tempDate = tempDate.replace("}", "");
            this.regDate = tempDate;

            // This check sits inside the try, so a failed parse reaches -1 through the catch
            // instead.
            if(this.message.indexOf("비정상") >= 0) {
                setResultCode(-1);
            }

        } catch (JSONException e) {
            // The message keeps the raw text copied by the base class, or the issue_message
            // already read, unless that value is empty.
            setResultCode(-1);
            if (this.message.length() == 0)
                this.message = "결과생성오류입니다.\n" + e.getMessage();
        }

    }

}
