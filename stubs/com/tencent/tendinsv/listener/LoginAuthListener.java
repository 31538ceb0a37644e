// Stand-in for the carrier one-key login SDK (com.tencent.tendinsv), which no registry serves.
// Here: the result of OneKeyLoginManager.loginAuth; 1000 is success, with JSON {token}.
package com.tencent.tendinsv.listener;

public interface LoginAuthListener {

    void getLoginTokenStatus(int code, String result);
}
