/*
 * Treats null, empty and whitespace-only strings alike as empty, e.g. "  " is empty.
 */
package com.galsaza.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isBlank(String text) {
        return isEmpty(text);
    }
}
