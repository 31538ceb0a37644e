// Stand-in for the TapTap SDK v4 (com.taptap.sdk, tap-login), which no registry serves.
// Here: the MAC token of a signed-in TapTap account (kid, token type, MAC key and algorithm, scopes);
// the stand-in never signs one in (see TapTapLogin), so it issues none.
package com.taptap.sdk.login;

import java.util.Set;

public class AccessToken {
    private String kid;
    private String tokenType;
    private String macKey;
    private String macAlgorithm;
    private Set<String> scopes;

    public String getKid() {
        return kid;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getMacKey() {
        return macKey;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }

    public Set<String> getScopes() {
        return scopes;
    }
}
