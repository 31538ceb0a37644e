// Stand-in for the TapTap SDK v4 (com.taptap.sdk, tap-kit), which no registry serves.
// Here: the error a TapTapCallback's onFail receives.
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {

    public TapTapException(String message) {
        super(message);
    }
}
