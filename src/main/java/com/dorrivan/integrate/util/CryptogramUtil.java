package com.dorrivan.integrate.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 签名工具
 */
public class CryptogramUtil {

    /**
     * UTF-8字节的MD5，32位小写十六进制
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encryptMD5(String str) {
        return md5(str);
    }
}
