package com.sytera.inappbilling;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.sytera.utility.AVUtility;
import com.unity3d.player.UnityPlayer;

/**
 * Google Play in-app billing for the game. Every outcome is sent to the Unity object
 * "AVInAppBillingManager": PurchaseSucceeded or PurchaseFailed with the product id, ProductRestored
 * with each owned product id, then RestoreFinished with "true" or "false".
 */
public class InAppBilling {
    private static final String TAG = "InAppBilling";
    private static final String UNITY_OBJECT = "AVInAppBillingManager";
    // Purchase flows come back to the activity's onActivityResult under this request code.
    private static final int RC_REQUEST = 10001;

    private Activity m_Activity;
    private IabHelper m_Helper;
    // Set once the billing service has answered setup; until then, and after onDestroy, requests
    // fail at once.
    private boolean m_BillingReady = false;

    public void onCreate(Activity activity) {
        m_Activity = activity;
        m_Helper = new IabHelper(activity);
        m_Helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                AVUtility.DebugOut(TAG, "Setup finished: " + result.getMessage());
                m_BillingReady = result.isSuccess();
            }
        });
    }

    public void RequestPurchase(final String id) {
        if (!m_BillingReady) {
            UnityPlayer.UnitySendMessage(UNITY_OBJECT, "PurchaseFailed", id);
            return;
        }
        m_Helper.launchPurchaseFlow(m_Activity, id, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result) {
                AVUtility.DebugOut(TAG, "Purchase of " + id + " finished: " + result.getMessage());
                UnityPlayer.UnitySendMessage(UNITY_OBJECT, result.isSuccess() ? "PurchaseSucceeded" : "PurchaseFailed", id);
            }
        });
    }

    public void RestorePurchases() {
        if (!m_BillingReady) {
            UnityPlayer.UnitySendMessage(UNITY_OBJECT, "RestoreFinished", "false");
            return;
        }
        m_Helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                AVUtility.DebugOut(TAG, "Restore finished: " + result.getMessage());
                if (result.isSuccess()) {
                    for (String sku : inventory.getAllOwnedSkus()) {
                        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "ProductRestored", sku);
                    }
                }
                UnityPlayer.UnitySendMessage(UNITY_OBJECT, "RestoreFinished", String.valueOf(result.isSuccess()));
            }
        });
    }

    /** Returns true only for results of this class's purchase flow; the caller handles the rest. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return m_Helper.handleActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        m_BillingReady = false;
        m_Helper.dispose();
    }
}
