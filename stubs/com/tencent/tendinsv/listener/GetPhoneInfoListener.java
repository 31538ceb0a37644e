// Stand-in for the carrier one-key login SDK (com.tencent.tendinsv), which no registry serves.
// Here: the result of OneKeyLoginManager.getPhoneInfo; 1022 is success, with JSON {number, telecom, protocolName}.
package com.tencent.tendinsv.listener;

public interface GetPhoneInfoListener {

    void getPhoneInfoStatus(int code, String result);
}
