/*
 * Stand-in for Amazon's in-app purchasing service (the Appstore is not rebuilt here). Nothing is
 * ever paid: each purchase request gets a new request id and its response, FAILED, is delivered
 * to the registered listener on the main thread.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;

public final class PurchasingService {
    private static PurchasingListener sListener;
    private static Handler sHandler;

    public static void registerListener(Context context, PurchasingListener listener) {
        sListener = listener;
        sHandler = new Handler(context.getMainLooper());
    }

    public static RequestId purchase(String sku) {
        final RequestId requestId = new RequestId();
        final PurchasingListener listener = sListener;
        sHandler.post(new Runnable() {
            public void run() {
                listener.onPurchaseResponse(new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.FAILED));
            }
        });
        return requestId;
    }
}
