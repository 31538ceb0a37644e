/*
 * Null-or-empty test; whitespace-only strings count as non-empty.
 */
package com.tencent.tendinsv.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
