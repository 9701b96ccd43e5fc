/*
 * Null-tolerant checks shared across the app. Null and empty count alike as empty, and
 * toSafeString turns null into an empty string.
 */
package com.soltetia.cartoon.common.utils;

import java.util.Collection;

public class CommonUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isTextEmpty(String text) {
        return isEmpty(text);
    }

    public static String toSafeString(String text) {
        return text == null ? "" : text;
    }
}
