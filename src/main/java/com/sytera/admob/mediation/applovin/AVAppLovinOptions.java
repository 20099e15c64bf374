/*
 * Turns the app's age, region and stored network consent into AppLovin privacy settings.
 * Initialise must run first, because SetConsent reads the activity it stores to get the
 * application context.
 */
package com.sytera.admob.mediation.applovin;

import android.app.Activity;

import com.sytera.admob.mediation.IMediationOptions;
import com.sytera.admob.sdk.AVAdMobManager;
import com.sytera.admob.sdk.AVUtils;
import com.sytera.plugininterface.avconsentmanagement.AVConsentManager;
import com.applovin.sdk.AppLovinPrivacySettings;

public class AVAppLovinOptions implements IMediationOptions {

    private Activity currentActivity;

    @Override
    public void Initialise(Activity activity) {
        currentActivity = activity;
        AVUtils.Log("Initialising AVAppLovin adapter v1.0.0");
    }

    @Override
    public void SetConsent() {
        AVUtils.Log("AVAppLovin adapter setting TCF consent.");
        boolean hasUserConsent;
        // Age outranks region, so an underage user is refused consent and marked age-restricted
        // even inside the EEA.
        if (AVAdMobManager.IsUserUnderage()) {
            hasUserConsent = false;
            AppLovinPrivacySettings.setIsAgeRestrictedUser(true, currentActivity.getApplicationContext());
        } else if (AVAdMobManager.IsInEEA()) {
            // Only EEA users are looked up in the consent manager, keyed by this class's vendor
            // id; elsewhere consent defaults to true.
            hasUserConsent = AVConsentManager.currentInstance.GetConsentForNetworkWithoutIABReg(VendorId());
        } else {
            hasUserConsent = true;
        }
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, currentActivity.getApplicationContext());
    }

    @Override
    public int VendorId() {
        return 1301;
    }
}
