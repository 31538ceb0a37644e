/*
 * Null-or-empty check; a string of spaces counts as non-empty.
 */
package com.ta.utdid2.a.a;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
