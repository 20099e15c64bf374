package com.sytera.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AVUtility {

    public static void DebugOut(String tag, String message) {
        Log.v(tag, message);
    }

    /**
     * Shows an alert with an "Ok" button on the UI thread of the current Unity activity, so it may be
     * called from Unity's thread.
     */
    public static void MakeDialogBox(final String title, final String message) {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("Ok", null)
                        .show();
            }
        });
    }
}
