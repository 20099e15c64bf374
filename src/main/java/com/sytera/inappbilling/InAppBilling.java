package com.sytera.inappbilling;

import android.app.Activity;
import android.content.Intent;

// SKELETON: to be written
public class InAppBilling {
    public void onCreate(Activity activity) {}
    public void RequestPurchase(String id) {}
    public void RestorePurchases() {}
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
    public void onDestroy() {}
}
