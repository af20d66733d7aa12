/*
 * Identity checker that only forwards its result receiver to IdentityCardChecker.
 */
package com.lib.leaddetect.cornerfinder.vo;

import app.camera.helpers.IdentityCardChecker;

public class LeadDetectIdetityFor extends IdentityCardChecker{

    public LeadDetectIdetityFor(OnLeadDetectIndentityResult receiver){
        super(receiver);
    }

}
