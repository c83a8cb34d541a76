/*
 * Supplies the SdkListener answers for an app that provides only a context and an app key. Package
 * facts are read from that context on each call, the versions come from SdkInfo, and every other
 * value is a fixed empty string, null, 0 or false.
 */
package ad.loader.core;

import android.content.Context;

import ad.params.SdkInfo;
import app.util.ContextUtil;

import java.util.Locale;

/**
 * The SdkListener of an app that gives only its app key: no config URL of its own, no test
 * devices, no location or privacy flags.
 */
public class AppSdkListener implements SdkListener {
    private final Context context;
    private final String appKey;

    public AppSdkListener(Context context, String appKey) {
        this.context = context;
        // A null key is stored as "", so getAppKey never returns null.
        this.appKey = appKey == null ? "" : appKey;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getConfigUrl() {
        // Null here means the default config URL is used.
        return null;
    }

    @Override
    public String getString(int key) {
        // The same "" for every key, so no host string such as a test device id is ever given.
        return "";
    }

    @Override
    public String getAppId() {
        // The app id is the host's package name.
        return context.getPackageName();
    }

    @Override
    public String getAppLanguage() {
        // Read on every call, so it follows a later change of the default locale.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getBid() {
        return "";
    }

    @Override
    public String getChannel() {
        return "";
    }

    @Override
    public String getCity() {
        return "";
    }

    @Override
    public String getCountry() {
        return "";
    }

    @Override
    public String getProvince() {
        return "";
    }

    @Override
    public String getPackageVersion() {
        // Gives "" when the package info or its version name cannot be read.
        return ContextUtil.getVersionName(context);
    }

    @Override
    public String getSdkVersion() {
        return SdkInfo.sdkVersion;
    }

    @Override
    public String getSv() {
        return SdkInfo.coreVersion;
    }

    @Override
    public int getFlags() {
        // Both flag sets are 0: no bit is ever set.
        return 0;
    }

    @Override
    public int getPrivacyFlags() {
        return 0;
    }

    @Override
    public boolean isStandardRequest() {
        return false;
    }

    @Override
    public boolean useCustomRequest() {
        return false;
    }
}
