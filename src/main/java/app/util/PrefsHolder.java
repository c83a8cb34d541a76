/*
 * Holds the SDK's shared preferences file, obtained through PrefsCache. The instance is created on
 * first access to InstanceHolder.instance, when the app context must already be available.
 */
package app.util;

import android.content.SharedPreferences;

import ad.loader.core.AdSdkContext;

public final class PrefsHolder {
    public SharedPreferences preferences = PrefsCache.getPreferences(AdSdkContext.getAppContext(), "noah_sdk_pref");

    private PrefsHolder() {
    }

    public static final class InstanceHolder {
        public static PrefsHolder instance = new PrefsHolder();
    }
}
