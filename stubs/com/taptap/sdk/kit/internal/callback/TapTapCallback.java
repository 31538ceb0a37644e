// Stand-in for the TapTap SDK v4 (com.taptap.sdk, tap-kit), which no registry serves.
// Here: the outcome of a TapTap call: success, failure or cancel.
package com.taptap.sdk.kit.internal.callback;

import com.taptap.sdk.kit.internal.exception.TapTapException;

public interface TapTapCallback<T> {

    void onSuccess(T result);

    void onFail(TapTapException exception);

    void onCancel();
}
