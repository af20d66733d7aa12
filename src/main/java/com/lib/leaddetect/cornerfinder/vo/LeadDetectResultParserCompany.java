/*
 * Parses a company result. setResultText lets the base class copy the raw text into message,
 * strips escape sequences, quotes and braces, then reads seven pipe-separated fields after the
 * marker "message:message:". Success sets code 1 and a fixed message; every other path sets -1 and
 * leaves the cleaned text in message. resultText must be non-null, since replace is called on it.
 */
package com.lib.leaddetect.cornerfinder.vo;

public class LeadDetectResultParserCompany extends LeadDetectResult implements LeadDetectResultInterface {

    public String companyLogTag = "LDR_Company.LOGNOW";
    public String companyType = "";
    public String companyNumber = "";
    public String shopTitle = "";
    public String shopOwnerName = "";
    public String shopRegDate = "";
    public String shopAddress = "";
    public String shopNumber = "";

    public LeadDetectResultParserCompany() {
        setTypeName("COMPANY");
        setType(EXTRA_VALUE_EDGE_TYPE4);
    }

    public String getCompanyNumber() {
        return companyNumber;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getShopNumber() {
        return shopNumber;
    }

    public String getShopOwnerName() {
        return shopOwnerName;
    }

    public String getShopRegDate() {
        return shopRegDate;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    @Override
    public void setResultText(String resultText) {
        super.setResultText(resultText);
        this.resultText = resultText;
        // replace removes the two-character sequence backslash-n. Each replaceAll pattern matches
        // one backslash, so the first call removes them all and the second finds none. With quotes
        // and braces also gone, {"message":{"message":"X"}} becomes message:message:X.
        this.resultText = this.resultText.replace("\\n", "");
        this.resultText = this.resultText.replaceAll("\\\\", "");
        this.resultText = this.resultText.replaceAll("\\\\", "");
        this.resultText = this.resultText.replaceAll("\"", "");
        this.resultText = this.resultText.replace("{", "");
        this.resultText = this.resultText.replace("}", "");

        if (this.resultText.length() > 0) {

            if(this.resultText.indexOf("message:message:") >= 0) {
                String body = this.resultText.substring(this.resultText.indexOf("message:message:") + "message:message:".length());

                int idx = body.indexOf("|");
                // An index of 0 or less covers both a missing pipe and an empty first field.
                if(idx <= 0) {
                    setResultCode(-1);
                    this.message = this.resultText;
                } else {
                    // The fields are companyType, shopNumber, shopTitle, shopOwnerName,
                    // shopRegDate, companyNumber and shopAddress, each ended by a pipe, so
                    // "A|B|C|D|E|F|G|" fills them with A to G in order.
                    try {
                        idx = body.indexOf("|");
                        companyType = body.substring(0,idx);
                        String temp = body.substring(idx + 1);

                        shopNumber = temp.substring(0, temp.indexOf("|"));
                        temp = temp.substring(temp.indexOf("|") + 1);

                        shopTitle = temp.substring(0, temp.indexOf("|"));
                        temp = temp.substring(temp.indexOf("|") + 1);

                        shopOwnerName = temp.substring(0, temp.indexOf("|"));
                        temp = temp.substring(temp.indexOf("|") + 1);

                        shopRegDate = temp.substring(0, temp.indexOf("|"));
                        temp = temp.substring(temp.indexOf("|") + 1);

                        companyNumber = temp.substring(0, temp.indexOf("|"));
                        temp = temp.substring(temp.indexOf("|") + 1);

                        // shopAddress also needs a closing pipe; without it indexOf returns -1 and
                        // substring throws into the catch below.
                        shopAddress = temp.substring(0, temp.indexOf("|"));

                        this.message = "정상적으로 처리 되었습니다.";
                        setResultCode(1);
                    } catch (StringIndexOutOfBoundsException e) {
                        // fewer fields than the form has
                        setResultCode(-1);
                        // Fields read before the failure keep their new values; only the code and
                        // message show the failure.
                        this.message = this.resultText;
                    }

                }

            } else {
                setResultCode(-1);
                this.message = this.resultText;
            }


        } else {
            setResultCode(-1);
            this.message = this.resultText;
        }



    }
}
