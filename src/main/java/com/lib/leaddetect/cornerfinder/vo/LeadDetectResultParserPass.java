/*
 * Result for type PASS (code 5) that stores the raw text as both resultText and message without
 * parsing it, so resultCode stays -1.
 */
package com.lib.leaddetect.cornerfinder.vo;

public class LeadDetectResultParserPass extends LeadDetectResult implements LeadDetectResultInterface {

    public LeadDetectResultParserPass() {
        setTypeName("PASS");
        setType(EXTRA_VALUE_EDGE_TYPE5);
    }

    @Override
    public void setResultText(String resultText) {
        this.resultText = resultText;
        this.message = resultText;
    }
}
