/*
 * Contract for handing raw result text to an object that parses it.
 */
package com.lib.leaddetect.cornerfinder.vo;

// put result text
public interface LeadDetectResultInterface {
    public void setResultText(String resultText);
}
