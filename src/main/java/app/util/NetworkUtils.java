/*
 * Maps the active network from ConnectivityManager to a coarse label and the label to an OpenRTB
 * connection code. getNetworkType does the mapping; isWifi, isFastMobile and getOrtbNetworkType
 * only compare its string, and each call queries the system again. getActiveNetworkInfo calls
 * getSystemService on AdSdkContext's app context without a null check, so that context must be set
 * first.
 */
package app.util;

import ad.loader.core.AdSdkContext;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The network state of the device, read from ConnectivityManager.
 */
public final class NetworkUtils {

    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) AdSdkContext.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g" or "unknown"; "" when there is no network.
     */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // No network, or one not yet connected, gives "" rather than "unknown".
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Only the type decides wifi; any other network falls to the subtype switch below.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Subtypes are TelephonyManager network type constants; a subtype with no case, or a
        // non-mobile link, gives "unknown".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, calling over wifi, is counted here as 4g.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "unknown";
        }
    }

    public static boolean isWifi() {
        return "wifi".equals(getNetworkType());
    }

    /**
     * "", "unknown", "2g" and "wifi" all give false.
     */
    public static boolean isFastMobile() {
        String type = getNetworkType();
        return "3g".equals(type) || "4g".equals(type) || "5g".equals(type);
    }

    /**
     * OpenRTB connection type: 0 unknown, 2 wifi, 4 2g, 5 3g, 6 4g, 7 5g.
     */
    public static int getOrtbNetworkType() {
        // For example "3g" gives 5; "" and "unknown" fall through to 0.
        String type = getNetworkType();
        if ("wifi".equals(type)) {
            return 2;
        } else if ("2g".equals(type)) {
            return 4;
        } else if ("3g".equals(type)) {
            return 5;
        } else if ("4g".equals(type)) {
            return 6;
        } else if ("5g".equals(type)) {
            return 7;
        }
        return 0;
    }
}
