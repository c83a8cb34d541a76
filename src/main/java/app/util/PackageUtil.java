package app.util;

import ad.loader.core.AdSdkContext;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about other installed packages.
 */
public final class PackageUtil {

    public static boolean isPackageInstalled(String pkg) {
        return getVersionCode(pkg) >= 0;
    }

    /**
     * -1 when the package is not installed.
     */
    public static int getVersionCode(String pkg) {
        try {
            return AdSdkContext.getAppContext().getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * The package that installed the host app, "" if unknown.
     */
    public static String getIsuname() {
        Context context = AdSdkContext.getAppContext();
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }
}
