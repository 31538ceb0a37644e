// Stand-in for the TapTap SDK v4 (com.taptap.sdk, tap-login), which no registry serves.
// Here: a sign-in service that cannot be reached: there is no TapTap client or server behind it, so no
// account is ever signed in. loginWithScopes answers onFail on the main thread: "not initialized"
// before TapTapSdk.init, otherwise "TapTap sign-in is not available".
package com.taptap.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

public class TapTapLogin {
    private static TapTapAccount sCurrentAccount;

    public static synchronized TapTapAccount getCurrentTapAccount() {
        return sCurrentAccount;
    }

    /**
     * The activity and scopes are never read in this stub, while the TapTap SDK signs in from that
     * activity, asks for those scopes, and answers onSuccess with the account once the user
     * agrees, or onCancel when the user backs out.
     */
    public static void loginWithScopes(Activity activity, String[] scopes, final TapTapCallback<TapTapAccount> callback) {
        final TapTapException error = TapTapSdk.isInitialized()
                ? new TapTapException("TapTap sign-in is not available: no TapTap client or service")
                : new TapTapException("TapTapSdk is not initialized");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(error);
            }
        });
    }

    public static synchronized void logout() {
        sCurrentAccount = null;
    }
}
