package com.sytera.utility.amazoninapp;

import android.app.Activity;

// SKELETON: to be written
public class AVAmazonBillingManager {
    public AVAmazonBillingManager(Activity activity) {}
    public void requestPurchase(String sku) {}
}
