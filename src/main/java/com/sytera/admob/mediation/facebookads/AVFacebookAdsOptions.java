/*
 * Implements the mediation options interface for Facebook Audience Network: Initialise only writes
 * a log line, and SetConsent does nothing.
 */
package com.sytera.admob.mediation.facebookads;

import android.app.Activity;

import com.sytera.admob.mediation.IMediationOptions;
import com.sytera.admob.sdk.AVUtils;

public class AVFacebookAdsOptions implements IMediationOptions {
    @Override
    public void Initialise(Activity activity) {
        AVUtils.Log("Initialising AVFacebookAds adapter v6.12.0.0");
    }

    @Override
    public void SetConsent() {
        // Nothing to do for Facebook Audience Network
    }
}
