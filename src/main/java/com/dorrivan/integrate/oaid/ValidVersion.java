/*
 * Lists the OAID SDK versions that the code can tell apart.
 */
package com.dorrivan.integrate.oaid;

/**
 * 可识别的移动安全联盟OAID_SDK版本
 */
public enum ValidVersion {
    VERSION_1_0_10,
    VERSION_1_0_13,
    VERSION_1_0_23,
    VERSION_1_0_25
}
