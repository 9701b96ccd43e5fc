/*
 * Shows a short toast from a string resource through the application context, so no activity is
 * needed.
 */
package com.soltetia.cartoon.common.utils;

import android.widget.Toast;

import com.soltetia.cartoon.CartoonApplication;

public class ToastUtils {

    public static void show(int resId) {
        Toast.makeText(CartoonApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
