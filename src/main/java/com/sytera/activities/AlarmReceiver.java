/*
 * Handles a broadcast carrying title, message and identifier extras by showing them as a
 * notification. When AVUnityActivity.CurrentInstance is set, it reuses that activity's
 * notification manager. Otherwise it builds a new AVNotifications from the broadcast context, so a
 * notification still appears when no activity instance exists.
 */
package com.sytera.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sytera.angrygranrunbase.AVUnityActivity;
import com.sytera.notifications.AVNotifications;

public class AlarmReceiver extends BroadcastReceiver {

    private void showNotification(Context context, Intent intent) {
        Log.v("AVNotifications", "showNotification");
        String title = intent.getExtras().getString("title");
        String message = intent.getExtras().getString("message");
        // getInt yields 0 when the identifier extra is absent.
        int identifier = intent.getExtras().getInt("identifier");
        if (AVUnityActivity.CurrentInstance != null) {
            AVUnityActivity.CurrentInstance.getNotificationManager().showNotification(title, message, identifier);
        }
        else {
            Log.v("AVNotifications", "New instance created.");
            AVNotifications newInstance = new AVNotifications(context);
            newInstance.showNotification(title, message, identifier);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("AVNotifications", "onReceive");
        showNotification(context, intent);
    }
}
