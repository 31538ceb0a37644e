// Stand-in for the carrier one-key login SDK (com.tencent.tendinsv), which no registry serves.
// Here: the result of OneKeyLoginManager.init; 1022 is success.
package com.tencent.tendinsv.listener;

public interface InitListener {

    void getInitStatus(int code, String result);
}
