/*
 * Contract for starting an identity check from four card fields; LeadDetectIdentityDriver
 * implements it.
 */
package com.lib.leaddetect.cornerfinder.vo;

public interface LeadDetectIdentityCheckIdentityimpl {
    public void checkIdentity(String cardId, String holderName, String registrationNumber, String licenseNumber);

}
