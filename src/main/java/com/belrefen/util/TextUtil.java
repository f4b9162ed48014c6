/*
 * Treats null, whitespace-only, or the literal text "null" as empty.
 */
package com.belrefen.util;

public class TextUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || str.equals("null");
    }
}
