/*
 * Sends throwables to the error log under one fixed tag, with message and stack trace;
 * logException only forwards to e.
 */
package com.soltetia.cartoon.common.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "cartoon";

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void logException(Throwable throwable) {
        e(throwable);
    }
}
