/*
 * Supplies Fyber's mediation options. Initialise only logs. SetConsent pushes the age-based
 * consent value from the shared AVAdMobManager singleton to InneractiveAdManager and, when the age
 * is non-negative, hands it to the AdMob Fyber adapter as an extras bundle. Both values are read
 * at call time, so SetConsent reflects whatever the manager holds when it runs.
 */
package com.sytera.admob.mediation.fyber;

import android.app.Activity;
import android.os.Bundle;

import com.sytera.admob.mediation.IMediationOptions;
import com.sytera.admob.sdk.AVAdMobManager;
import com.sytera.admob.sdk.AVUtils;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.ads.mediation.fyber.FyberMediationAdapter;

public class AVFyberOptions implements IMediationOptions {
    @Override
    public void Initialise(Activity activity) {
        AVUtils.Log("Initialising AVFyber adapter v8.2.1.0");
        // No initialisation required for Fyber
    }

    @Override
    public void SetConsent() {
        AVUtils.Log("AVFyber adapter setting consent.");
        InneractiveAdManager.setGdprConsent(
                AVAdMobManager.Instance().GetConsentForAge()
        );

        int age = AVAdMobManager.Instance().userAge;

        // Only a non-negative age is forwarded; for example, age -1 skips the extras entirely,
        // while age 15 sends a bundle with "age" = 15.
        if (age >= 0) {
            Bundle extras = new Bundle();
            extras.putInt("age", age);
            AVAdMobManager.Instance().SetAdapterExtras(FyberMediationAdapter.class, extras);
        }
    }
}
