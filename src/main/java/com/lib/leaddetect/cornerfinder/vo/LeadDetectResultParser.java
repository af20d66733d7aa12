/*
 * Maps a keyword in raw result text to one of two shared parser instances, each created once when
 * the enum loads.
 */
package com.lib.leaddetect.cornerfinder.vo;

public enum LeadDetectResultParser {
    JUMIN("ZOOMIN", new LeadDetectResultParserJumin()),
    DRIVER("id_driver", new LeadDetectResultParserDriver());


    public final String keyword;
    public Object resultClass = null;


    LeadDetectResultParser(String keyword, Object result) {
        this.keyword = keyword;
        this.resultClass = result;
    }

    public void setResult(String resultText) {

        // JUMIN is checked first. Because the test is indexOf > 0, a keyword at index 0 is not
        // matched, and with no match resultClass keeps its value.
        if(resultText.indexOf(JUMIN.keyword) > 0) {
            resultClass = JUMIN.getResultClass();
        } else if(resultText.indexOf(DRIVER.keyword) > 0) {
            resultClass = DRIVER.getResultClass();
        }

    }



    public Object getResultClass() {
        return resultClass;
    }
}
