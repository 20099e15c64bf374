/*
 * Stand-in for the Facebook SDK 3.x (the sign-in service is not rebuilt here): a session opens at
 * once as a signed-in user with a generated id and grants every permission asked for. Status
 * changes reach the callbacks on the main thread, as the SDK delivers them.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sessions share a per-process counter for user ids and each keeps its granted permissions and
 * registered callbacks. Every state change posts one main-thread call for each callback registered
 * at that moment.
 */
public class Session {
    private static long lastUserId = 100000000000000L;

    private final String applicationId;
    private final List<String> permissions = new ArrayList<String>();
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    String userId;

    private Session(String applicationId) {
        this.applicationId = applicationId;
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class Builder {
        private String applicationId;

        public Builder(Context context) {
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(applicationId);
        }
    }

    public static final class OpenRequest {
        public OpenRequest(Activity activity) {
        }
    }

    public static final class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    public void openForRead(OpenRequest openRequest) {
        synchronized (Session.class) {
            userId = String.valueOf(++lastUserId);
        }
        Log.i("Facebook", "signed in to " + applicationId + " as " + userId);
        setState(SessionState.OPENED);
    }

    /**
     * The SDK shows a dialog in which the user may refuse; here every permission asked for is
     * added and the token update is reported.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        for (String permission : newPermissionsRequest.permissions) {
            if (!permissions.contains(permission))
                permissions.add(permission);
        }
        setState(SessionState.OPENED_TOKEN_UPDATED);
    }

    public boolean isOpened() {
        return state != SessionState.CREATED;
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(permissions);
    }

    /** The stand-in signs in without starting Facebook's login activity, so no result is its own. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback))
            callbacks.add(callback);
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    private void setState(final SessionState newState) {
        state = newState;
        for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, newState, null);
                }
            });
        }
    }
}
