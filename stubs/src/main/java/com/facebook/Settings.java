package com.facebook;

import android.content.Context;

// SKELETON: to be written
public final class Settings {
    public static void publishInstallAsync(Context context, String applicationId) {}
}
