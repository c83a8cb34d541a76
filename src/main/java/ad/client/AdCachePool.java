/*
 * Keeps per-slot lists of ready-to-show ads in a map keyed by slot key. Each list stays sorted so
 * the best ad sits at index 0, where popAd takes it. cacheAd drops expired ads, adds the new one
 * and re-sorts with AdPriceComparator; when the list exceeds the slot's cach_num setting, it
 * evicts the ad that expires first. isPreloadAllowed decides whether another ad should be fetched,
 * purging near-expiry ads from a full list. Purges are reported through AdStatsReporter with a
 * type: 0 for eviction, 1 for expiry, 2 for near-expiry. The private helpers rely on the caller
 * already holding the instance lock.
 */
package ad.client;

import ad.loader.core.AdSdkContext;
import ad.queue.AdnStore;
import app.ad.show.AdShowBase;
import app.stats.tasks.AdStatsReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * 广告缓存池相关业务逻辑与淘汰规则
 */
public final class AdCachePool implements AdnStore {

    // 广告缓存池
    private Map<String, ArrayList<AdShowBase>> cache = new ConcurrentHashMap<>();

    // 上下文
    private AdSdkContext sdk;

    public AdCachePool(AdSdkContext sdk) {
        this.sdk = sdk;
    }

    /**
     * 从缓存池中移除最早缓存的广告，请注意线程同步问题
     *
     * @param slot 广告位标识
     */
    private void removeOldest(String slot) {
        ArrayList<AdShowBase> ads = cache.get(slot);
        if (ads == null || ads.isEmpty()) {
            return;
        }

        AdShowBase oldest = ads.get(0);
        // Shelf life is the absolute end time, receive time plus cache duration, and the loop
        // keeps the smallest. For example, an ad received at 1000 with duration 500 (ends 1500) is
        // chosen over one received at 900 with duration 800 (ends 1700). On a tie, the earlier
        // index wins.
        long oldestAdShelfLife = oldest.getAdData().getReceiveTime() + oldest.getCacheDuration();
        long adShelfLife;
        for (int i = 1; i < ads.size(); i++) {
            adShelfLife = ads.get(i).getAdData().getReceiveTime() + ads.get(i).getCacheDuration();
            if (oldestAdShelfLife > adShelfLife) {
                oldest = ads.get(i);
                oldestAdShelfLife = adShelfLife;
            }
        }

        boolean removed = ads.remove(oldest);
        if (removed) {
            // 上报缓存清除事件 type 0
            AdStatsReporter.reportCacheClear(sdk, oldest, 0);
        }
    }

    // ----------------------------------- from AdnStore interface -----------------------------------

    // 从缓存池中取出排在最前的广告，请注意线程同步问题
    @Override
    public final synchronized AdShowBase popAd(String slot) {
        // Expired ads are purged first, so the ad handed out has not expired. The result is null
        // when the slot has nothing left.
        removeExpired(slot);
        List<AdShowBase> ads = cache.get(slot);
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        // Index 0 is the highest-ranked, then highest-priced ad, because cacheAd keeps the list
        // sorted.
        return ads.remove(0);
    }

    // 缓存广告，请注意线程同步问题
    @Override
    public final synchronized void cacheAd(AdShowBase adShowBase) {
        String slot = adShowBase.getAdData().getSlotKey();
        // An unset cach_num means one ad per slot. Zero or negative disables caching, and the ad
        // is silently dropped.
        int cacheSize = sdk.getConfig().getIntFor(slot, "cach_num", 1);
        if (cacheSize <= 0) {
            return;
        }
        ArrayList<AdShowBase> ads = cache.get(slot);
        if (ads == null) {
            ads = new ArrayList<>();
            cache.put(slot, ads);
        } else if (!ads.isEmpty()) {
            // Expired ads are cleared before the duplicate check and the size test, so they do not
            // count toward the limit.
            removeExpired(slot);
        }

        // 判断广告是否是重复缓存
        for (AdShowBase cached : ads) {
            // Duplicates are matched by reference, so caching the same object twice is ignored,
            // while a distinct but equal object is added.
            if (cached == adShowBase) {
                return;
            }
        }

        // This is the same list as ads. Sorting after every add keeps the best ad at the head.
        ArrayList<AdShowBase> adCachePool = cache.get(slot);
        if (adCachePool != null) {
            adCachePool.add(adShowBase);
            Collections.sort(adCachePool, new AdPriceComparator(this));
        }
        // One eviction per call is enough because each call adds one ad. For example, with
        // cach_num 2 and two ads cached, a third makes the size 3, and the ad that expires first
        // is removed, which may be the new one.
        if (ads.size() > cacheSize) {
            removeOldest(slot);
        }
    }

    // 判断广告是否在缓存池中
    @Override
    public final synchronized boolean isCached(AdShowBase ad) {
        List<AdShowBase> adCachePool = cache.get(ad.getAdData().getSlotKey());
        if (adCachePool == null || adCachePool.isEmpty()) {
            return false;
        }

        return adCachePool.contains(ad);
    }

    @Override
    public final synchronized boolean hasAdn(final String slot) {
        ArrayList<AdShowBase> adnList = cache.get(slot);
        return adnList != null && !adnList.isEmpty();
    }

    /**
     * 广告位是否允许预加载下一条广告
     *
     * @param slot 广告位标识
     * @return true允许，false不允许
     */
    @Override
    public final synchronized boolean isPreloadAllowed(String slot) {
        int cacheSize = sdk.getConfig().getIntFor(slot, "cach_num", 1);
        // 缓存池大小配置为 0 时不允许预加载
        if (cacheSize <= 0) {
            return false;
        }

        // 缓存池没有初始化过或者缓存池内的广告数没有填满，则允许预加载广告
        ArrayList<AdShowBase> adCachePoolList = cache.get(slot);
        if (adCachePoolList != null && adCachePoolList.size() >= cacheSize) {
            int expiredAdNum = 0;
            Iterator<AdShowBase> it = adCachePoolList.iterator();
            // The setting is in minutes and is converted to milliseconds; the default 15 gives
            // 900000.
            long nearExpireTime = sdk.getConfig().getIntFor(slot, "preload_near_expire_time", 15) * 60 * 1000;
            // 不能传入非法负值
            if (nearExpireTime < 0) {
                nearExpireTime = 0;
            }

            AdShowBase adShowBaseInPool;
            while (it.hasNext()) {
                adShowBaseInPool = it.next();
                // 广告缓存时长
                long cacheDuration = adShowBaseInPool.getCacheDuration();
                // 广告剩余有效时长
                long restTime = cacheDuration - (System.currentTimeMillis() - adShowBaseInPool.getAdData().getReceiveTime());
                // Remaining time is cache duration minus age. For example, a 30-minute duration
                // received 20 minutes ago leaves 600000 ms, which is below the 900000 default, so
                // the ad is purged as type 2. Ads that have already expired have negative
                // remaining time and are purged too.
                if (restTime < nearExpireTime) {
                    // 如果广告缓存池中有相近过期时间的广告，则拉取新的广告
                    it.remove();

                    AdStatsReporter.reportCacheClear(sdk, adShowBaseInPool, 2);

                    ++expiredAdNum;
                }
            }

            // A full list allows preloading only if the purge freed at least one place; a list
            // below cach_num, or a missing one, allows it outright.
            return expiredAdNum > 0;
        }

        // 缓存池未填满
        return true;
    }

    @Override
    public final synchronized List<AdShowBase> getAdnsBySlot(String slot) {
        return cache.get(slot);
    }

    /**
     * 从缓存池中删除指定广告，请注意线程同步问题
     */
    @Override
    public final synchronized boolean removeAd(AdShowBase ad) {
        List<AdShowBase> adCachePool = cache.get(ad.getAdData().getSlotKey());
        if (adCachePool == null) {
            return false;
        }

        adCachePool.remove(ad);
        return true;
    }

    // 获取当前广告缓存池子信息
    @Override
    public final synchronized JSONArray getAdnList() {
        return null;
    }

    // ------------------------------- self method --------------------------------------------------

    /**
     * 清除指定缓存池内过期的广告，请注意线程同步问题
     */
    private void removeExpired(final String slot) {
        List<AdShowBase> adnList = cache.get(slot);
        if (adnList != null && !adnList.isEmpty()) {
            Iterator<AdShowBase> iterator = adnList.iterator();
            while (iterator.hasNext()) {
                AdShowBase ad = iterator.next();
                // Removing through the iterator keeps the loop valid while deleting; each removal
                // is reported as type 1.
                if (ad.isExpired()) {
                    iterator.remove();

                    AdStatsReporter.reportCacheClear(sdk, ad, 1);
                }
            }
        }
    }

}
