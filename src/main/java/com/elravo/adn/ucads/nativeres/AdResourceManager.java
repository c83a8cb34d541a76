/*
 * Caches downloaded ad media on disk under CACHE_DIR and reports download outcomes to each ad's
 * MediaDownloadListener. The DownloadManager callbacks persist per-URL download info. On success
 * they also record the resource, update the URL-keyed cacheEntries map and rewrite the index file,
 * which load reads back. Ads passed to addAd wait in pendingAds until scheduleCleanup runs on a
 * background executor, which deletes expired ad info, evicts the earliest-ending entries over the
 * configured limit and sweeps week-old files once. Network changes and activity resume re-dispatch
 * downloads, and activity pause triggers cleanup; load replaces cacheEntries wholesale, dropping
 * any entries put before it.
 */
package com.elravo.adn.ucads.nativeres;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ad.loader.core.AdSdkContext;
import app.codes.ResultCode;
import ad.params.SdkInfo;
import app.util.FileUtils;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.TaskExecutor;

import com.elravo.adn.ucads.AdConfig2;
import com.elravo.adn.ucads.NativeAd2;
import com.elravo.adn.ucads.UcAdModel;
import com.elravo.adn.ucads.cache.LocalCacheManager;
import com.elravo.api.net.StatusCallback;
import com.elravo.sdk.business.ad.ActivityCallbackManager;
import com.elravo.sdk.business.ad.AdProductWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 多媒体资源缓存、分发管理类
 */
public final class AdResourceManager implements DownloadManager.TaskListener, NetworkChangeReceiver.NetworkStateListener {

    /**
     * Root directory for the index file and every -vi, -dinf and -ainf file; DeleteAdInfoTask
     * builds its paths against it too.
     */
    public static final String CACHE_DIR = FileUtils.joinPathPair(FileUtils.getFilesDirPath(), "adcache");
    /**
     * File name of the index holding all CacheEntry records.
     */
    private static final String INDEX_NAME = "lo";
    private static final String VIDEO_SUFFIX = "-vi";
    private static final String AD_INFO_SUFFIX = "-ainf";
    private static final String DOWNLOAD_INFO_SUFFIX = "-dinf";
    /**
     * Separates records in the index file, and the path from its status flag in ad info lines; its
     * 6 characters are what saveCacheIndex trims off the end.
     */
    private static final String AD_SPLITTER = "<AD##>";
    /**
     * Separates the timestamp, path and key inside one index record, in the order
     * CacheEntry.toString writes them.
     */
    private static final String CACHE_SPLITTER = "<cache>";

    /**
     * Set once load has parsed the index; volatile so other threads see it without taking the
     * lock.
     */
    public volatile boolean loaded = false;
    /**
     * Lets the seven-day file sweep run only on the first cleanup pass of this instance.
     */
    private boolean recycleChecked = false;
    /**
     * Keeps calls made while a cleanup pass is pending from queuing another one.
     */
    private boolean cleanScheduled = false;
    /**
     * Ads waiting for an expiry check; the cleanup pass walks the list and then clears it.
     */
    private volatile List<UcAdModel> pendingAds;
    /**
     * Cache records keyed by media URL; load swaps in a whole new map, so a reference kept from
     * before load goes stale.
     */
    public volatile Map<String, CacheEntry> cacheEntries;
    /**
     * Ads waiting on each download; DownloadTask equality is by URL, so ads with the same URL
     * share one entry.
     */
    public volatile Map<DownloadTask, List<NativeAd2>> pendingTasks;
    public volatile DownloadManager downloadManager;

    /**
     * Serialises every entry with CacheEntry.toString, joins them with AD_SPLITTER and writes the
     * result to the index file. Synchronized so concurrent rewrites cannot interleave; IO errors
     * are swallowed.
     */
    private synchronized void saveCacheIndex() {
        String indexPath = FileUtils.joinPathPair(CACHE_DIR, INDEX_NAME);
        Set<String> keys = cacheEntries.keySet();
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            CacheEntry entry = cacheEntries.get(key);
            if (entry != null) {
                sb.append(entry);
                sb.append(AD_SPLITTER);
            }
        }
        // Drops the trailing separator. Any appended record is longer than 6 characters, so this
        // runs whenever one entry was written, while an empty map writes an empty file.
        if (sb.length() > 6) {
            sb.delete(sb.length() - AD_SPLITTER.length(), sb.length());
        }
        FileOutputStream os = null;
        try {
            os = FileUtils.openOutputStream(indexPath);
            if (os != null) {
                os.write(sb.toString().getBytes("utf-8"));
            }
        } catch (IOException e) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Builds the empty maps and the download manager and hooks the activity lifecycle. It
     * registers the shared network receiver for connectivity broadcasts only when this instance
     * was not yet among its listeners.
     */
    public AdResourceManager() {
        cacheEntries = new ConcurrentHashMap<>();
        pendingTasks = new ConcurrentHashMap<>();
        pendingAds = new CopyOnWriteArrayList<>();
        downloadManager = new DownloadManager(this);
        ActivityCallbackManager.getInstance().addListener(new AppLifecycleListener());
        NetworkChangeReceiver receiver = NetworkChangeReceiver.getInstance();
        if (!receiver.listeners.contains(this)) {
            receiver.listeners.add(this);
            AdSdkContext.getAppContext().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Does what DeleteAdInfoTask does, on the calling thread and without a completion step.
     */
    public final void removeAdInfo(UcAdModel model) {
        new DeleteAdInfoTask(this, model, new CompletionCallback() {
            @Override
            public void onComplete() {
            }
        }).run();
    }

    /**
     * Null is ignored. Once more than 10 ads are queued a cleanup is scheduled, so the 11th ad
     * triggers it; only that cleanup empties the queue.
     */
    public final void addAd(UcAdModel ad) {
        if (ad == null) {
            return;
        }
        pendingAds.add(ad);
        if (pendingAds.size() > 10) {
            scheduleCleanup();
        }
    }

    // 下载进度回调
    @Override
    public final void onProgress(DownloadTask task) {
        if (SdkInfo.debugMode) {
            Logger.debug("AdResourceManager", " progress " + task.params.size);
        }
        // Each progress tick rewrites the download info file on the executor, so the byte count on
        // disk follows the download.
        saveDownloadInfo(task);
    }

    @Override
    public final synchronized void onStart(DownloadTask task) {
        saveDownloadInfo(task);
    }

    /**
     * Persists download info, then resolves every ad waiting on this task, returning early when
     * none wait. On success each ad with a VAST model is recorded and notified, the first also
     * updates the URL's cache entry and index, and the task is dropped. On failure the error
     * callbacks depend on the retry count, and the task is dropped once retries are used up.
     */
    @Override
    public final synchronized void onFinished(DownloadTask task, boolean success) {
        if (SdkInfo.debugMode) {
            Logger.debug("AdResourceManager", " read ad res " + task.params.size + "  su:" + success);
        }
        saveDownloadInfo(task);
        List<NativeAd2> list = pendingTasks.get(task);
        if (list == null || list.isEmpty()) {
            return;
        }
        if (success) {
            boolean firstOk = false;
            for (NativeAd2 ad : list) {
                UcAdModel model = ad.getAdData();
                NativeAd2.MediaDownloadListener listener = ad.downloadListener;
                // An ad without its VAST model gets a LOCAL_TIMEOUT error and is neither recorded
                // nor used for the index update.
                if (model.vastModel == null) {
                    listener.onMediaDownLoadError(ad, ResultCode.LOCAL_TIMEOUT);
                    continue;
                }
                DownloadTask.DownloadParams params = task.params;
                recordAdResource(params.filePath, params.url, task.retryCount, task.startTime, params.totalLength, ad);
                // All ads in the list share the task's URL, so only the first recorded ad writes
                // the cache entry.
                if (!firstOk) {
                    CacheEntry entry = cacheEntries.get(params.url);
                    if (entry == null) {
                        entry = new CacheEntry();
                    }
                    entry.key = params.url;
                    entry.path = params.filePath;

                    // The entry's timestamp is the ad's end time, which cleanup uses to evict the
                    // earliest-ending media first.
                    entry.timestamp = model.getEndTimeMillis();
                    cacheEntries.put(params.url, entry);
                    // The index is rewritten on the executor rather than inside this synchronized
                    // callback.
                    TaskExecutor.post(0, new Runnable() {
                        @Override
                        public final void run() {
                            saveCacheIndex();
                        }
                    });
                    firstOk = true;
                }

            }

            // Removing the task from both the manager and pendingTasks ends it; a later callback
            // for it finds no list and returns at once.
            downloadManager.removeTask(task);

            pendingTasks.remove(task);
        } else {
            int errorCode = task.errorCode;
            // For these two error codes nothing is reported and the task stays registered.
            if (errorCode == 9534 || errorCode == 9533) {
                return;
            }
            boolean removed = false;
            boolean firstBad = false;
            for (NativeAd2 ad : list) {
                UcAdModel model = ad.getAdData();
                NativeAd2.MediaDownloadListener listener = ad.downloadListener;
                // A first failed attempt notifies each ad with result code 6 and the raw error
                // code.
                if (task.retryCount == 1) {
                    listener.onMediaDownLoadError(ad, new ResultCode(6, errorCode));
                }
                // When retries reach maxRetries, each ad gets code 7 with its stats, the task is
                // removed only once for the whole loop, and the model is queued for cleanup.
                // Example: with maxRetries 3, a retryCount of 3 enters here and 2 does not.
                if (task.retryCount >= task.maxRetries) {
                    model.retryCount = task.retryCount;
                    model.videoUrl = task.params.url;
                    model.networkType = NetworkUtils.getNetworkType();
                    model.expectedSize = task.params.totalLength;
                    model.costTime = System.currentTimeMillis() - task.startTime;
                    listener.onMediaDownLoadError(ad, new ResultCode(7, "d_oth_" + errorCode));

                    if (!removed) {
                        downloadManager.removeTask(task);

                        pendingTasks.remove(task);
                        removed = true;
                    }

                    addAd(model);
                }
                // Only the first ad in the list gets the code 8 report. So with retryCount 1 and
                // maxRetries 1, that ad receives codes 6, 7 and 8 for one failure.
                if (!firstBad) {
                    model.retryCount = task.retryCount;
                    model.costTime = System.currentTimeMillis() - task.startTime;
                    model.videoUrl = task.params.url;
                    model.networkType = NetworkUtils.getNetworkType();
                    model.fileSize = task.params.size;
                    listener.onMediaDownLoadError(ad, new ResultCode(8, "d_oth_" + errorCode));
                    firstBad = true;
                }

            }
        }
    }

    /**
     * Queues one background pass that deletes the files of expired queued ads and trims
     * cacheEntries to AdConfig2.getVideoMaxCache by earliest timestamp. It rewrites the index if
     * anything was dropped, and on the first pass it also sweeps old files.
     */
    private void scheduleCleanup() {
        if (cleanScheduled) {
            return;
        }
        cleanScheduled = true;
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                for (UcAdModel item : pendingAds) {
                    // An expired ad with an ad info file loses it. When mediaReady is false its
                    // partial downloads are deleted first, and if that fails the ad info file is
                    // kept.
                    if (item.expiry.isExpired()) {
                        String path = FileUtils.joinPathPair(CACHE_DIR, item.adId + AD_INFO_SUFFIX);
                        File file = new File(path);
                        if (!file.exists()) {
                            continue;
                        }
                        if (SdkInfo.debugMode) {
                            Logger.debug("AdResourceManager", "delete adinfo file : " + file.getAbsolutePath());
                        }
                        if (!item.mediaReady) {
                            if (!deleteCachedFiles(path)) {
                                continue;
                            }
                        }
                        file.delete();
                    }
                }
                // The whole queue is cleared, unexpired ads included; they are not checked again
                // unless added anew.
                pendingAds.clear();
                // A snapshot sorted by ascending timestamp sets the eviction order.
                List<CacheEntry> rm = new ArrayList<>(cacheEntries.values());
                Collections.sort(rm, new Comparator<CacheEntry>() {
                    @Override
                    public final int compare(CacheEntry o1, CacheEntry o2) {
                        return Long.compare(o1.timestamp, o2.timestamp);
                    }
                });
                // Removes snapshot entries in order until the map is within the limit. Example: 12
                // entries and a limit of 10 delete the media files with the two smallest
                // timestamps and their map entries.
                for (int i = 0; cacheEntries.size() > AdConfig2.getVideoMaxCache(); i++) {
                    CacheEntry entry = rm.get(i);
                    File file = new File(entry.path);
                    file.delete();
                    cacheEntries.remove(entry.key);
                }
                // Any size difference from the snapshot triggers an index rewrite, and an eviction
                // always causes one.
                if (rm.size() != cacheEntries.size()) {
                    saveCacheIndex();
                }
                // Cleared before the sweep, so a new cleanup can be scheduled while the sweep
                // still runs.
                cleanScheduled = false;
                if (!recycleChecked) {
                    recycleChecked = true;
                    File dir = new File(FileUtils.joinPath(CACHE_DIR));
                    File[] files = dir.listFiles();
                    if (files != null) {
                        long now = System.currentTimeMillis();
                        for (File file : files) {
                            // Deletes only plain files with one of the three cache suffixes that
                            // were last modified more than 604800000 ms ago, which is 7 days.
                            if (file.isFile() && file.lastModified() + 604800000L < now && (file.getName().endsWith(VIDEO_SUFFIX) || file.getName().endsWith(DOWNLOAD_INFO_SUFFIX) || file.getName().endsWith(AD_INFO_SUFFIX))) {
                                if (SdkInfo.debugMode) {
                                    Logger.debug("AdResourceManager", "recycle 7 days ago file " + file.getAbsolutePath());
                                }
                                file.delete();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Downloads each image of the ad through the configured image loader, marking the media ready
     * and notifying once per image. An ad with several images can therefore get several success or
     * error callbacks, and an ad with no images is ready at once. Always returns true.
     */
    public final boolean prepareMedia(final NativeAd2 ad) {
        List<AdProductWrapper.AdSlot> list = ad.getAdDataHolder().getImages();
        final NativeAd2.MediaDownloadListener listener = ad.downloadListener;
        if (list == null || list.isEmpty()) {
            ad.getAdData().mediaReady = true;
            listener.onMediaDownLoadSuccess(ad);
        } else {
            for (AdProductWrapper.AdSlot imageInfo : list) {
                AdConfig2.getImageLoader().downloadAsync(imageInfo.url, new StatusCallback() {
                    @Override
                    public final void onResult(String filePath, boolean success) {
                        if (success) {
                            ad.getAdData().mediaReady = true;
                            listener.onMediaDownLoadSuccess(ad);
                            return;
                        }
                        listener.onMediaDownLoadError(ad, ResultCode.UNKNOWN);
                    }
                });
            }
        }
        return true;
    }

    /**
     * On the executor, writes each line followed by CRLF to path; errors are swallowed and the
     * writer is closed.
     */
    public final void saveAdInfo(final String path, final List<String> list) {
        TaskExecutor.post(0, new Runnable() {
            @Override
            public final void run() {
                BufferedWriter writer = null;
                try {
                    FileOutputStream os = FileUtils.openOutputStream(path);
                    if (os != null) {
                        writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
                        for (String line : list) {
                            writer.write(line + "\r\n");
                            if (SdkInfo.debugMode) {
                                Logger.debug("AdResourceManager", " save ad res " + line);
                            }
                        }
                        writer.close();
                        return;
                    }
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Throwable th) {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception ignored) {
                        }
                    }
                    throw th;
                }
            }
        });
    }

    /**
     * Serialises the task's retry count, start time, active time, local path and current size with
     * LocalCacheManager.mapToString. The result goes to a file named by the URL's hashCode plus
     * -dinf. Because this runs on the executor, the fields are read when it runs, not when it is
     * posted.
     */
    private void saveDownloadInfo(final DownloadTask task) {
        TaskExecutor.post(0, new Runnable() {
            @Override
            public final void run() {
                Map<String, Object> infoMap = new HashMap<>(5);
                infoMap.put("VTTS", task.retryCount);
                infoMap.put("VDWST", task.startTime);
                infoMap.put("VATM", task.activeTime);
                infoMap.put("VLPTH", task.params.filePath);
                infoMap.put("VCURR", task.params.size);
                // Two URLs with the same hashCode map to the same file.
                String infoPath = FileUtils.joinPathPair(CACHE_DIR, task.params.url.hashCode() + DOWNLOAD_INFO_SUFFIX);
                BufferedWriter writer = null;
                try {
                    FileOutputStream os = FileUtils.openOutputStream(infoPath);
                    if (os != null) {
                        writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
                        String info = LocalCacheManager.mapToString(infoMap);
                        writer.write(info);
                        if (SdkInfo.debugMode) {
                            Logger.debug("AdResourceManager", "save downloadinfo: " + info);
                        }
                    }
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {

                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Throwable th) {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception ignored) {
                        }
                    }
                    throw th;
                }
            }
        });
    }

    /**
     * Parses a download info file back into its map, or returns null when the text read is empty.
     */
    public static Map<String, Object> readDownloadInfo(File downloadInfoFile) {
        String raw = FileUtils.readFileText(downloadInfoFile, "utf-8");
        if (StringUtils.isNotEmpty(raw)) {
            if (SdkInfo.debugMode) {
                Logger.debug("AdResourceManager", "read downloadinfo: " + raw);
            }
            return LocalCacheManager.stringToMap(raw.trim());
        }
        return null;
    }

    /**
     * Walks the ad info file's lines. A line whose status after AD_SPLITTER is 0 names a download
     * info file, whose VLPTH media file is deleted before the info file itself; lines marked 1, as
     * recordAdResource writes them, are skipped. Returns false at the first failed delete, leaving
     * later lines untouched, and true otherwise, also when the file could not be read.
     */
    static boolean deleteCachedFiles(String adInfoPath) {
        List<String> results = readCacheList(adInfoPath);
        for (String line : results) {
            String[] parts = StringUtils.splitString(line, AD_SPLITTER);
            if (parts.length > 1 && "0".equals(parts[1]) && StringUtils.isNotEmpty(parts[0])) {
                File file = new File(parts[0]);
                if (file.exists()) {
                    Map<String, Object> map = readDownloadInfo(file);
                    if (map != null) {
                        String localPath = (String) map.get("VLPTH");
                        if (StringUtils.isNotEmpty(localPath)) {
                            if (!new File(localPath).delete()) {
                                return false;
                            }
                            if (SdkInfo.debugMode) {
                                Logger.debug("AdResourceManager", " delete res file " + localPath);
                            }
                        }
                    }
                    if (!file.delete()) {
                        return false;
                    }
                    if (SdkInfo.debugMode) {
                        Logger.debug("AdResourceManager", " delete download file " + parts[0]);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns the file's lines; a missing or unreadable file yields an empty or partial list
     * instead of an exception.
     */
    private static List<String> readCacheList(String fileName) {
        List<String> list = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "utf-8"));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                list.add(line);
                if (SdkInfo.debugMode) {
                    Logger.debug("AdResourceManager", " read ad res " + line);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            throw th;
        }
        return list;
    }

    /**
     * The instance is built on first use, through SingletonHolder's class initialisation.
     */
    public static AdResourceManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The same URL always maps to the same path, named by its hashCode and the -vi suffix.
     */
    public static String getVideoInfoPath(String videoUrl) {
        return FileUtils.joinPathPair(CACHE_DIR, videoUrl.hashCode() + VIDEO_SUFFIX);
    }

    /**
     * Parses the index once per instance into a new map and swaps it in. Example: the record
     * 1700<cache>/p/a<cache>k gives timestamp 1700, path /p/a and key k. A non-numeric timestamp
     * makes Long.parseLong throw, leaving loaded false.
     */
    public final synchronized void load() {
        if (loaded) {
            return;
        }
        String path = FileUtils.joinPathPair(CACHE_DIR, INDEX_NAME);
        String raw = FileUtils.readFileText(new File(path), "utf-8");
        Map<String, CacheEntry> map = new ConcurrentHashMap<>();
        if (StringUtils.isNotEmpty(raw)) {
            for (String info : StringUtils.splitString(raw.trim(), AD_SPLITTER)) {
                CacheEntry entry = null;
                if (StringUtils.isNotEmpty(info)) {
                    entry = new CacheEntry();
                    String[] fields = StringUtils.splitString(info, CACHE_SPLITTER);
                    if (fields.length > 2) {
                        entry.timestamp = Long.parseLong(fields[0]);
                        entry.path = fields[1];
                        entry.key = fields[2];
                    }
                }
                // A record with fewer than three fields keeps a null key and is dropped.
                if (entry != null && entry.key != null) {
                    map.put(entry.key, entry);
                }
            }
        }
        cacheEntries = map;
        loaded = true;
    }

    /**
     * Stores the download statistics on the model, then marks the media ready and notifies
     * success, either directly or after the thumbnail load; coverPath is set only when the
     * thumbnail succeeded. Finally it writes the resource path with status 1 to the ad's info
     * file, which deleteCachedFiles skips.
     */
    public final void recordAdResource(String resPath, String resUrl, int retryCount, long startTime, long expectedSize, final NativeAd2 nativeAd2) {
        String networkType;
        long costTime = 0;
        final UcAdModel model = nativeAd2.getAdData();
        final NativeAd2.MediaDownloadListener listener = nativeAd2.downloadListener;
        // A zero start time leaves the cost at 0 and sets the network type to re instead of
        // querying it.
        if (startTime != 0) {
            costTime = System.currentTimeMillis() - startTime;
            networkType = NetworkUtils.getNetworkType();
        } else {
            networkType = "re";
        }
        model.fileSize = new File(resPath).length();
        model.expectedSize = expectedSize;
        model.retryCount = retryCount;
        model.videoUrl = resUrl;
        model.networkType = networkType;
        model.costTime = costTime;
        // With thumbnails disabled, no thumbnail is made and the media is ready at once.
        if (model.thumbnailDisabled) {
            model.mediaReady = true;
            listener.onMediaDownLoadSuccess(nativeAd2);
        } else {
            AdConfig2.getImageLoader().loadThumbnailBitmap(resPath, new StatusCallback() {
                @Override
                public final void onResult(String filePath, boolean success) {
                    Logger.debug("AdResourceManager", "loadThumbnailBitmap called, thumbnail path = " + filePath);
                    if (success) {
                        model.coverPath = filePath;
                    }
                    model.mediaReady = true;
                    listener.onMediaDownLoadSuccess(nativeAd2);
                }
            });
        }
        String path = FileUtils.joinPathPair(CACHE_DIR, model.adId + AD_INFO_SUFFIX);
        List<String> list = new ArrayList<>(1);
        list.add(resPath + AD_SPLITTER + "1");
        saveAdInfo(path, list);
    }

    // 网络环境变化时回调
    @Override
    public final void onNetworkStateChanged(NetworkInfo.State newState) {
        if (SdkInfo.debugMode) {
            Logger.debug("DownloadManager", "update netowork state");
        }
        downloadManager.dispatch(newState, true);
    }

    /**
     * Ties cleanup to activity pause and the re-dispatch of downloads to activity resume.
     */
    final class AppLifecycleListener extends ActivityCallbackManager.ActivityLifecycleListener {
        public AppLifecycleListener() {
        }

        @Override
        public final void onPaused(Activity activity) {
            scheduleCleanup();
        }

        @Override
        public final void onResumed(Activity activity) {
            // Re-dispatches downloads with no network state when an activity resumes.
            downloadManager.dispatch(null, false);
        }
    }

    /**
     * DeleteAdInfoTask calls this only after the ad info file was removed or was absent.
     */
    public static interface CompletionCallback {
        void onComplete();
    }

    static final class SingletonHolder {
        private static AdResourceManager instance = new AdResourceManager();
    }

    /**
     * Builds a controller whose flag, starting true, says whether the given priority allows
     * downloading on the current network. Priority 0 allows any connected network, 1 allows Wi-Fi
     * or fast mobile, and 2 allows Wi-Fi only.
     */
    public final DownloadController createNetworkPolicy(final int priority) {
        return new DownloadController() {
            boolean shouldContinue = true;

            @Override
            public final boolean shouldContinue() {
                return this.shouldContinue;
            }

            @Override
            public final int getPriority() {
                return priority;
            }

            @Override
            public final void onNetworkStateChanged(NetworkInfo.State newState) {
                boolean allowed = false;
                // A null state stops the download; states other than CONNECTED leave the flag as
                // it was.
                if (newState == null) {
                    this.shouldContinue = false;
                } else if (newState == NetworkInfo.State.CONNECTED) {
                    switch (priority) {
                        case 0:
                            allowed = true;
                            break;
                        case 1:
                            if (NetworkUtils.isWifi() || NetworkUtils.isFastMobile()) {
                                allowed = true;
                            }
                            break;
                        case 2:
                            allowed = NetworkUtils.isWifi();
                            break;
                        default:
                            // 未知优先级时保持原状态
                            return;
                    }
                    this.shouldContinue = allowed;
                }
            }
        };
    }
}
