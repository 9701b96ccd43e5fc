/*
 * Holds the server base address and storage folders; SERVER_URL must end with a slash, because
 * HttpRequests appends paths straight after it.
 */
package com.soltetia.cartoon.config;

import android.os.Environment;

public class AppConfig {

    /** The manga server; the default is the stand-in server on this machine. */
    public static String SERVER_URL = "http://localhost:8080/";

    /** The app's folder. */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/cartoon/";

    /** The folder a saved section downloads to. */
    public static final String DEFAULT_LOCAL_URL = ROOT_DIR + "download/";
}
