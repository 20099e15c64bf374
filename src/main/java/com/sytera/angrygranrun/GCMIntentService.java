package com.sytera.angrygranrun;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.sytera.notifications.AVNotifications;
import com.unity3d.player.UnityPlayer;

/**
 * Receives what GCM sends the app: a new registration id goes to Unity as AVNotifications passes
 * on an existing one, and a pushed message is shown as a notification.
 */
public class GCMIntentService extends GCMBaseIntentService {

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.v("GCM", "Registered: " + registrationId);
        UnityPlayer.UnitySendMessage("AVNotificationManager", "GcmidRegistered", registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.v("GCM", "Unregistered: " + registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        new AVNotifications(context).showNotification(intent.getStringExtra("title"), intent.getStringExtra("message"));
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.v("GCM", "Error: " + errorId);
    }
}
