/*
 * Links the IronSource SDK to the host activity's lifecycle and to the consent state. Initialise
 * remembers the activity and registers application-wide lifecycle callbacks that forward resume
 * and pause of that one activity to IronSource, ignoring every other activity's events. SetConsent
 * passes the age-based consent value from AVAdMobManager to IronSource.setConsent. Lifecycle
 * forwarding only starts once Initialise has run.
 */
package com.sytera.admob.mediation.ironsource;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sytera.admob.mediation.IMediationOptions;
import com.sytera.admob.sdk.AVAdMobManager;
import com.sytera.admob.sdk.AVUtils;
import com.ironsource.mediationsdk.IronSource;

public class AVIronSourceOptions implements IMediationOptions {

    /**
     * Activity whose resume and pause are forwarded; it is compared by reference in the callbacks
     * below.
     */
    private Activity currentActivity = null;

    @Override
    public void Initialise(Activity activity) {
        AVUtils.Log("Initialising AVIronSource adapter v7.2.6.0");

        currentActivity = activity;

        // These callbacks fire for every activity of the application, hence the identity checks in
        // resume and pause; each Initialise call registers one more set.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == currentActivity) {
                    IronSource.onResume(currentActivity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == currentActivity) {
                    IronSource.onPause(currentActivity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void SetConsent() {
        AVUtils.Log("AVIronSource adapter setting consent.");

        IronSource.setConsent(
                AVAdMobManager.Instance().GetConsentForAge()
        );
    }
}
