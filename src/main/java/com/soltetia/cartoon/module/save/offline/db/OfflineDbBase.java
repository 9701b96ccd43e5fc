/*
 * Shares one SQLiteOpenHelper among static callers through a reference count guarded by the class
 * lock. getDatabase builds the helper on the first open and returns its writable database, and
 * closeDatabase closes the helper when the count falls back to zero. update and delete show the
 * pattern subclasses follow: open, run, log any error, then close in finally so the count stays
 * balanced.
 */
package com.soltetia.cartoon.module.save.offline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soltetia.cartoon.CartoonApplication;
import com.soltetia.cartoon.common.utils.LogUtils;

/**
 * The offline database. Each getDatabase is paired with a closeDatabase; the database is closed
 * when the last open use closes it, so a use under way is never cut short.
 */
public class OfflineDbBase {

    private static OfflineDbHelper dbHelper;
    /**
     * The number of getDatabase calls not yet matched by closeDatabase; a missing close leaves the
     * database open, and an extra close is ignored at zero.
     */
    private static int openCount;

    protected static synchronized SQLiteDatabase getDatabase() {
        // The post-increment tests the old value, so only the first open of a cycle builds a
        // helper; for example, going from 0 to 1 creates it and going from 1 to 2 reuses it.
        if (openCount++ == 0) {
            dbHelper = new OfflineDbHelper(CartoonApplication.getAppContext());
        }
        return dbHelper.getWritableDatabase();
    }

    protected static synchronized void closeDatabase() {
        // The openCount > 0 test stops an unmatched close from driving the count negative.
        if (openCount > 0 && --openCount == 0) {
            dbHelper.close();
        }
    }

    protected static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    protected static void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getDatabase();
        try {
            db.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeDatabase();
        }
    }

    protected static void delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getDatabase();
        try {
            db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeDatabase();
        }
    }

    private static class OfflineDbHelper extends SQLiteOpenHelper {

        OfflineDbHelper(Context context) {
            // Database file name and schema version 1; onCreate runs only when the database file
            // does not yet exist.
            super(context, "offline_cartoon.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every download-table column except _id has a default, so an insert may leave any of
            // them out.
            db.execSQL("CREATE TABLE offline_cartoon_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " cartoonid INTEGER DEFAULT 0, cartoonname TEXT DEFAULT '', cartoonpic TEXT DEFAULT '',"
                    + " sectionid INTEGER DEFAULT 0, sectionname TEXT DEFAULT '', sectionnametitle TEXT DEFAULT '',"
                    + " chaptertype INTEGER DEFAULT 0, offlinestate INTEGER DEFAULT 0, localurl TEXT DEFAULT '',"
                    + " sectionsort INTEGER DEFAULT 0, curcount INTEGER DEFAULT 0, count INTEGER DEFAULT 0,"
                    + " isover INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE history_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, mangaid INTEGER,"
                    + " readsection TEXT, readsectionid INTEGER, readsectiontitle TEXT, readsectionpage INTEGER,"
                    + " readsectionapppage INTEGER, clip_page INTEGER, synctime TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
