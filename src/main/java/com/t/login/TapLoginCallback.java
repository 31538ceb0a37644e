/*
 * Callback through which the login flow reports a token JSON or a failure.
 */
package com.t.login;

public interface TapLoginCallback {

    void loginSuccess(String tokenJson);

    void loginFail();

}
