/*
 * Forwards privacy settings to Unity Ads through MetaData entries. Initialise stores the activity,
 * which SetConsent later uses as the MetaData context, so Initialise must run first. SetConsent
 * reads userAge and personalisedAds from AVAdMobManager. For a non-negative age it writes an
 * over-age-limit flag and GDPR consent, forcing consent off under 13. For a negative age it writes
 * only GDPR consent.
 */
package com.sytera.admob.mediation.unityads;

import android.app.Activity;

import com.sytera.admob.mediation.IMediationOptions;
import com.sytera.admob.sdk.AVAdMobManager;
import com.sytera.admob.sdk.AVUtils;
import com.unity3d.ads.metadata.MetaData;

public class AVUnityAdsOptions implements IMediationOptions {
    /**
     * Null until Initialise; SetConsent builds its MetaData from it.
     */
    private Activity currentActivity = null;

    @Override
    public void Initialise(Activity activity) {
        AVUtils.Log("Initialising AVUnityAds adapter v4.5.0.0 UnityAds SDK v4.5.0");
        currentActivity = activity;
    }

    @Override
    public void SetConsent() {
        AVUtils.Log("AVUnityAds adapter setting consent.");

        // GDPR
        MetaData metaData = new MetaData(currentActivity);

        // Example: age 10 writes useroveragelimit false and gdpr.consent false whatever
        // personalisedAds holds; age 20 writes true and the personalisedAds value; age -1 writes
        // only gdpr.consent.
        if (AVAdMobManager.Instance().userAge >= 0) {
            if (AVAdMobManager.Instance().userAge < 13) {
                // The user is less than 13, so send COPPA
                metaData.set("privacy.useroveragelimit", false);
                // Each key is committed on its own before the next one is set.
                metaData.commit();

                metaData.set("gdpr.consent", false);
                metaData.commit();
            } else {
                metaData.set("privacy.useroveragelimit", true);
                metaData.commit();

                metaData.set("gdpr.consent", AVAdMobManager.Instance().personalisedAds);
                metaData.commit();
            }
        } else {
            metaData.set("gdpr.consent", AVAdMobManager.Instance().personalisedAds);
            metaData.commit();
        }
    }
}
