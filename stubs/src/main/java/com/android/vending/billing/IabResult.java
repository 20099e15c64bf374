/*
 * Stand-in for the result object of Google Play's in-app billing helper (v3; the store is not
 * rebuilt here): a response code, 0 meaning success, and its message.
 */
package com.android.vending.billing;

public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public String getMessage() {
        return mMessage;
    }
}
