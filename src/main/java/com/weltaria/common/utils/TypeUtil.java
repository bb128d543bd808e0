/*
 * Turns config values into text for parsing and never returns null.
 */
package com.weltaria.common.utils;

public class TypeUtil {

    /** The object's text, or "" for null. */
    public static String ObjectToString(Object o) {
        return o == null ? "" : o.toString();
    }
}
