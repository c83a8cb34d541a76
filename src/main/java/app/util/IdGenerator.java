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
        String part;
        for (String string : parts) {
            part = string;
            if (stringBuilder.length() != 0) {
                stringBuilder.append("-");
            }
            if (StringUtils.isNullOrEmpty(part)) {
                part = "N/A";
            }
            stringBuilder.append(part);
        }
        imei = stringBuilder.toString();
        return StringUtils.hashToLong(imei);
    }
}
