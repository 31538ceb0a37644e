// Stand-in for the TapTap SDK v4 (com.taptap.sdk, tap-login), which no registry serves.
// Here: a signed-in TapTap account; the stand-in never signs one in (see TapTapLogin).
package com.taptap.sdk.login;

public class TapTapAccount {
    private AccessToken accessToken;

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
