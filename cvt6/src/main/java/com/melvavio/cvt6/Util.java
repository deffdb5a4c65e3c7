/*
 * Treats a string as blank only when it is null or empty; whitespace counts as content.
 */
package com.melvavio.cvt6;

public class Util {

    public static boolean isBlank(final String value) {
        return null == value || value.length() == 0;
    }
}
