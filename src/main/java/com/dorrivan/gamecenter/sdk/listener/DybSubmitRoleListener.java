/*
 * SdkManager.submitRole calls it once per report, passing the failure data as message.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 角色信息上报结果回调
 */
public interface DybSubmitRoleListener {
    void onSuccess();

    void onFailed(String msg);
}
