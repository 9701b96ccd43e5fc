/*
 * Keeps the application context in a static field set once in onCreate, so static helpers can
 * reach a Context without being handed one.
 */
package com.soltetia.cartoon;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the app context for the helpers that take none (toasts, response cache, offline database).
 */
public class CartoonApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
