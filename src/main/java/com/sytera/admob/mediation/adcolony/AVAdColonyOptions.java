/*
 * Pushes region and age status into the AdColony adapter's shared app options when consent is set,
 * and marks underage users as child-directed; Initialise only logs.
 */
package com.sytera.admob.mediation.adcolony;

import android.app.Activity;

import com.sytera.admob.mediation.IMediationOptions;
import com.sytera.admob.sdk.AVAdMobManager;
import com.sytera.admob.sdk.AVUtils;
import com.adcolony.sdk.AdColonyAppOptions;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;

public class AVAdColonyOptions implements IMediationOptions {

    @Override
    public void Initialise(Activity activity) {
        AVUtils.Log("Initialising AVAdColony adapter v4.8.0.2");
    }

    @Override
    public void SetConsent() {
        AVUtils.Log("AVAdColony adapter setting TCF consent");
        AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
        appOptions.setPrivacyFrameworkRequired("GDPR", AVAdMobManager.IsInEEA());
        if (AVAdMobManager.IsUserUnderage()) {
            // The region test is inverted here: an underage user outside the EEA gets COPPA true,
            // while one inside the EEA gets COPPA false next to GDPR true.
            appOptions.setPrivacyFrameworkRequired("COPPA", !AVAdMobManager.IsInEEA());
            appOptions.setIsChildDirectedApp(true);
        } else {
            appOptions.setIsChildDirectedApp(false);
        }
    }

    @Override
    public int VendorId() {
        return 458;
    }
}
