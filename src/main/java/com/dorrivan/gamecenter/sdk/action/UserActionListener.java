/*
 * Two-way callback for a UserAction result; the payload type depends on the call.
 */
package com.dorrivan.gamecenter.sdk.action;

/**
 * Result of a UserAction call, delivered on the main thread.
 */
public interface UserActionListener {
    void onSuccess(Object data);

    void onFailed(Object data);
}
