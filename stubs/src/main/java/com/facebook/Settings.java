/*
 * Stand-in for the Facebook SDK 3.x (the sign-in service is not rebuilt here): publishing the app
 * install logs the app id under the tag "Facebook" instead of telling Facebook's servers.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class Settings {
    public static void publishInstallAsync(Context context, String applicationId) {
        Log.i("Facebook", "install published for " + applicationId);
    }
}
