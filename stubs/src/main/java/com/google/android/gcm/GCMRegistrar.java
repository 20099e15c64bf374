/*
 * Stand-in for GCM's client library (Google's push service is not served here): registering makes
 * a registration id for the sender on the device, keeps it in SharedPreferences and hands it to the
 * app's "<package name>.GCMIntentService" as GCM's REGISTRATION intent; unregistering forgets it and
 * tells the service the same way.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String REG_ID = "regId";

    /** The stand-in itself is the push service, so every device has it. */
    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(REG_ID, "");
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    public static void register(Context context, String... senderIds) {
        String regId = senderIds[0] + ":" + UUID.randomUUID();
        prefs(context).edit().putString(REG_ID, regId).commit();
        context.startService(serviceIntent(context, REGISTRATION).putExtra("registration_id", regId));
    }

    public static void unregister(Context context) {
        prefs(context).edit().remove(REG_ID).commit();
        context.startService(serviceIntent(context, REGISTRATION).putExtra("unregistered", context.getPackageName()));
    }

    /** GCM hands its intents to the service named "<package name>.GCMIntentService". */
    static Intent serviceIntent(Context context, String action) {
        return new Intent(action).setClassName(context, context.getPackageName() + ".GCMIntentService");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
