/*
 * Holds process-wide static values: the device API level, read once when the class loads, plus
 * mutable version numbers, mode flags and upgrade settings.
 */
package ad.params;

import android.os.Build;

public final class SdkInfo {
    public static final int apiLevel = Build.VERSION.SDK_INT;
    public static boolean debugMode = false;
    public static String sdkVersion = "1.5.0";
    public static boolean testMode = false;
    public static int versionCode = 424;
    public static int versionCode2 = 424;
    public static String coreVersion = "3.5.2.0";
    public static String upgradeUrl = "http://sdkupgrade.example/sdkserver/getupgradesdk";
    public static String upgradeVersion = "1.0.0";
}
