/*
 * A single callback fired once the user accepts the privacy terms.
 */
package com.dorrivan.integrate.callback;

/**
 * 用户同意隐私协议及权限说明后回调
 */
public interface PrivacyAgreementListener {

    void onAgreePrivacy();
}
