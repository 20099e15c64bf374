package com.sytera.utility;

import android.app.Activity;

// SKELETON: to be written
public class AVTwitterUtility {
    public AVTwitterUtility(Activity activity) {}
    public void login() {}
    public boolean isLoggedIn() { return false; }
    public void postMessage(String message) {}
}
