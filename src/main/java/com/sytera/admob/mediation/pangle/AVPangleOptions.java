package com.sytera.admob.mediation.pangle;

import android.app.Activity;

import com.sytera.admob.mediation.IMediationOptions;
import com.sytera.admob.sdk.AVAdMobManager;
import com.sytera.admob.sdk.AVUtils;
import com.google.ads.mediation.pangle.PangleMediationAdapter;

public class AVPangleOptions implements IMediationOptions {

    @Override
    public void Initialise(Activity activity) {
        AVUtils.Log("Initialising AVPangle adapter v4.9.0.6.0");

        // No initialisation required for Pangle
    }

    @Override
    public void SetConsent() {
        // Under-13 users always get consent 0, checked before the EEA flag. Users aged 13 or over
        // outside the EEA get no GDPR call at all. A negative (unknown) age does not count as
        // under 13.
        AVUtils.Log("AVPangle adapter setting consent.");

        // GDPR
        if (AVAdMobManager.Instance().userAge >= 0 && AVAdMobManager.Instance().userAge < 13) {
            // The user is under 13, so no consent is given
            PangleMediationAdapter.setGDPRConsent(0);
        } else if (AVAdMobManager.Instance().isInEEA) {
            // The user is in the EEA, so send GDPR consent

            if (AVAdMobManager.Instance().personalisedAds) {
                PangleMediationAdapter.setGDPRConsent(1);
            } else {
                PangleMediationAdapter.setGDPRConsent(0);
            }
        }
    }
}
