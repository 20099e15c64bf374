/*
 * Stand-in for Google Play's in-app billing service (v3) and its IabHelper (the store is not
 * rebuilt here). Nothing is ever paid: a purchase flow opens no store and answers through the
 * activity's onActivityResult with RESULT_CANCELED for its request code, so it ends not bought.
 * A restore lists only the products a test marked owned with markOwned.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    private static final Set<String> sOwned = new LinkedHashSet<String>();

    private final Handler mHandler;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /** Test hook: the account now owns this product. */
    public static void markOwned(String sku) {
        sOwned.add(sku);
    }

    public IabHelper(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    /** The service binds asynchronously; its answer arrives on the main thread. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * The store would show its purchase screen and return to the activity; here the user backs out
     * at once, so the activity receives RESULT_CANCELED for requestCode, as Android delivers it.
     */
    public void launchPurchaseFlow(final Activity activity, String sku, final int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, requestCode, Activity.RESULT_CANCELED, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Returns whether the result belonged to the pending purchase flow. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mRequestCode)
            return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (resultCode == Activity.RESULT_CANCELED)
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."));
        else
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."));
        return true;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory(new ArrayList<String>(sOwned));
        mHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /** Unbinds: answers still queued are dropped and no pending flow is reported. */
    public void dispose() {
        mHandler.removeCallbacksAndMessages(null);
        mPurchaseListener = null;
    }
}
