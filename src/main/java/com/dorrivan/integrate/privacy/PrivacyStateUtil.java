package com.dorrivan.integrate.privacy;

/**
 * 隐私协议同意状态，与GW共用同一份记录
 */
public class PrivacyStateUtil extends com.dorrivan.gamecenter.sdk.utils.PrivacyStateUtil {
}
