/*
 * Runnable that deletes expired image-ad rows through the shared write connection of
 * LocalCacheManager's store, in one transaction, and logs any failure.
 */
package com.elravo.adn.ucads.cache;

import app.util.Logger;

/**
 * 清理过期的图片广告缓存
 */
public final class ExpiredImageCleanTask implements Runnable {
    final LocalCacheManager manager;

    public ExpiredImageCleanTask(LocalCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        LocalCacheStore store = manager.store;
        try {
            long time = System.currentTimeMillis();
            store.writeDb.beginTransaction();
            // A non-cpt row saved at 1000 with cache_dur 500 is deleted once now reaches 1500; cpt
            // rows are deleted once end_time is before now.
            String sql = "delete from ad_local_img where ((cpt=1 AND end_time < " + (time) + ")OR(cpt=0 AND (" + (time) + "-time >= cache_dur)))";
            store.writeDb.execSQL(sql);
            store.writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.log("LocalCacheManager", e.getMessage());
        } finally {
            store.writeDb.endTransaction();
        }
    }
}
