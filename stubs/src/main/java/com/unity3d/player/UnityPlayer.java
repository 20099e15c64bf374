/*
 * Stand-in for the Unity engine's player view (the engine is not rebuilt here). It is a plain view,
 * and UnitySendMessage stands in for the game's scripts by logging each message under the tag
 * "Unity", so a run shows what the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i("Unity", gameObject + "." + method + "(" + argument + ")");
    }
}
