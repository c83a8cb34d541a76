/*
 * Static, stateless readers of device facts: carrier name and code from TelephonyManager, screen
 * size from the context's display metrics, the wlan0 hardware address, the secure Android id,
 * Build fields and the default locale. Nothing is cached, so every call reads the system again and
 * can see a changed carrier, orientation or locale. The carrier readers and getAndroidId return ""
 * instead of null when the service or the setting is missing.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Locale;

/**
 * Device facts sent with ad requests and stats.
 */
public final class DeviceInfoUtils {

    /**
     * The system service can come back null, which is why both carrier readers test it before use.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIsp(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getMccMnc(Context context) {
        TelephonyManager tm = telephony(context);
        // The operator code is the MCC followed by the MNC as one digit string.
        return tm == null ? "" : tm.getNetworkOperator();
    }

    public static int getScreenWidth(Context context) {
        // Pixels of the resources' current display metrics, so width and height follow the present
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first; for example 1080 and 2340 give "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * The wlan0 hardware address, or "" when the system does not give it.
     */
    public static String getMac(Context context) {
        try {
            // getByName gives null when no interface has that name, and getHardwareAddress may
            // give null too; both end in "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // The colon goes only between bytes, so six bytes give five colons.
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // A negative byte prints unsigned, so (byte) 0xAB gives "ab", and 5 gives "05".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Apps cannot read the IMEI since Android 10, so it is always "".
     */
    public static String getImei(Context context) {
        return "";
    }

    public static String getAndroidId(Context context) {
        // The setting can be absent, so null is turned into "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The advertising id needs Google Play services, which this build does not carry: "".
     */
    public static String getGaid(Context context) {
        return "";
    }

    public static boolean isTrcEnabled() {
        return false;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
