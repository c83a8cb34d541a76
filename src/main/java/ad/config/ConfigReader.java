package ad.config;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cached full and per-slot config. Fetches check hasConfig/isExpired or
 * hasSlotConfig/isSlotExpired before going to the network. After a successful response they save
 * its data object.
 */
public interface ConfigReader {
    int getCount();

    String getDeviceId();

    int getIntOr(String str, int i);

    int getIntValueOr(String str, int i);

    String getSessionId();

    int getSlotInt(String str);

    int getSlotLimit(int i);

    String getStringOrDefault(String str, String str2, String str3);

    String getStringValue(String str, String str2);

    boolean hasConfig();

    boolean hasSlotConfig(String str);

    boolean isExpired();

    boolean isSlotExpired(String str);

    void saveConfig(JSONObject jSONObject);

    void saveSlotConfig(String str, JSONObject jSONObject);

    JSONArray getArray(String str);

    String getConfigUrl();

    String getSlotConfigUrl();

    int getIntFor(String str, String str2, int i);

    long getLongFor(String str, String str2, long j);

    String getStringFor(String str, String str2);
}
