package app.util;

public final class IdGenerator {
    public static String generateHexId() {
        long hash = hashIdParts(DeviceInfo.getImei(), DeviceInfo.getMac(), DeviceInfo.getAndroidId());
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
            if (TextUtil.isEmpty(part)) {
                part = "N/A";
            }
            stringBuilder.append(part);
        }
        imei = stringBuilder.toString();
        return TextUtil.hashToLong(imei);
    }
}
