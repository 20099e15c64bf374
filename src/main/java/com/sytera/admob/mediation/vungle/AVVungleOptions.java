/*
 * Maps the app's age and region checks onto Vungle's COPPA and GDPR status when consent is set;
 * Initialise only logs and keeps no state.
 */
package com.sytera.admob.mediation.vungle;

import android.app.Activity;

import com.sytera.admob.mediation.IMediationOptions;
import com.sytera.admob.sdk.AVAdMobManager;
import com.sytera.admob.sdk.AVUtils;
import com.sytera.plugininterface.avconsentmanagement.AVConsentManager;
import com.vungle.ads.VunglePrivacySettings;

public class AVVungleOptions implements IMediationOptions {

    @Override
    public void Initialise(Activity activity) {
        AVUtils.Log("Initialising AVVungle adapter v7.0.0.1");
    }

    @Override
    public void SetConsent() {
        AVUtils.Log("AVVungle adapter setting TCF consent.");
        boolean hasUserConsent;
        // Age outranks region: consent is forced false and COPPA is set, and the GDPR call below
        // still runs with false.
        if (AVAdMobManager.IsUserUnderage()) {
            hasUserConsent = false;
            VunglePrivacySettings.setCOPPAStatus(true);
        } else if (AVAdMobManager.IsInEEA()) {
            hasUserConsent = AVConsentManager.currentInstance.GetConsentForNetwork(VendorId());
        } else {
            hasUserConsent = true;
        }
        // Every branch reaches this call, so Vungle always receives a GDPR status, which is true
        // outside the EEA for users who are not underage.
        VunglePrivacySettings.setGDPRStatus(hasUserConsent, "1.0.0");
    }

    @Override
    public int VendorId() {
        return 667;
    }
}
