/*
 * Subclass of IdentityCardChecker that adds nothing to it.
 */
package com.lib.leaddetect.cornerfinder.vo;

import app.camera.helpers.IdentityCardChecker;

public class LeadDetectIdetityJumin extends IdentityCardChecker {

}
