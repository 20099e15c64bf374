/*
 * Stand-in for the listener of Amazon's in-app purchasing service (the Appstore is not rebuilt
 * here): receives the response to each purchase request.
 */
package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;

public interface PurchasingListener {
    void onPurchaseResponse(PurchaseResponse response);
}
