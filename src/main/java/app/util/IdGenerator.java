/*
 * Derives a hex device ID by joining IMEI, MAC and Android ID with "-", writing "N/A" for any
 * missing part (for example "N/A-mac-id"), and hashing the result with StringUtils.hashToLong. The
 * same inputs always give the same ID. Long.toHexString treats the hash as unsigned, so the result
 * has at most 16 digits and no leading zeros.
 */
package app.util;

import ad.loader.core.AdSdkContext;

import android.content.Context;

public final class IdGenerator {
    public static String generateHexId() {
        Context context = AdSdkContext.getAppContext();
        long hash = hashIdParts(DeviceInfoUtils.getImei(context), DeviceInfoUtils.getMac(context), DeviceInfoUtils.getAndroidId(context));
        return Long.toHexString(hash);
    }

    private static long hashIdParts(String imei, String mac, String androidId) {
        String[] parts = new String[]{imei, mac, androidId};
        StringBuilder stringBuilder = new StringBuilder();
        for (String part : parts) {
            if (stringBuilder.length() != 0) {
                stringBuilder.append("-");
            }
            if (StringUtils.isNullOrEmpty(part)) {
                part = "N/A";
            }
            stringBuilder.append(part);
        }
        return StringUtils.hashToLong(stringBuilder.toString());
    }
}
