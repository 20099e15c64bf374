/*
 * Stand-in for the Facebook SDK 3.x (the sign-in service is not rebuilt here): the session states
 * the stand-in session passes through.
 */
package com.facebook;

public enum SessionState {
    CREATED,
    OPENED,
    OPENED_TOKEN_UPDATED
}
