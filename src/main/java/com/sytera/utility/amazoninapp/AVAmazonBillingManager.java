package com.sytera.utility.amazoninapp;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;
import com.sytera.utility.AVUtility;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Amazon Appstore in-app purchases. Each response is sent to the Unity object
 * "AVAmazonInAppManager" as PurchaseSucceeded or PurchaseFailed with the requested SKU.
 */
public class AVAmazonBillingManager implements PurchasingListener {
    private static final String TAG = "AVAmazonBillingManager";
    private static final String UNITY_OBJECT = "AVAmazonInAppManager";

    // A response names only its request, so the SKU of each request is kept until it is answered.
    private final Map<RequestId, String> m_PendingSkus = new HashMap<RequestId, String>();

    public AVAmazonBillingManager(Activity activity) {
        PurchasingService.registerListener(activity.getApplicationContext(), this);
    }

    public void requestPurchase(String sku) {
        RequestId requestId = PurchasingService.purchase(sku);
        AVUtility.DebugOut(TAG, "Requested purchase of " + sku + ", request " + requestId);
        m_PendingSkus.put(requestId, sku);
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        String sku = m_PendingSkus.remove(response.getRequestId());
        AVUtility.DebugOut(TAG, "Purchase response for " + sku + ": " + response.getRequestStatus());
        boolean bought = response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL;
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, bought ? "PurchaseSucceeded" : "PurchaseFailed", sku);
    }
}
