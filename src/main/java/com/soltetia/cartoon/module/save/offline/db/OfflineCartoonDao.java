/*
 * Stores and reads one row per saved section in offline_cartoon_table, keyed by the pair cartoonid
 * and sectionid. Each row holds the download state, page counts, local path, names, cover and sort
 * position. Most public methods take a handle from getDatabase, run one query or a batch of
 * writes, and release it with closeDatabase, usually in a finally block. The private query helpers
 * take that handle as an argument and close only their cursors, so getAllDownloads and
 * getAllDownloadsWithHistory can run many queries on one handle and close it once. Methods that
 * add sections try an update first and insert only when no row matched. Rows whose offlinestate is
 * 6 are set apart: they are counted as complete, they are the only targets of next and previous
 * navigation, and the state-update methods never change them.
 */
package com.soltetia.cartoon.module.save.offline.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.soltetia.cartoon.bean.MangaDetailBean;
import com.soltetia.cartoon.bean.MangaDownloadBean;
import com.soltetia.cartoon.bean.MangaSectionBean;
import com.soltetia.cartoon.bean.OfflineDetailBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.entity.MangaSectionEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on OfflineDbBase for getDatabase, closeDatabase, closeCursor and the update and delete
 * helpers that the simpler writers below call.
 */
public class OfflineCartoonDao extends OfflineDbBase {

    /**
     * 获取章节本地保存地址
     */
    public static String getLocalUrl(int cartoonId, int sectionId) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        // Stays null when no row matches the pair or when the query throws, so callers cannot tell
        // those two cases apart; a stored NULL localurl also comes back as null.
        String localUrl = null;
        try {
            String sql = "SELECT localurl FROM offline_cartoon_table WHERE cartoonid = ? AND sectionid =?";
            String[] selections = new String[]{String.valueOf(cartoonId), String.valueOf(sectionId)};
            cursor = db.rawQuery(sql, selections);
            // Only the first matching row is read; if the pair occurs more than once, the other
            // rows are ignored.
            if (cursor.moveToFirst()) {
                localUrl = cursor.getString(cursor.getColumnIndexOrThrow("localurl"));
            }
        } catch (Exception ex) {
            LogUtils.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return localUrl;
    }


    /**
     * 查询某个漫画的章节-是否下载完成
     *
     * @param cartoonId 漫画id
     */
    public static boolean isSectionDownloaded(int cartoonId, int sectionId) {
        SQLiteDatabase db = getDatabase();
        // The result is true only when a row exists and its offlinestate is exactly 6; a missing
        // row, any other state, or a query error all give false.
        boolean isHas = false;
        Cursor cursor = null;
        try {
            String sql = "SELECT offlinestate FROM offline_cartoon_table WHERE cartoonid = ? AND sectionid =?";
            String[] selections = new String[]{String.valueOf(cartoonId), String.valueOf(sectionId)};
            cursor = db.rawQuery(sql, selections);
            if (cursor.moveToFirst()) {
                int state = cursor.getInt(cursor.getColumnIndexOrThrow("offlinestate"));
                if (6 == state) {
                    isHas = true;
                }
            }
        } catch (Exception ex) {
            LogUtils.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return isHas;
    }

    /**
     * 查询sectionSort
     *
     * @param cartoonId 漫画id
     * @param sectionId 章节id
     */
    public static int getSectionSort(int cartoonId, int sectionId) {
        SQLiteDatabase db = getDatabase();
        // A missing row or a failed query returns -1, which getNextSectionId and getPrevSectionId
        // treat the same way as a stored sort of 0 or below.
        int sectionSort = -1;
        Cursor cursor = null;
        try {
            String sql = "SELECT sectionsort FROM offline_cartoon_table WHERE cartoonid = ? AND sectionid =?";
            String[] selections = new String[]{String.valueOf(cartoonId), String.valueOf(sectionId)};
            cursor = db.rawQuery(sql, selections);
            if (cursor.moveToFirst()) {
                sectionSort = cursor.getInt(cursor.getColumnIndexOrThrow("sectionsort"));
            }
        } catch (Exception ex) {
            LogUtils.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return sectionSort;
    }

    /**
     * 查询下一章
     *
     * @param cartoonId 漫画id
     * @param sectionId 当前章节id
     */
    public static int getNextSectionId(int cartoonId, int sectionId) {
        int nextSectionId = -1;
        // getSectionSort opens and closes its own handle, so it finishes completely before this
        // method calls getDatabase.
        int sectionSort = getSectionSort(cartoonId, sectionId);
        // A current section with no row, or with a sectionsort of 0 or lower, has no position to
        // compare against, so -1 is returned without running the second query.
        if (sectionSort <= 0) {
            return nextSectionId;
        }
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            // Picks the nearest later section in state 6. With state-6 rows at sectionsort 1, 4
            // and 7 and a current sort of 3, ascending order puts 4 first and its sectionid is
            // returned; closer rows in other states are skipped. sectionSort is an int, so the
            // concatenation inserts a plain number into the SQL.
            String sql = "SELECT sectionid FROM offline_cartoon_table WHERE cartoonid = ? AND sectionsort > " + sectionSort
                    + " AND offlinestate = ? order by sectionsort asc";
            String[] selections = new String[]{String.valueOf(cartoonId), String.valueOf(6)};
            cursor = db.rawQuery(sql, selections);
            if (cursor.moveToFirst()) {
                nextSectionId = cursor.getInt(cursor.getColumnIndexOrThrow("sectionid"));
            }
        } catch (Exception ex) {
            LogUtils.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return nextSectionId;
    }

    /**
     * 查询上一章
     *
     * @param cartoonId 漫画id
     * @param sectionId 当前章节id
     */
    public static int getPrevSectionId(int cartoonId, int sectionId) {
        // Follows the same steps as getNextSectionId, in the other direction. With state-6 rows at
        // sectionsort 1, 4 and 7 and the current section at 7, the query below yields the row at
        // 4; the current section at 1 gives -1.
        int prevSectionId = -1;
        int sectionSort = getSectionSort(cartoonId, sectionId);
        if (sectionSort <= 0) {
            return prevSectionId;
        }
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            // Candidates are state-6 rows with a lower sectionsort. Among them, the row with the
            // highest sectionsort is returned.
            String sql = "SELECT sectionid FROM offline_cartoon_table WHERE cartoonid = ? AND sectionsort < " + sectionSort
                    + " AND offlinestate = ? order by sectionsort desc";
            String[] selections = new String[]{String.valueOf(cartoonId), String.valueOf(6)};
            cursor = db.rawQuery(sql, selections);
            if (cursor.moveToFirst()) {
                prevSectionId = cursor.getInt(cursor.getColumnIndexOrThrow("sectionid"));
            }
        } catch (Exception ex) {
            LogUtils.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return prevSectionId;
    }

    /**
     * 查询漫画下载章节的本地地址(去重)
     *
     * @param cartoonId 漫画id
     */
    public static ArrayList<String> getLocalUrls(int cartoonId) {
        ArrayList<String> list = new ArrayList<String>();
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            // DISTINCT collapses sections that share the same localurl, so the list has one entry
            // per stored path, not one per section. A cartoon with no rows gives an empty list.
            String sql = "SELECT distinct localurl FROM offline_cartoon_table WHERE cartoonid =? ";
            String[] selections = new String[]{String.valueOf(cartoonId)};
            cursor = db.rawQuery(sql, selections);
            while (cursor.moveToNext()) {
                String localUrl = cursor.getString(cursor.getColumnIndexOrThrow("localurl"));
                // DISTINCT works on stored values, so null and an empty localurl come back as
                // separate rows. Both become DEFAULT_LOCAL_URL, and that path can then appear
                // twice in the list.
                if (!TextUtils.isEmpty(localUrl)) {
                    list.add(localUrl);
                } else {
                    list.add(AppConfig.DEFAULT_LOCAL_URL);
                }
            }
        } catch (Exception ex) {
            LogUtils.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return list;
    }

    /**
     * 查询下载过的漫画id
     */
    private static ArrayList<Integer> getDistinctCartoonIds(SQLiteDatabase db) {
        // Returns null only for a null handle; an empty table gives an empty list, and a query
        // error gives the rows read so far. The caller owns the handle and must close it.
        if (null == db) {
            return null;
        }
        ArrayList<Integer> list = new ArrayList<Integer>();
        Cursor cursor = null;
        try {
            String sql = "SELECT\tdistinct cartoonid  FROM offline_cartoon_table order by _id desc";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                list.add(cursor.getInt(cursor.getColumnIndexOrThrow("cartoonid")));
            }
        } catch (Exception ex) {
            LogUtils.e(ex);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * 查询下载过得详情
     */
    public static ArrayList<OfflineDetailBean> getOfflineDetails(int cartoonId) {
        ArrayList<OfflineDetailBean> list = new ArrayList<OfflineDetailBean>();
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            // The getters below read columns by position, so this select list (sectionid,
            // sectionname, curcount, count, offlinestate, cartoonpic) must stay in step with
            // indices 0 to 5. Rows sort by sectionsort, and sectionid breaks ties such as several
            // rows with sort 0.
            String sql = "SELECT sectionid,sectionname,curcount,count,offlinestate,cartoonpic "
                    + " FROM offline_cartoon_table WHERE cartoonid = ? order by sectionsort,sectionid";
            String[] selections = new String[]{"" + cartoonId};
            cursor = db.rawQuery(sql, selections);
            while (cursor.moveToNext()) {
                OfflineDetailBean detailBean = new OfflineDetailBean();
                // The cartoon id comes from the argument rather than a column, because the WHERE
                // clause already fixes it for every row.
                detailBean.setMangaId(cartoonId);
                detailBean.setSectionId(cursor.getInt(0));
                detailBean.setSectionName(cursor.getString(1));
                detailBean.setOfflineCurCount(cursor.getInt(2));
                detailBean.setOfflineCount(cursor.getInt(3));
                detailBean.setOfflineState(cursor.getInt(4));
                detailBean.setShowCover(cursor.getString(5));
                list.add(detailBean);
            }
        } catch (Exception ex) {
            LogUtils.e(ex);
            // The finally block still closes the cursor and the database before this fresh empty
            // list is returned, so a failure partway through discards the rows already read.
            return new ArrayList<OfflineDetailBean>();
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return list;
    }

    /**
     * 查询排序为0的章节id列表
     */
    public static ArrayList<Integer> getSectionIds(int cartoonId) {
        ArrayList<Integer> ids = new ArrayList<>();
        String[] selections = new String[]{String.valueOf(cartoonId), String.valueOf(0)};
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            // Selects sections whose sectionsort is 0. getNextSectionId and getPrevSectionId
            // cannot navigate from these rows, and updateSectionSorts can give them a position.
            String sql = "SELECT sectionid  FROM offline_cartoon_table WHERE cartoonid = ? AND sectionsort =? ";
            cursor = db.rawQuery(sql, selections);
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("sectionid")));
            }
        } catch (Exception ex) {
            LogUtils.e(ex);
            // Returns null on a query error but an empty list when no row matches, so callers need
            // both checks.
            return null;
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return ids;
    }

    /**
     * 更新章节排序(可批量更新)
     */
    public static void updateSectionSorts(ArrayList<MangaSectionBean> sectionBeans) {
        if (CommonUtils.isEmpty(sectionBeans)) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        try {
            // All updates share one transaction, marked successful only after the loop finishes.
            // An exception therefore rolls back every sort set so far once endTransaction runs.
            db.beginTransaction();
            for (MangaSectionBean sectionBean : sectionBeans) {
                // Each update matches on sectionid alone, so every row with that sectionid gets
                // the new sort, whatever its cartoonid.
                String[] whereArgs = new String[]{String.valueOf(sectionBean.getSectionId())};
                String whereClause = "sectionid = ? ";
                ContentValues values = new ContentValues();
                values.put("sectionsort", sectionBean.getSectionSort());
                db.update("offline_cartoon_table", values, whereClause, whereArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtils.e(ex);
        } finally {
            // The null check lets the finally block run when getDatabase gave no handle; in that
            // case beginTransaction already threw and no transaction exists to end.
            if (null != db) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    /***
     * 删除下载
     */
    public static void deleteCartoon(int cartoonId) {
        String[] whereArgs = new String[]{String.valueOf(cartoonId)};
        String whereClause = "cartoonid =?";
        // Removes every section row of the cartoon through the base delete helper; deleteSection
        // narrows the match to a single sectionid.
        delete("offline_cartoon_table", whereClause, whereArgs);
    }

    /***
     * 删除下载章节
     */
    public static void deleteSection(int cartoonId, int sectionId) {
        String[] whereArgs = new String[]{String.valueOf(cartoonId), String.valueOf(sectionId)};
        String whereClause = "cartoonid =? AND sectionid =?";
        delete("offline_cartoon_table", whereClause, whereArgs);
    }

    /**
     * 获取下载过的漫画
     */
    public static ArrayList<MangaDownloadBean> getAllDownloads() {
        ArrayList<MangaDownloadBean> list = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        // The same handle goes to both helpers, which close only their cursors; the single
        // closeDatabase below releases it after every cartoon has been queried. A null handle
        // makes getDistinctCartoonIds return null, and an empty list comes back.
        ArrayList<Integer> cartoonIds = getDistinctCartoonIds(db);
        if (null != cartoonIds && cartoonIds.size() > 0) {
            for (int cartoonId : cartoonIds) {
                // Runs one query per cartoon id. A cartoon whose query throws comes back as null
                // and is left out, so the rest of the list is still built.
                MangaDownloadBean downloadBean = queryDownloadBean(cartoonId, db);
                if (null != downloadBean) {
                    list.add(downloadBean);
                }
            }
        }
        closeDatabase();
        return list;
    }

    /**
     * 查询某个漫画各章节的下载状态与页数
     */
    public static ArrayList<MangaSectionEntity> getSectionEntities(int cartoonId) {
        ArrayList<MangaSectionEntity> list = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            // Unlike getOfflineDetails there is no ORDER BY, so the list follows whatever order
            // the query returns. A cartoon with no rows gives an empty list; a query error gives
            // the entries read before it.
            String sql = "SELECT offlinestate,count,sectionid,curcount FROM offline_cartoon_table WHERE cartoonid =? ";
            String[] selections = new String[]{String.valueOf(cartoonId)};
            cursor = db.rawQuery(sql, selections);
            while (cursor.moveToNext()) {
                MangaSectionEntity sectionEntity = new MangaSectionEntity();
                sectionEntity.setSectionId(cursor.getInt(cursor.getColumnIndexOrThrow("sectionid")));
                sectionEntity.setOfflineState(cursor.getInt(cursor.getColumnIndexOrThrow("offlinestate")));
                sectionEntity.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("count")));
                sectionEntity.setCurCount(cursor.getInt(cursor.getColumnIndexOrThrow("curcount")));
                list.add(sectionEntity);
            }
        } catch (Exception ex) {
            LogUtils.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return list;
    }

    /**
     * 单个查询下载过得bean
     */
    private static MangaDownloadBean queryDownloadBean(int cartoonId, SQLiteDatabase db) {
        // Returns null for a null handle or a query error. Otherwise the result is non-null, even
        // when the cartoon has no rows.
        if (null == db) {
            return null;
        }
        String[] selections = new String[]{String.valueOf(cartoonId)};
        // Every row shares the one cartoonid, so this ORDER BY does not rank the rows against each
        // other. The first-non-empty picks below follow whatever row order the query yields.
        String sql = "SELECT cartoonname,cartoonpic,offlinestate,sectionname,sectionnametitle,isover FROM offline_cartoon_table WHERE cartoonid =? ORDER BY cartoonid DESC ";
        Cursor cursor = null;
        MangaDownloadBean downloadBean = new MangaDownloadBean();
        try {
            String cartoonName = "";
            String cartoonPic = "";
            String sectionName = "";
            String sectionNameTitle = "";
            // The summary starts from state 6 and zero counts. A cartoon with no rows therefore
            // still yields a bean with empty names, both counts at 0 and downState 6.
            int offlineState = 6;
            int complete = 0;
            int download = 0;
            cursor = db.rawQuery(sql, selections);
            while (cursor.moveToNext()) {
                int currOfflinestate = cursor.getInt(cursor.getColumnIndexOrThrow("offlinestate"));
                // Example: rows in states 6, 6, 4 and 3 give complete 2, download 1 and downState
                // 5; rows in state 3 add to neither count. A single row in state 4 or 5 switches
                // the summary to 5, and nothing switches it back.
                if (currOfflinestate == 6) {
                    complete += 1;
                } else if (currOfflinestate == 5 || currOfflinestate == 4) {
                    download += 1;
                    offlineState = 5;
                }
                // Each text field keeps the first non-empty value read, so later rows only fill
                // fields that are still empty or null.
                if (TextUtils.isEmpty(cartoonName)) {
                    cartoonName = cursor.getString(cursor.getColumnIndexOrThrow("cartoonname"));
                }
                if (TextUtils.isEmpty(cartoonPic)) {
                    cartoonPic = cursor.getString(cursor.getColumnIndexOrThrow("cartoonpic"));
                }
                if (TextUtils.isEmpty(sectionName)) {
                    sectionName = cursor.getString(cursor.getColumnIndexOrThrow("sectionname"));
                }
                if (TextUtils.isEmpty(sectionNameTitle)) {
                    sectionNameTitle = cursor.getString(cursor.getColumnIndexOrThrow("sectionnametitle"));
                }
                // isover is overwritten on every row, so the last row read decides it.
                downloadBean.setMangaIsOver(cursor.getInt(cursor.getColumnIndexOrThrow("isover")));
            }
            downloadBean.setMangaId(cartoonId);
            downloadBean.setMangaName(cartoonName);
            downloadBean.setMangaPic(cartoonPic);
            downloadBean.setDownComplete(complete);
            downloadBean.setDownCount(download);
            downloadBean.setSectionName(sectionName);
            downloadBean.setDownState(offlineState);
            // Example: sectionName "Ch 5" and title "Start" give "Ch 5:Start", and an empty title
            // gives "Ch 5". When both are empty, the plain sectionName is used, which may be null.
            if (CommonUtils.isEmpty(sectionNameTitle)) {
                downloadBean.setMangaNewestSection(sectionName);
            } else if (CommonUtils.isEmpty(sectionName)) {
                downloadBean.setMangaNewestSection(sectionNameTitle);
            } else {
                downloadBean.setMangaNewestSection(sectionName + ":" + sectionNameTitle);
            }
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        } finally {
            closeCursor(cursor);
        }
        return downloadBean;
    }

    /**
     * 单个查询下载过得bean
     */
    public static MangaDownloadBean getDownloadBean(int cartoonId) {
        // Opens and closes its own handle around one helper call. A cartoonId with no rows still
        // gets a non-null bean; null means a null handle or a query error.
        SQLiteDatabase db = getDatabase();
        MangaDownloadBean downloadBean = queryDownloadBean(cartoonId, db);
        closeDatabase();
        return downloadBean;
    }

    /***
     * 添加漫画章节(已存在则更新)
     */
    public static void saveSections(int cartoonId, String mangaName, String mangaUrl, List<MangaSectionEntity> sectionDetailBeans) {
        SQLiteDatabase sqLiteDatabase = getDatabase();
        try {
            sqLiteDatabase.beginTransaction();
            // Each section is upserted: the update matches the cartoonid/sectionid pair, and an
            // insert follows only when no row was touched. A null list throws inside the try, and
            // the exception is logged.
            for (MangaSectionEntity sectionEntity : sectionDetailBeans) {
                ContentValues values = new ContentValues();
                values.put("cartoonid", cartoonId);
                values.put("cartoonname", mangaName);
                values.put("sectionid", sectionEntity.getSectionId());
                values.put("sectionname", sectionEntity.getSectionName());
                values.put("sectionnametitle", sectionEntity.getSectionTitle());
                values.put("cartoonpic", mangaUrl);
                values.put("chaptertype", sectionEntity.getSectionType());
                values.put("offlinestate", sectionEntity.getOfflineState());
                // Every save resets localurl to AppConfig.DEFAULT_LOCAL_URL, replacing any path
                // stored earlier for an existing row. curcount and count are not written, so an
                // update keeps their stored values.
                values.put("localurl", AppConfig.DEFAULT_LOCAL_URL);
                values.put("sectionsort", sectionEntity.getSectionSort());
                int result = sqLiteDatabase.update("offline_cartoon_table", values, "cartoonid =? AND sectionid =?", new String[]{String.valueOf(cartoonId), String.valueOf(sectionEntity.getSectionId())});
                if (result == 0) {
                    sqLiteDatabase.insert("offline_cartoon_table", null, values);
                }
            }
            // The transaction is marked successful only after every section is written. If any
            // step throws, endTransaction in the finally block rolls back the whole batch.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            sqLiteDatabase.endTransaction();
            closeDatabase();
        }
    }

    /**
     * 添加下载的章节
     */
    public static void saveSection(int cartoonId, String mangaName, String link, MangaSectionEntity sectionEntity) {
        SQLiteDatabase sqLiteDatabase = getDatabase();
        try {
            // Writes the same column set as one iteration of saveSections, without a transaction,
            // and also resets localurl to the default path. If the update throws, no insert is
            // tried.
            ContentValues values = new ContentValues();
            values.put("cartoonid", cartoonId);
            values.put("cartoonname", mangaName);
            values.put("sectionid", sectionEntity.getSectionId());
            values.put("sectionname", sectionEntity.getSectionName());
            values.put("sectionnametitle", sectionEntity.getSectionTitle());
            values.put("cartoonpic", link);
            values.put("chaptertype", sectionEntity.getSectionType());
            values.put("offlinestate", sectionEntity.getOfflineState());
            values.put("localurl", AppConfig.DEFAULT_LOCAL_URL);
            values.put("sectionsort", sectionEntity.getSectionSort());
            int result = sqLiteDatabase.update("offline_cartoon_table", values, "cartoonid =? AND sectionid =?", new String[]{String.valueOf(cartoonId), String.valueOf(sectionEntity.getSectionId())});
            if (result == 0) {
                sqLiteDatabase.insert("offline_cartoon_table", null, values);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * 保存章节下载进度与本地地址
     */
    public static void saveSectionProgress(int cartoonId, String mangaName, MangaSectionEntity sectionEntity, String localUrl) {
        // 添加数据
        ContentValues values = new ContentValues();
        // Unlike saveSections, this writes curcount, count and the given localUrl, and leaves out
        // sectionnametitle, cartoonpic and sectionsort. An update keeps those stored values, while
        // an insert does not set them here.
        values.put("cartoonid", cartoonId);
        values.put("cartoonname", mangaName);
        values.put("sectionid", sectionEntity.getSectionId());
        values.put("sectionname", sectionEntity.getSectionName());
        values.put("chaptertype", sectionEntity.getSectionType());
        values.put("offlinestate", sectionEntity.getOfflineState());
        values.put("curcount", sectionEntity.getCurCount());
        values.put("count", sectionEntity.getCount());
        values.put("localurl", localUrl);
        SQLiteDatabase db = getDatabase();
        try {
            int updateCount = db.update("offline_cartoon_table", values, "cartoonid =? AND sectionid =?", new String[]{String.valueOf(cartoonId), String.valueOf(sectionEntity.getSectionId())});
            // The insert runs only when no row matched the pair. If the update itself throws, the
            // exception is logged and no insert is tried.
            if (updateCount <= 0) {
                db.insert("offline_cartoon_table", null, values);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * 更新漫画封面地址
     */
    public static void updateCartoonCovers(ArrayList<MangaDetailBean> detailBeans) {
        if (CommonUtils.isEmpty(detailBeans)) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        try {
            db.beginTransaction();
            for (MangaDetailBean detailBean : detailBeans) {
                String[] whereArgs = new String[]{String.valueOf(detailBean.getMangaId())};
                String whereClause = "cartoonid =? ";
                ContentValues values = new ContentValues();
                // Every row of each cartoon gets the new cartoonpic. Unlike updateCartoonInfo, an
                // empty cover URL is written as given; cartoonid is written back with the same
                // value it is matched on.
                values.put("cartoonid", detailBean.getMangaId());
                values.put("cartoonpic", detailBean.getMangaCoverimageUrl());
                db.update("offline_cartoon_table", values, whereClause, whereArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtils.e(ex);
        } finally {
            if (null != db) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * 查找未完成的章节key是sectionid,value是cartoonid
     */
    public static SparseIntArray getUnfinishedSectionMap() {
        SparseIntArray sectionMaps = new SparseIntArray();
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            String sql = "SELECT offlinestate, cartoonid, sectionid FROM offline_cartoon_table";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int offlineState = cursor.getInt(cursor.getColumnIndexOrThrow("offlinestate"));
                // Every state other than 6 is collected here, including 3, which
                // getDownloadingSectionMap leaves out.
                if (offlineState != 6) {
                    int cartoonId = cursor.getInt(cursor.getColumnIndexOrThrow("cartoonid"));
                    int sectionId = cursor.getInt(cursor.getColumnIndexOrThrow("sectionid"));
                    // The map is keyed by sectionid. If two cartoons share a sectionid, put
                    // replaces the earlier entry and only the last row read survives.
                    sectionMaps.put(sectionId, cartoonId);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return sectionMaps;
    }

    /**
     * 更新章节已下载页数与总页数(总页数为-1时不更新)
     */
    public static void updateSectionCount(int cartoonId, int sectionId, int curCount, int totalCount) {
        ContentValues values = new ContentValues();
        values.put("curcount", curCount);
        // A totalCount of -1 keeps the stored total: updateSectionCount(7, 12, 10, -1) sets
        // curcount to 10 and leaves count alone, while a totalCount of 30 would set both.
        if (-1 != totalCount) {
            values.put("count", totalCount);
        }
        String whereClause = "cartoonid =? AND sectionid =?";
        String[] whereArgs = new String[]{String.valueOf(cartoonId), String.valueOf(sectionId)};
        OfflineCartoonDao.update("offline_cartoon_table", values, whereClause, whereArgs);
    }

    /**
     * 更新章节本地保存地址
     */
    public static int updateLocalUrl(int cartoonId, int sectionId, String value) {
        SQLiteDatabase db = getDatabase();
        // Returns the number of rows updated, which is 0 when no row has the pair, and -1 when the
        // update throws.
        int result = -1;
        String[] whereArgs = new String[]{String.valueOf(cartoonId), String.valueOf(sectionId)};
        String whereClause = "cartoonid = ? AND sectionid = ?";
        ContentValues values = new ContentValues();
        values.put("localurl", value);
        try {
            result = db.update("offline_cartoon_table", values, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeDatabase();
        }
        return result;
    }


    /**
     * 查询状态不为6和3的章节,key是cartoonid,value是sectionid列表
     */
    public static HashMap<Integer, ArrayList<Integer>> getDownloadingSectionMap() {
        HashMap<Integer, ArrayList<Integer>> sectionMap = new HashMap<Integer, ArrayList<Integer>>();
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        String[] whereArgs = new String[]{String.valueOf(6), String.valueOf(3)};
        try {
            // Leaves out states 6 and 3, so this map is narrower than getUnfinishedSectionMap. The
            // offlinestate column is selected but not read below.
            String sql = "SELECT offlinestate, cartoonid, sectionid FROM offline_cartoon_table WHERE offlinestate <> ? AND offlinestate <> ? ";
            cursor = db.rawQuery(sql, whereArgs);
            while (cursor.moveToNext()) {
                int cartoonId = cursor.getInt(cursor.getColumnIndexOrThrow("cartoonid"));
                int sectionId = cursor.getInt(cursor.getColumnIndexOrThrow("sectionid"));
                // Groups section ids per cartoon: rows (1,10), (1,11) and (2,20) give {1:[10,11],
                // 2:[20]}. The null branch replaces a key mapped to null with a fresh list.
                if (sectionMap.containsKey(cartoonId)) {
                    ArrayList<Integer> sectionsDownload = sectionMap.get(cartoonId);
                    if (null != sectionsDownload) {
                        sectionsDownload.add(sectionId);
                    } else {
                        sectionsDownload = new ArrayList<Integer>();
                        sectionsDownload.add(sectionId);
                        sectionMap.put(cartoonId, sectionsDownload);
                    }

                } else {
                    ArrayList<Integer> sectionsDownload = new ArrayList<Integer>();
                    sectionsDownload.add(sectionId);
                    sectionMap.put(cartoonId, sectionsDownload);
                }
            }
        } catch (Exception ex) {
            LogUtils.e(ex);
            // Returns null on a query error but an empty map when no row matches.
            return null;
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return sectionMap;
    }

    /**
     * 更新单个下载状态
     */
    public static void updateOfflineState(int state, int cartoonId, int sectionId) {
        ContentValues values = new ContentValues();
        values.put("offlinestate", state);
        // The offlinestate<>6 guard means a row already at 6 is never changed here. A row can be
        // set to 6, but this method cannot move it away again.
        String whereClause = "offlinestate<> ? AND cartoonid =? AND sectionid =?";
        String[] whereArgs = new String[]{String.valueOf(6), String.valueOf(cartoonId), String.valueOf(sectionId)};
        OfflineCartoonDao.update("offline_cartoon_table", values, whereClause, whereArgs);
    }

    /**
     * 更新单个漫画下载状态
     */
    public static void updateCartoonOfflineState(int state, int cartoonId) {
        ContentValues values = new ContentValues();
        values.put("offlinestate", state);
        // Applies the same guard to every row of the cartoon: updateCartoonOfflineState(3, 7)
        // moves its rows in states 4 and 5 to 3 and leaves its state-6 rows unchanged.
        String whereClause = "offlinestate<> ? AND cartoonid =? ";
        String[] whereArgs = new String[]{String.valueOf(6), String.valueOf(cartoonId)};
        OfflineCartoonDao.update("offline_cartoon_table", values, whereClause, whereArgs);
    }

    /**
     * 更新全部下载状态
     */
    public static void updateAllOfflineState(int state) {
        ContentValues values = new ContentValues();
        values.put("offlinestate", state);
        // Covers the whole table and skips only rows already at state 6.
        String whereClause = "offlinestate<> ?";
        String[] whereArgs = new String[]{String.valueOf(6)};
        OfflineCartoonDao.update("offline_cartoon_table", values, whereClause, whereArgs);
    }


    /**
     * 更新漫画信息
     */
    public static void updateCartoonInfo(ArrayList<MangaDetailBean> detailBeans) {
        if (CommonUtils.isEmpty(detailBeans)) {
            return;
        }

        SQLiteDatabase db = getDatabase();
        try {
            // There is no transaction, so each bean is updated on its own. An exception stops the
            // loop but keeps the updates already made.
            for (MangaDetailBean detailBean : detailBeans) {
                String whereClause = "cartoonid =? ";
                String[] whereArgs = new String[]{String.valueOf(detailBean.getMangaId())};
                ContentValues values = new ContentValues();
                // An empty name or cover is left out so the stored value stays, while chaptertype
                // and isover are always overwritten.
                if (!CommonUtils.isEmpty(detailBean.getMangaName())) {
                    values.put("cartoonname", detailBean.getMangaName());
                }
                if (!CommonUtils.isEmpty(detailBean.getMangaCoverimageUrl())) {
                    values.put("cartoonpic", detailBean.getMangaCoverimageUrl());
                }
                values.put("chaptertype", detailBean.getMangaSectionType());
                values.put("isover", detailBean.getMangaIsOver());
                db.update("offline_cartoon_table", values, whereClause, whereArgs);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * 查询是否含有某个id的漫画
     */
    public static boolean hasCartoons(ArrayList<Integer> ids) {
        if (CommonUtils.isEmpty(ids)) {
            return false;
        }
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        boolean exists = false;
        try {
            // Runs one query per id and stops at the first id that has any row. The previous
            // cursor is closed before each new rawQuery, so only one cursor is open at a time.
            for (int cartoonId : ids) {
                String sql = "SELECT cartoonid FROM offline_cartoon_table WHERE cartoonid =? ";
                String[] selections = new String[]{String.valueOf(cartoonId)};
                closeCursor(cursor);
                cursor = db.rawQuery(sql, selections);
                if (cursor.getCount() > 0) {
                    exists = true;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
            // A query error reports false, the same as finding no match.
            exists = false;
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return exists;
    }

    /**
     * 获取下载过的漫画及其阅读记录
     */
    public static ArrayList<MangaDownloadBean> getAllDownloadsWithHistory() {
        ArrayList<MangaDownloadBean> list = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        // Follows the same flow as getAllDownloads: one handle shared across the helper calls and
        // closed once at the end, with a query per cartoon id.
        ArrayList<Integer> cartoonIds = getDistinctCartoonIds(db);
        if (null != cartoonIds && cartoonIds.size() > 0) {
            for (int cartoonId : cartoonIds) {
                MangaDownloadBean downloadBean = queryDownloadBeanWithHistory(cartoonId, db);
                if (null != downloadBean) {
                    list.add(downloadBean);
                }
            }
        }
        closeDatabase();
        return list;
    }

    /**
     * 单个查询下载过的bean,并带上阅读记录
     */
    private static MangaDownloadBean queryDownloadBeanWithHistory(int cartoonId, SQLiteDatabase db) {
        if (null == db) {
            return null;
        }
        String[] selections = new String[]{String.valueOf(cartoonId)};
        // The LEFT JOIN keeps every offline row of the cartoon even when history_table has no row
        // for its mangaid; the history columns are then NULL for those rows.
        String sql = "SELECT offline_cartoon_table.cartoonname,offline_cartoon_table.cartoonpic,offline_cartoon_table.offlinestate,"
                + "offline_cartoon_table.sectionname,offline_cartoon_table.sectionnametitle,offline_cartoon_table.isover,"
                + "history_table.readsection,history_table.readsectionid,history_table.readsectiontitle,history_table.readsectionpage,"
                + "history_table.readsectionapppage,history_table.clip_page,history_table.synctime"
                + " FROM offline_cartoon_table LEFT JOIN history_table ON offline_cartoon_table.cartoonid = history_table.mangaid"
                + " WHERE offline_cartoon_table.cartoonid =? ORDER BY offline_cartoon_table.cartoonid DESC ";
        Cursor cursor = null;
        MangaDownloadBean downloadBean = new MangaDownloadBean();
        try {
            String cartoonName = "";
            String cartoonPic = "";
            String sectionName = "";
            String sectionNameTitle = "";
            int offlineState = 6;
            int complete = 0;
            int download = 0;
            cursor = db.rawQuery(sql, selections);
            while (cursor.moveToNext()) {
                int currOfflinestate = cursor.getInt(cursor.getColumnIndexOrThrow("offlinestate"));
                // Counting, the summary state and the first-non-empty name picks work exactly as
                // in queryDownloadBean.
                if (currOfflinestate == 6) {
                    complete += 1;
                } else if (currOfflinestate == 5 || currOfflinestate == 4) {
                    download += 1;
                    offlineState = 5;
                }
                if (TextUtils.isEmpty(cartoonName)) {
                    cartoonName = cursor.getString(cursor.getColumnIndexOrThrow("cartoonname"));
                }
                if (TextUtils.isEmpty(cartoonPic)) {
                    cartoonPic = cursor.getString(cursor.getColumnIndexOrThrow("cartoonpic"));
                }
                if (TextUtils.isEmpty(sectionName)) {
                    sectionName = cursor.getString(cursor.getColumnIndexOrThrow("sectionname"));
                }
                if (TextUtils.isEmpty(sectionNameTitle)) {
                    sectionNameTitle = cursor.getString(cursor.getColumnIndexOrThrow("sectionnametitle"));
                }
                downloadBean.setMangaIsOver(cursor.getInt(cursor.getColumnIndexOrThrow("isover")));
                // Text history fields keep the first non-empty value read. readsectionid, both
                // page numbers and clip_page are overwritten on every row, so the last row read
                // decides them.
                if (CommonUtils.isEmpty(downloadBean.getReadHistorySection())) {
                    downloadBean.setReadHistorySection(cursor.getString(cursor.getColumnIndexOrThrow("readsection")));
                }
                downloadBean.setReadHistorySectionId(cursor.getInt(cursor.getColumnIndexOrThrow("readsectionid")));
                if (CommonUtils.isEmpty(downloadBean.getReadHistorySectionTitle())) {
                    downloadBean.setReadHistorySectionTitle(cursor.getString(cursor.getColumnIndexOrThrow("readsectiontitle")));
                }
                downloadBean.setReadHistorySectionAppPage(cursor.getInt(cursor.getColumnIndexOrThrow("readsectionapppage")));
                downloadBean.setReadHistorySectionPage(cursor.getInt(cursor.getColumnIndexOrThrow("readsectionpage")));
                if (CommonUtils.isEmpty(downloadBean.getMangaLastReadTime())) {
                    downloadBean.setMangaLastReadTime(cursor.getString(cursor.getColumnIndexOrThrow("synctime")));
                }
                downloadBean.setClipPage(cursor.getInt(cursor.getColumnIndexOrThrow("clip_page")));
            }
            downloadBean.setMangaId(cartoonId);
            downloadBean.setMangaName(cartoonName);
            downloadBean.setMangaPic(cartoonPic);
            downloadBean.setDownComplete(complete);
            downloadBean.setDownCount(download);
            downloadBean.setSectionName(sectionName);
            downloadBean.setDownState(offlineState);
            // Combines the two names the same way queryDownloadBean does: "Ch 5" and "Start" give
            // "Ch 5:Start", and an empty title falls back to sectionName alone.
            if (CommonUtils.isEmpty(sectionNameTitle))
                downloadBean.setMangaNewestSection(sectionName);
            else if (CommonUtils.isEmpty(sectionName))
                downloadBean.setMangaNewestSection(sectionNameTitle);
            else
                downloadBean.setMangaNewestSection(sectionName + ":" + sectionNameTitle);
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        } finally {
            closeCursor(cursor);
        }
        return downloadBean;
    }
}
