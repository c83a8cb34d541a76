/*
 * Read and write access to the cached SDK configuration, which has an app-wide part and per-slot
 * parts. Each part has presence and expiry checks and typed lookups that take caller-supplied
 * defaults. The config requests use hasConfig, isExpired and saveConfig, or their slot variants,
 * to decide when to fetch and where to store the result.
 */
package ad.config;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ConfigReader {
    int getCategory();

    String getPriceUrl();

    int getIntOr(String key, int defaultInt);

    int getStickyTop(String slot, int position);

    String getBiddingServerUrl();

    int getSlotAdType(String slot);

    int getSlotLimit(int defValue);

    String getStringOrDefault(String slot, String key, String defaultValue);

    String getStringValue(String key, String defaultValue);

    boolean hasConfig();

    boolean hasSlotConfig(String slot);

    boolean isExpired();

    boolean isSlotExpired(String slot);

    void saveConfig(JSONObject newConfig);

    void saveSlotConfig(String slot, JSONObject newConfig);

    JSONArray getMediations(String slot);

    String getConfigUrl();

    String getSlotConfigUrl();

    int getIntFor(String slot, String key, int defaultInt);

    long getLongFor(String slot, String key, long defaultLong);

    String getStringFor(String key, String defaultValue);
}
