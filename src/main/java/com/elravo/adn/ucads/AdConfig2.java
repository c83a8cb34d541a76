/*
 * Holds SDK-wide and per-slot ad settings read from the AdSdkContext config, each with a fixed
 * default, and runs a startup check on the file at FileUtils.getOmsdkPath(). init stores the
 * context and must come first, because every getter except getImageLoader reads sdkContext. On the
 * first init call, an AssetCopyTask is queued when the file is missing. When the file exists and
 * the last request is older than the refresh cycle, an Md5ReportTask is queued against the upgrade
 * URL instead. Per-slot getters pass the slot key to the config lookups along with the key name.
 */
package com.elravo.adn.ucads;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import ad.loader.core.AdSdkContext;
import ad.params.SdkInfo;
import app.util.FileUtils;
import app.util.Logger;
import app.util.StringUtils;
import app.util.TaskExecutor;

import com.elravo.adn.ucads.upgrade.AssetCopyTask;
import com.elravo.adn.ucads.upgrade.Md5ReportTask;
import com.elravo.adn.ucads.upgrade.UpdateResponseHandler;
import com.elravo.adn.ucads.upgrade.UpgradeConfig;
import com.elravo.api.net.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告配置
 */
public final class AdConfig2 {

    /**
     * getAndSet makes the setup body run once, even if init is called from several threads; later
     * calls, including ones with a different context, are ignored.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Shared by every getter and handed to the queued report task.
     */
    private static AdSdkContext sdkContext;

    /**
     * Must run before any getter below, since they all read sdkContext through getConfig() or
     * getParamStore().
     */
    public static void init(AdSdkContext adSdkContext) {
        if (!initialized.getAndSet(true)) {
            sdkContext = adSdkContext;
            UpgradeConfig cfg = UpgradeConfig.InstanceHolder.instance;
            // The last_request value in these preferences drives the refresh-cycle check below.
            SharedPreferences preferences = AdSdkContext.getAppContext().getSharedPreferences("om_js_sp", Context.MODE_PRIVATE);
            String version = cfg.version;
            long now = System.currentTimeMillis();

            String path = FileUtils.getOmsdkPath();
            File file = new File(path);
            boolean copy = false;
            // A missing file is scheduled for copying rather than checked, so within one init call
            // only one of the two background tasks runs.
            if (!file.exists()) {
                copy = true;
            }

            if (copy) {
                final Runnable copyTask = new AssetCopyTask(cfg, path, preferences, now);
                TaskExecutor.execute(copyTask);
            }

            if (!copy) {
                int cycle = sdkContext.getConfig().getIntOr("om_js_cycle", 7);
                long lastReq = preferences.getLong("last_request", -1);
                // The cycle is in days, and 24L forces long arithmetic so the milliseconds can't
                // overflow int. Example: cycle 7 gives 604,800,000 ms, so a last request made 8
                // days ago falls outside the cycle. A missing last_request (-1) puts the window's
                // end near the epoch, so any current time is outside it and an update check is
                // queued.
                boolean inCycle = (now <= (lastReq + cycle * 24L * 60 * 60 * 1000));
                if (!inCycle) {//not in refresh cycle
                    if (SdkInfo.debugMode) {
                        Logger.log("UpgradeManager", " need update js");
                    }
                    String upgradeUrl = AdConfig2.getUpgradeUrl();
                    SharedPreferences.Editor editor = preferences.edit();
                    // The handler and task share the config, timestamp and file path taken above;
                    // the editor is handed over without being applied here.
                    UpdateResponseHandler handler = new UpdateResponseHandler(cfg, now, path, editor);
                    final Runnable reportTask = new Md5ReportTask(cfg, preferences, path, version, sdkContext, upgradeUrl, handler);
                    TaskExecutor.execute(reportTask);
                }
            }
        }
    }

    public static String getClientIp() {
        return AdConfig2.sdkContext.getConfig().getStringValue("client_ip", "'");
    }

    public static String getSlotUrl() {
        return AdConfig2.sdkContext.getConfig().getStringValue("slot_url", "http://ads.example/adsserver/sdk_ad_request");
    }

    public static String getUpgradeUrl() {
        return AdConfig2.sdkContext.getConfig().getStringFor("upgrade_url", SdkInfo.upgradeUrl);
    }

    public static String getChargeLogUrl() {
        return AdConfig2.sdkContext.getConfig().getStringFor("charge_log_url", "http://logs.example/logserver/chargelog");
    }

    public static int getVideoMaxCache() {
        return AdConfig2.sdkContext.getConfig().getIntOr("video_max_cache", 25);
    }

    public static int getMaxTryVideo() {
        return AdConfig2.sdkContext.getConfig().getIntOr("max_try_video", 3);
    }

    public static String getOmKey() {
        return AdConfig2.sdkContext.getConfig().getStringFor("om_key", "Examplecorp");
    }

    public static int getViDwInter() {
        return AdConfig2.sdkContext.getConfig().getIntOr("vi_dw_inter", 10);
    }

    public static int getMxWrapper() {
        int rst = AdConfig2.sdkContext.getConfig().getIntOr("mx_wrapper", 6);
        // A non-positive value falls back to 6, so 0 and -2 both give 6.
        return rst > 0 ? rst : 6;
    }

    public static AdSdkContext getAdContext() {
        return sdkContext;
    }

    /**
     * Reads the static SDK config rather than sdkContext, so it does not depend on init.
     */
    public static ImageLoader getImageLoader() {
        return AdSdkContext.getSdkConfig().getImageLoader();
    }

    /**
     * 视频播放时长占比
     */
    public static float getVideoPlayRate(String slotKey) {
        int videoRate = AdConfig2.sdkContext.getConfig().getIntFor(slotKey, "vi_rate_fa", 10);
        // The config holds a percentage, and zero or negative falls back to 10. Example: 25 gives
        // 0.25, while 0 gives 0.10.
        videoRate = videoRate > 0 ? videoRate : 10;
        return videoRate / 100f;
    }

    /**
     * 播放器类型
     */
    public static int getPlayerType(String slotKey) {
        return AdConfig2.sdkContext.getConfig().getIntFor(slotKey, "player_type", 0);
    }

    /**
     * 视频请求超时时间
     */
    public static long getVideoRequestTimeout(String slotKey) {
        return AdConfig2.sdkContext.getConfig().getLongFor(slotKey, "vd_rtot", 1000L);
    }

    public static long getTrackInterval(String slotKey) {
        return AdConfig2.sdkContext.getConfig().getLongFor(slotKey, "trc_itv", 3L);
    }

    /**
     * 单位分钟
     */
    public static long getVideoCacheTime(String slotKey) {
        // VideoAd.isExpired multiplies this by 60,000, so the default 30 means 1,800,000 ms.
        return AdConfig2.sdkContext.getConfig().getLongFor(slotKey, "cache_time_video", 30L);
    }

    public static String getSlotString(String key) {
        return AdConfig2.sdkContext.getParamStore().getParam(key);
    }

    public static ImageView.ScaleType getScaleType(String slotKey) {
        // The -1 default and any value outside 0 to 7 reach the default branch, which gives
        // FIT_XY, the same as 1.
        int type = AdConfig2.sdkContext.getConfig().getIntFor(slotKey, "scale_type", -1);
        switch (type) {
            case 0:
                return ImageView.ScaleType.MATRIX;
            case 1:
                return ImageView.ScaleType.FIT_XY;
            case 2:
                return ImageView.ScaleType.FIT_START;
            case 3:
                return ImageView.ScaleType.FIT_CENTER;
            case 4:
                return ImageView.ScaleType.FIT_END;
            case 5:
                return ImageView.ScaleType.CENTER;
            case 6:
                return ImageView.ScaleType.CENTER_CROP;
            case 7:
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return ImageView.ScaleType.FIT_XY;
        }
    }

    /**
     * 获取自动播放时长占比
     */
    public static int getAdPlayPercent() {
        return AdConfig2.sdkContext.getConfig().getIntOr("ad_play_per", 50);
    }

    public static int getNetDownloadVideo(String slotKey) {
        return AdConfig2.sdkContext.getConfig().getIntFor(slotKey, "net_download_video", 1);
    }

    public static List<String> getPlayMimeTypes(String slotKey, int type) {
        String key = "sys_pl_mime_type";
        String def = "video/mp4;video/3gpp;video/3gp";
        // Type 1 matches the player type that AdLoader2.buildNativeAd can choose; it reads a
        // separate key, and its default adds video/webm. Any other type uses the system list.
        if (type == 1) {
            key = "pub_pl_mime_type";
            def = "video/mp4;video/3gpp;video/3gp;video/webm";
        }
        String mimeTypes = AdConfig2.sdkContext.getConfig().getStringOrDefault(slotKey, key, def);
        String[] parts = StringUtils.splitString(mimeTypes, ";");
        List<String> list = new ArrayList<>();
        // Null or empty pieces returned by the split are dropped, so a value with no types yields
        // an empty list.
        for (String mimeType : parts) {
            if (!StringUtils.isNullOrEmpty(mimeType)) {
                list.add(mimeType);
            }
        }
        return list;
    }
}
