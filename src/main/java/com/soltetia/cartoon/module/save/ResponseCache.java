/*
 * Saves and loads single objects with Java serialization, in files named by the key in the cache
 * directory; writing the same key again replaces the file. Both methods log and swallow errors, so
 * a failed read returns null just as a missing file does, and a failed write gives the caller no
 * sign.
 */
package com.soltetia.cartoon.module.save;

import com.soltetia.cartoon.CartoonApplication;
import com.soltetia.cartoon.common.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps replies as serialized objects, one file a key in the app's cache folder.
 */
public class ResponseCache {

    public static Object readCache(String key) {
        File file = new File(CartoonApplication.getAppContext().getCacheDir(), key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

    public static void writeCache(Object object, String key) {
        File file = new File(CartoonApplication.getAppContext().getCacheDir(), key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // Throws, and the error is logged, if the object or anything it holds is not
            // Serializable.
            out.writeObject(object);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}
