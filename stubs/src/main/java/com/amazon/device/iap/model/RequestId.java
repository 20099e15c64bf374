/*
 * Stand-in for the request id of Amazon's in-app purchasing service (the Appstore is not rebuilt
 * here): a new random id for each request.
 */
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {
    private final String mId = UUID.randomUUID().toString();

    @Override
    public String toString() {
        return mId;
    }
}
