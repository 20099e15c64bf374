/*
 * Stand-in for the purchase response of Amazon's in-app purchasing service (the Appstore is not
 * rebuilt here): the request it answers and how it ended.
 */
package com.amazon.device.iap.model;

public class PurchaseResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final RequestId mRequestId;
    private final RequestStatus mStatus;

    public PurchaseResponse(RequestId requestId, RequestStatus status) {
        mRequestId = requestId;
        mStatus = status;
    }

    public RequestId getRequestId() {
        return mRequestId;
    }

    public RequestStatus getRequestStatus() {
        return mStatus;
    }
}
