package ad.loader.core;

import android.content.Context;

import ad.client.AdCachePool;
import ad.client.AdConfig2;
import ad.client.IntentClickHandler;
import ad.params.SdkParamStore;
import app.sessionstats.SessionStatsManager;
import app.stats.tasks.StatsUploader;
import app.stats.upload.UploadConfig;
import app.util.StringPairCallback;

/**
 * The SDK context of the app: config, ad cache, request params and stats reporters. The listener
 * is set first because the param store reads the app key while it is built. Call
 * AdSdkContext.init before creating one.
 */
public final class DefaultSdkContext extends AdSdkContext {
    private static DefaultSdkContext instance;
    private final StringPairCallback clickHandler = new IntentClickHandler();
    private final SessionStatsManager statsTracker;
    private final StatsUploader loadReporter;
    private final StatsUploader showReporter;

    public DefaultSdkContext(Context context, SdkListener listener) {
        setListener(listener);
        config = new AdConfig2(context, this);
        cache = new AdCachePool(this);
        paramStore = new SdkParamStore(this, context, "noah_sdk_params");
        statsTracker = new SessionStatsManager(this, new UploadConfig.Builder().config);
        loadReporter = new ReportUploader(this, "load");
        showReporter = new ReportUploader(this, "show");
        instance = this;
    }

    /** The context created last, or null before the SDK is started. */
    public static DefaultSdkContext getInstance() {
        return instance;
    }

    @Override
    public StringPairCallback getClickHandler() {
        return clickHandler;
    }

    @Override
    public SdkParamStore getParamStore() {
        return paramStore;
    }

    @Override
    public SessionStatsManager getStatsTracker() {
        return statsTracker;
    }

    @Override
    public StatsUploader getLoadReporter() {
        return loadReporter;
    }

    @Override
    public StatsUploader getShowReporter() {
        return showReporter;
    }

    /** Available once AdSdkContext.init has run. */
    @Override
    public boolean isAvailable() {
        return getAppContext() != null;
    }
}
