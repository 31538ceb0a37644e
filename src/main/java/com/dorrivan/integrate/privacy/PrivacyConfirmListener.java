package com.dorrivan.integrate.privacy;

import com.dorrivan.gamecenter.sdk.listener.DybPrivacyConfirmListener;

/**
 * 用户确认隐私协议（及权限说明）后回调onConfirm，与GW的DybPrivacyConfirmListener相同
 */
public interface PrivacyConfirmListener extends DybPrivacyConfirmListener {
}
