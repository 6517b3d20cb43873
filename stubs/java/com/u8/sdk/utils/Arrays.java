// Stand-in for the U8 framework's utils.Arrays: array helpers.
package com.u8.sdk.utils;

public class Arrays {
    /** True when the array holds the value (compared with equals). */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
