/*
 * Holds process-wide state set by init: the application, its application context and the c_2
 * config. It also holds per-instance config reader, ad store, parameter store and listener that
 * subclasses fill in, with abstract hooks for reporters, click handling and an availability check.
 */
package ad.loader.core;

import android.app.Application;
import android.content.Context;

import ad.config.ConfigReader;
import ad.params.SdkParamStore;
import ad.queue.AdnStore;
import app.sessionstats.SessionStatsManager;
import app.stats.tasks.StatsUploader;
import app.util.StringPairCallback;

public abstract class AdSdkContext {
    private static Application sdkApplication;
    private static Context appContext;
    private static com.elravo.api.c_2 sdkConfig;
    private SdkListener listener;
    /**
     * Left for subclasses to assign; the getters return null until they do.
     */
    protected ConfigReader config;
    protected AdnStore cache;
    protected SdkParamStore paramStore;

    /**
     * The static getters return null until this runs, and calling it again replaces all three
     * values for every instance.
     */
    public static void init(Application application, com.elravo.api.c_2 config) {
        sdkApplication = application;
        appContext = application.getApplicationContext();
        sdkConfig = config;
    }

    public static Application getApplication() {
        return sdkApplication;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static com.elravo.api.c_2 getSdkConfig() {
        return sdkConfig;
    }

    public ConfigReader getConfig() {
        return config;
    }

    public SdkListener getListener() {
        return listener;
    }

    public void setListener(SdkListener listener) {
        this.listener = listener;
    }

    public AdnStore getCache() {
        return cache;
    }

    public abstract StringPairCallback getClickHandler();

    public abstract SdkParamStore getParamStore();

    public abstract SessionStatsManager getStatsTracker();

    public abstract StatsUploader getLoadReporter();

    public abstract StatsUploader getShowReporter();

    public abstract boolean isAvailable();
}
