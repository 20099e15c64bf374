/*
 * Stand-in for GCM's client library (Google's push service is not served here): the receiver the
 * manifest declares for GCM's intents, handing each one to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(GCMRegistrar.serviceIntent(context, intent.getAction()).putExtras(intent));
    }
}
