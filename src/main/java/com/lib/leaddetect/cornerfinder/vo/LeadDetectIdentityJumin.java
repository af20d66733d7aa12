/*
 * Identity checker that only forwards its result receiver to IdentityCardChecker.
 */
package com.lib.leaddetect.cornerfinder.vo;

import app.camera.helpers.IdentityCardChecker;

public class LeadDetectIdentityJumin extends IdentityCardChecker {


    public LeadDetectIdentityJumin(OnLeadDetectIndentityResult receiver){
        super(receiver);
    }



}
