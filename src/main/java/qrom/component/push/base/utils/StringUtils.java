/*
 * String helpers: null counts as empty, and toHexString writes two lowercase hex digits per byte.
 */
package qrom.component.push.base.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        // Masking with 0xff prints byte -1 as ff.
        for (byte b : bytes)
            hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }
}
