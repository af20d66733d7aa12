/*
 * Callback that LeadDetectIdentityDriver calls from its worker thread with the parsed result.
 */
package com.lib.leaddetect.cornerfinder.vo;

public interface OnLeadDetectIndentityResult {
    public void OnIndentityCardTaskComplete(LeadDetectIdentityResult result);
}
