/*
 * Holds one LocalCacheStore behind a holder-class singleton and writes ads into it. saveAd maps a
 * LocalAdInfo onto the video table ad_local_vi or the image table ad_local_img, and runs the
 * replace as a TaskExecutor task, so the row is written after the caller returns. Each write runs
 * in its own transaction on the store's write connection and logs failures instead of throwing.
 * Two static helpers turn a map into a key=value;key=value string and read such a string back.
 */
package com.elravo.adn.ucads.cache;

import app.util.StringUtils;
import android.content.ContentValues;
import android.text.TextUtils;

import app.util.Logger;
import app.util.TaskExecutor;
import com.elravo.adn.ucads.info.LocalAdInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告本地缓存管理工具
 */
public final class LocalCacheManager {

    /**
     * 数据库操作类
     */
    public LocalCacheStore store;

    /**
     * 广告拉取回执
     */
    public interface QueryCallback {
        /**
         * 广告列表回调
         *
         * @param res data
         */
        void onAdsLoaded(List<LocalAdInfo> res);
    }

    /**
     * The JVM initializes INSTANCE once, when getInstance first touches this holder class, without
     * explicit locking; that is also when LocalCacheStore opens the databases.
     */
    public static final class SingletonHolder {
        private static final LocalCacheManager INSTANCE = new LocalCacheManager();

        public static LocalCacheManager getInstance() {
            return INSTANCE;
        }
    }

    private LocalCacheManager() {
        // This store is the one ExpiredImageCleanTask later reaches through manager.store, so both
        // share the same connections.
        store = new LocalCacheStore();
    }

    /**
     * 持久化广告至本地SQLite DB
     *
     * @param ad 本地DB广告类
     */
    public final void saveAd(final LocalAdInfo ad) {
        // The task reads the ad's fields only when it runs, so changes made to the ad after saveAd
        // returns can still reach the row.
        TaskExecutor.post(0, new Runnable() {
            @Override
            public final void run() {
                // A null ad makes the task do nothing, without logging.
                if (ad != null) {
                    if (ad.isVideo) {
                        //Video ad
                        if (ad != null) {
                            Logger.log("LocalCacheManager", "save local video ad :" + String.valueOf(ad));
                            ContentValues adValues = new ContentValues();
                            adValues.put("id", ad.id);
                            adValues.put("slotKey", ad.slotKey);
                            adValues.put("adn", ad.adn);
                            adValues.put("adv_id", ad.advId);
                            adValues.put("cache_dur", ad.cacheDuration);
                            adValues.put("mda_type", ad.mediaType);
                            adValues.put("placement", ad.placement);
                            adValues.put("data", ad.data);
                            // The save time is stored, not ad.time. ExpiredImageCleanTask
                            // counts cache_dur from this value, so saving an ad again restarts its
                            // expiry.
                            adValues.put("time", System.currentTimeMillis());
                            adValues.put("start_time", ad.startTime);
                            adValues.put("end_time", ad.endTime);
                            // Booleans are stored as 1 or 0, and LocalCacheStore turns them back
                            // with == 1.
                            adValues.put("cpt", ad.isCpt ? 1 : 0);
                            adValues.put("media_status", ad.mediaDownloaded ? 1 : 0);
                            adValues.put("splash", ad.isSplash ? 1 : 0);
                            adValues.put("inde", ad.index);
                            adValues.put("vast_simple", ad.vastSimple);
                            adValues.put("ad_thumbnail", ad.adThumbnail);
                            try {
                                store.writeDb.beginTransaction();
                                // replace is SQLite INSERT OR REPLACE: a row that conflicts with
                                // an existing one on a unique or primary key removes that row
                                // first, so saving again overwrites instead of failing.
                                store.writeDb.replace("ad_local_vi", null, adValues);
                                Logger.log("update uc ads to db ");
                                // Without this mark, endTransaction in the finally block rolls the
                                // write back, which is what happens when anything before it
                                // throws.
                                store.writeDb.setTransactionSuccessful();
                            } catch (Exception e) {
                                Logger.log("LocalCacheManager", e.getMessage());
                            } finally {
                                store.writeDb.endTransaction();
                            }
                        }

                    } else {
                        //Image ad
                        if (ad != null) {
                            Logger.log("LocalCacheManager", "save local image ad :" + String.valueOf(ad));
                            ContentValues localValues = new ContentValues();
                            localValues.put("id", ad.id);
                            localValues.put("slotKey", ad.slotKey);
                            localValues.put("adn", ad.adn);
                            localValues.put("adv_id", ad.advId);
                            localValues.put("cache_dur", ad.cacheDuration);
                            localValues.put("mda_type", ad.mediaType);
                            localValues.put("placement", ad.placement);
                            localValues.put("data", ad.data);
                            localValues.put("time", System.currentTimeMillis());
                            localValues.put("start_time", ad.startTime);
                            localValues.put("end_time", ad.endTime);
                            localValues.put("cpt", ad.isCpt ? 1 : 0);
                            try {
                                store.writeDb.beginTransaction();
                                // Image ads go to ad_local_img, the only table
                                // ExpiredImageCleanTask deletes from.
                                store.writeDb.replace("ad_local_img", null, localValues);
                                Logger.log("update uc ads to db ");
                                store.writeDb.setTransactionSuccessful();
                            } catch (Exception e) {
                                Logger.log("LocalCacheManager", e.getMessage());
                            } finally {
                                store.writeDb.endTransaction();
                            }
                        }
                    }
                }


            }
        });
    }


    /**
     * 将MAP转为String
     *
     * @param info Map信息
     * @return Map信息的字符串形式
     */
    public static String mapToString(Map<String, Object> info) {
        // Example: a map holding a=1 and b=null gives "a=1;b=null", because StringBuilder writes a
        // null value as null; entry order follows the map's keySet iteration.
        StringBuilder builder = new StringBuilder();
        for (String key : info.keySet()) {
            builder.append(key).append("=").append(info.get(key)).append(";");
        }
        // 去掉末尾的分号
        if (builder.length() > 0) {
            // Removes only the separator after the last entry; an empty map skips this step and
            // returns an empty string.
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }

    /**
     * Reverses mapToString only partly: every value comes back as a String, so a null written as
     * null returns as the text null and numbers lose their type.
     */
    public static Map<String, Object> stringToMap(String infoString) {

        // The result is a ConcurrentHashMap, which accepts no null keys or values.
        Map<String, Object> map = new ConcurrentHashMap<String, Object>();
        // Null or empty input gives an empty map, never null.
        if (!TextUtils.isEmpty(infoString)) {
            String[] keyValues = StringUtils.splitString(infoString, ";");
            if (keyValues.length > 0) {
                for (String keyValue : keyValues) {
                    String[] keyValueStrings = StringUtils.splitString(keyValue, "=");
                    // Pieces that split into fewer than two parts are skipped; when a piece splits
                    // into more, the parts after the second are dropped.
                    if (keyValueStrings.length > 1) {
                        map.put(keyValueStrings[0], keyValueStrings[1]);
                    }
                }
            }
        }
        return map;
    }
}
