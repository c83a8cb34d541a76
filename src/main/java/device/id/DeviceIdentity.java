/*
 * Lazily builds one DeviceIdInfo per process. It reuses an id stored in the "device_id"
 * preferences, or generates and stores a new one on first use. Later calls return the same cached
 * object, so the id stays fixed until the app's data is cleared.
 */
package device.id;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * A device id made once (24 random hex digits) and kept in the app's preferences.
 */
public final class DeviceIdentity {
    /**
     * This cache is shared by all callers; it is null until the first get().
     */
    private static DeviceIdInfo info;

    /**
     * Synchronizing keeps two first calls from generating and storing different ids.
     */
    public static synchronized DeviceIdInfo get(Context context) {
        if (info == null) {
            SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
            String id = prefs.getString("utdid", null);
            if (id == null) {
                // 12 random bytes give 24 hex characters.
                byte[] bytes = new byte[12];
                new SecureRandom().nextBytes(bytes);
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // %02x renders each byte as two lowercase digits even when it is negative: -1
                    // becomes "ff" and 10 becomes "0a".
                    sb.append(String.format("%02x", b));
                }
                id = sb.toString();
                // apply() writes in the background; the id is already usable from the cache.
                prefs.edit().putString("utdid", id).apply();
            }
            info = new DeviceIdInfo();
            info.utdid = id;
            info.aliUtdid = id;
        }
        return info;
    }
}
