/*
 * Owns the read and write SQLite connections of the ad cache, opened once through
 * LocalCacheDbHelper with the SDK's application context. The two query methods run caller-built
 * SQL on the read connection and turn each row into a LocalAdInfo, marked video or image according
 * to which method read it. deleteAdById removes video rows. The write connection is
 * package-visible, so LocalCacheManager and ExpiredImageCleanTask run their own transactions on
 * it.
 */
package com.elravo.adn.ucads.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ad.loader.core.AdSdkContext;
import app.util.Logger;
import com.elravo.adn.ucads.info.LocalAdInfo;
import com.elravo.adn.ucads.data.LocalCacheDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存操作类，对本地数据取出与清除
 */
public final class LocalCacheStore {
    private SQLiteDatabase readDb;
    SQLiteDatabase writeDb;

    public LocalCacheStore() {
        // The database is opened in the constructor, so the thread that first reaches the manager
        // singleton bears the cost of creating or upgrading it.
        SQLiteOpenHelper dbHelper = new LocalCacheDbHelper(AdSdkContext.getAppContext());
        readDb = dbHelper.getReadableDatabase();
        // On Android both getters normally return the same database object; they differ only when
        // it can be opened read-only.
        writeDb = dbHelper.getWritableDatabase();
    }

    /**
     * 读取视频广告
     */
    public final List<LocalAdInfo> queryVideoAds(String sql) {
        // The list is never null: an empty result, or a failure before the first row, returns it
        // empty.
        List<LocalAdInfo> res = new ArrayList<LocalAdInfo>();
        Cursor cursor = null;
        try {
            // sql is run as given, with no bind arguments, and its result must include every
            // column read below.
            cursor = readDb.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String slotKey = cursor.getString(cursor.getColumnIndex("slotKey"));
                    String adn = cursor.getString(cursor.getColumnIndex("adn"));
                    int advId = cursor.getInt(cursor.getColumnIndex("adv_id"));
                    long cacheDur = cursor.getLong(cursor.getColumnIndex("cache_dur"));
                    int mdaType = cursor.getInt(cursor.getColumnIndex("mda_type"));
                    String placement = cursor.getString(cursor.getColumnIndex("placement"));
                    String data = cursor.getString(cursor.getColumnIndex("data"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    long startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                    long endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
                    cursor.getString(cursor.getColumnIndex("requestMap"));
                    // Flags count as true only when the stored value is 1; any other value,
                    // including NULL read as 0, gives false.
                    int isCpt = cursor.getInt(cursor.getColumnIndex("cpt"));
                    int isDownLoadFinish = cursor.getInt(cursor.getColumnIndex("media_status"));
                    int isSplash = cursor.getInt(cursor.getColumnIndex("splash"));
                    int index = cursor.getInt(cursor.getColumnIndex("inde"));
                    LocalAdInfo info = new LocalAdInfo();
                    info.id = id;
                    info.slotKey = slotKey;
                    info.adn = adn;
                    info.advId = advId;
                    info.cacheDuration = cacheDur;
                    info.mediaType = mdaType;
                    info.placement = placement;
                    info.data = data;
                    info.time = time;
                    info.startTime = startTime;
                    info.endTime = endTime;
                    info.isCpt = isCpt == 1;
                    info.mediaDownloaded = isDownLoadFinish == 1;
                    info.isSplash = isSplash == 1;
                    info.index = index;
                    String vastXml = cursor.getString(cursor.getColumnIndex("vast_simple"));
                    info.setVastSimple(vastXml);
                    info.adThumbnail = cursor.getString(cursor.getColumnIndex("ad_thumbnail"));
                    // isVideo comes from which method read the row, not from a column.
                    info.isVideo = true;

                    res.add(info);
                }

            }
        } catch (Throwable throwable) {
            Logger.log("LocalCacheManager", throwable.getMessage());
        } finally {
            // Closing in finally releases the cursor whether the loop ended normally or through an
            // exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * 按id删除视频广告
     */
    public final boolean deleteAdById(String id) {
        // Only ad_local_vi is touched here; image rows are removed by ExpiredImageCleanTask.
        try {
            writeDb.beginTransaction();
            String sql = "delete from ad_local_vi where id=?";
            // The id is bound as an argument rather than spliced into the SQL text.
            writeDb.execSQL(sql, new Object[]{id});
            writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.log("LocalCacheManager", e.getMessage());
            // false means the delete threw and was rolled back; true is returned even when no row
            // had this id.
            return false;
        } finally {
            writeDb.endTransaction();
        }
        return true;
    }

    /**
     * 读取图片广告
     *
     * @param sql 拼接SQL语句
     * @return 图片广告数据
     */
    public final List<LocalAdInfo> queryImageAds(String sql) {
        // Follows the same contract as queryVideoAds: sql must return every column read below, and
        // a failure returns the rows read so far.
        List<LocalAdInfo> res = new ArrayList<LocalAdInfo>();
        Cursor cursor = null;
        try {
            cursor = readDb.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String slotKey = cursor.getString(cursor.getColumnIndex("slotKey"));
                    String adn = cursor.getString(cursor.getColumnIndex("adn"));
                    int advId = cursor.getInt(cursor.getColumnIndex("adv_id"));
                    long cacheDur = cursor.getLong(cursor.getColumnIndex("cache_dur"));
                    int mdaType = cursor.getInt(cursor.getColumnIndex("mda_type"));
                    String placement = cursor.getString(cursor.getColumnIndex("placement"));
                    String data = cursor.getString(cursor.getColumnIndex("data"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    long startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                    long endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
                    cursor.getString(cursor.getColumnIndex("requestMap"));
                    int isCpt = cursor.getInt(cursor.getColumnIndex("cpt"));
                    LocalAdInfo info = new LocalAdInfo();
                    info.id = id;
                    info.slotKey = slotKey;
                    info.adn = adn;
                    info.advId = advId;
                    info.cacheDuration = cacheDur;
                    info.mediaType = mdaType;
                    info.placement = placement;
                    info.data = data;
                    info.time = time;
                    info.startTime = startTime;
                    info.endTime = endTime;
                    info.isCpt = isCpt == 1;
                    // The image table has no media_status, splash, inde, vast or thumbnail
                    // columns. Image ads therefore count as downloaded, and those fields keep
                    // their LocalAdInfo defaults.
                    info.mediaDownloaded = true;
                    // Set by the method, since image rows have no type column.
                    info.isVideo = false;
                    res.add(info);
                }

            }
        } catch (Throwable throwable) {
            Logger.log("LocalCacheManager", throwable.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return res;

    }
}
