/*
 * MD5 helpers that both delegate to DybAdUtils.encodeByMD5; encryptMD5 is an alias of md5.
 */
package com.dorrivan.integrate.util;

import com.dorrivan.gamecenter.sdk.utils.DybAdUtils;

/**
 * 签名工具
 */
public class CryptogramUtil {

    /**
     * UTF-8字节的MD5，32位小写十六进制
     */
    public static String md5(String str) {
        return DybAdUtils.encodeByMD5(str);
    }

    public static String encryptMD5(String str) {
        return md5(str);
    }
}
