/*
 * Holds the ad SDK's JSON configuration in memory. It is read at construction from the file
 * noah_config under the app's files directory and rewritten there whenever it is replaced or
 * merged. Settings come from three places: a slot's sdk_configs object inside the slot_configs
 * array, the global_config object, and context_data. Slot lookups fall back to global values and
 * then to the caller's default. Freshness is tracked with timestamps in the sp_noah_config shared
 * preferences, one for the full config and one per slot, which isExpired and isSlotExpired compare
 * against an expire interval. Every read or write of the config object runs in a method
 * synchronized on the instance.
 */
package ad.client;

import android.content.Context;
import android.content.SharedPreferences;

import ad.config.ConfigReader;
import ad.loader.core.AdSdkContext;
import app.util.FileOps;
import app.util.NetworkUtils;
import app.util.NumberParser;
import app.util.StringUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdConfig
 */
public final class AdConfig2 implements ConfigReader {
    // config文件
    private JSONObject config;

    // 广告上下文
    private final Context context;

    /**
     * Within this class it is used only to reach the listener in getConfigUrl.
     */
    AdSdkContext sdk;

    public AdConfig2(final Context context, AdSdkContext sdk) {
        this.context = context;
        this.sdk = sdk;

        // config stays null until a readable, parseable file exists, so on a first run every
        // lookup returns its default.
        load();
    }

    // 记录广告位配置的更新时间戳
    private synchronized void saveSlotTime(String slot) {
        // The key is slot_ followed by the slot key, the same key that isSlotExpired reads.
        SharedPreferences.Editor edit = context.getSharedPreferences("sp_noah_config", Context.MODE_PRIVATE).edit();
        edit.putLong("slot_" + slot, System.currentTimeMillis());
        edit.apply();
    }

    private String getConfigValue(final String slot, final String key) {
        // The slot value wins over the global one. optString returns an empty string for a missing
        // key, so emptiness, not null, signals absence and triggers the fallback.
        String value = getSlotConfig(slot, key);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        String globalValue = getGlobalConfig(key);
        if (StringUtils.isNotEmpty(globalValue)) {
            return globalValue;
        }
        return null;
    }

    private synchronized String getSlotConfig(final String slot, final String key) {
        if (config == null || StringUtils.isNullOrEmpty(slot) || StringUtils.isNullOrEmpty(key)) {
            return null;
        }

        JSONArray slotConfigs = config.optJSONArray("slot_configs");
        if (slotConfigs == null || slotConfigs.length() <= 0) {
            return null;
        }
        for (int i = 0; i < slotConfigs.length(); i++) {
            JSONObject slotConfig = slotConfigs.optJSONObject(i);
            // Only the first entry whose slot_key matches is used. A match without sdk_configs
            // ends the search with null instead of checking later entries.
            if (slotConfig != null && slot.equals(slotConfig.optString("slot_key"))) {
                JSONObject sdkConfigs = slotConfig.optJSONObject("sdk_configs");
                return sdkConfigs == null ? null : sdkConfigs.optString(key);
            }
        }
        return null;
    }

    private synchronized void save() {
        if (config == null) {
            return;
        }
        String content = config.toString();
        if (StringUtils.isNotEmpty(content)) {
            // load reads from this same path, so the two must change together.
            File file = new File(context.getFilesDir() + File.separator + "noah_ads", "noah_config");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException ignored) {
                }
            }

            FileOps.writeStringToFile(file, content, false);
        }
    }

    private synchronized void load() {
        File file = new File(context.getFilesDir() + File.separator + "noah_ads", "noah_config");
        if (!file.exists()) {
            return;
        }
        String content = FileOps.readFileToString(file);
        if (StringUtils.isNotEmpty(content)) {
            try {
                // Malformed content is ignored, leaving config unchanged.
                config = new JSONObject(content);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * The code's default URL, moved to the server set by the system property "noah.ad_server"
     * (scheme://host:port, e.g. a local ad server) when that is set.
     */
    private static String defaultUrl(String url) {
        String server = System.getProperty("noah.ad_server");
        if (StringUtils.isNullOrEmpty(server)) {
            return url;
        }
        // Everything from the first slash after the host onward is kept and appended to the
        // property value. For example, the default config URL keeps only /noah/fetch_config after
        // the replaced scheme and host.
        return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    // 从 context_data 中读取
    @Override
    public final synchronized String getStringValue(final String key, final String defaultValue) {
        if (config == null) {
            return defaultValue;
        }
        // This reads context_data rather than global_config, and an empty stored value counts as
        // absent.
        JSONObject contextData = config.optJSONObject("context_data");
        if (contextData == null) {
            return defaultValue;
        }
        String value = contextData.optString(key);
        return !StringUtils.isNullOrEmpty(value) ? value : defaultValue;
    }

    @Override
    public final String getPriceUrl() {
        // The price, bidding and slot-config URLs come only from global_config, because
        // getStringFor skips slot settings.
        return getStringFor("fetch_price_url", defaultUrl("http://bidding.ads.example/sdkserver/price_request"));
    }

    @Override
    public final String getBiddingServerUrl() {
        return getStringFor("bidding_server_url", defaultUrl("http://adn.ads.example/adns/noah/bidding_server/enquiry_price"));
    }

    @Override
    public final synchronized int getCategory() {
        JSONObject contextData;
        // -1 is returned when the config or context_data is missing, and also when category is
        // absent.
        if (config == null || (contextData = config.optJSONObject("context_data")) == null) {
            return -1;
        }
        return contextData.optInt("category", -1);
    }

    // 判断广告位配置是否过期
    @Override
    public final boolean isSlotExpired(final String slot) {
        // A slot can be stale only once the whole config is stale, so a fresh full config keeps
        // every slot fresh.
        if (!isExpired()) {
            return false;
        }
        // This uses the slot's expire, then the global expire, then 3600000 ms (one hour). Zero or
        // negative means the slot never expires.
        long expire = getLongFor(slot, "expire", 3600000L);
        if (expire <= 0) {
            return false;
        }
        long slotUpdateTime = context.getSharedPreferences("sp_noah_config", Context.MODE_PRIVATE).getLong("slot_" + slot, -1L);
        // A slot with no recorded save time counts as stale. For example, with expire 3600000 and
        // a save 90 minutes ago, 5400000 > 3600000 gives true.
        if (slotUpdateTime <= 0) {
            return true;
        }
        return System.currentTimeMillis() - slotUpdateTime > expire;
    }

    @Override
    public final synchronized void saveConfig(final JSONObject newConfig) {
        // This replaces the whole config, unlike saveSlotConfig's merge, and stamps only the
        // full-config time, not the per-slot times.
        config = newConfig;
        save();
        SharedPreferences.Editor edit = context.getSharedPreferences("sp_noah_config", Context.MODE_PRIVATE).edit();
        edit.putLong("all_configs_update_time", System.currentTimeMillis());
        edit.apply();
    }

    @Override
    public final synchronized boolean hasConfig() {
        return config != null;
    }

    // --------------------------------------------------------------------

    @Override
    public final String getSlotConfigUrl() {
        return getStringFor("config_url", defaultUrl("http://adn.ads.example/noah/fetch_config"));
    }

    @Override
    public final boolean hasSlotConfig(String slot) {
        // True exactly when some slot_configs entry carries this non-empty slot_key. The null
        // check keeps null away from isNotEmpty.
        String slotConfig = getSlotValue(slot, "slot_key");
        return StringUtils.isNotEmpty(slotConfig == null ? "" : slotConfig);
    }

    // 从广告位配置中获取参数
    private synchronized String getSlotValue(String slot, String key) {
        if (config == null || StringUtils.isNullOrEmpty(slot) || StringUtils.isNullOrEmpty(key)) {
            return null;
        }

        JSONArray slotConfigs = config.optJSONArray("slot_configs");
        if (slotConfigs == null || slotConfigs.length() <= 0) {
            return null;
        }

        for (int i = 0; i < slotConfigs.length(); i++) {
            JSONObject slotConfig = slotConfigs.optJSONObject(i);
            if (slotConfig != null && slot.equals(slotConfig.optString("slot_key"))) {
                // This reads a field directly on the slot entry, unlike getSlotConfig, which reads
                // inside sdk_configs.
                return slotConfig.optString(key);
            }
        }
        return null;
    }

    // 从局部、全局以及默认配置中获取参数
    @Override
    public final long getLongFor(final String slot, final String key, final long defaultLong) {
        String configValue = getConfigValue(slot, key);
        if (StringUtils.isNotEmpty(configValue)) {
            // The same default is passed on to NumberParser along with the found text.
            return NumberParser.parse(configValue, defaultLong);
        }
        return defaultLong;
    }

    // 从局部、全局以及默认配置中获取参数
    @Override
    public final int getIntFor(final String slot, final String key, final int defaultInt) {
        String configValue = getConfigValue(slot, key);
        if (StringUtils.isNotEmpty(configValue)) {
            return NumberParser.parse(configValue, defaultInt);
        }
        return defaultInt;
    }

    // 从局部、全局以及默认配置中获取参数
    @Override
    public final String getStringOrDefault(String slot, String key, String defaultValue) {
        String value = getConfigValue(slot, key);
        return !StringUtils.isNotEmpty(value) ? defaultValue : value;
    }

    // -----------------------------------------------------------

    // 从广告位配置中获取广告类型
    @Override
    public final int getSlotAdType(String slot) {
        String adType = getSlotValue(slot, "ad_type");
        if (StringUtils.isNotEmpty(adType)) {
            return NumberParser.parse(adType, -1);
        }
        return -1;
    }

    @Override
    public final int getSlotLimit(int defValue) {
        return defValue;
    }

    @Override
    public final int getStickyTop(String slot, int position) {
        String stickyTopConfig = getStringOrDefault(slot, "sticky_top", "");
        try {
            // sticky_top holds a JSON object keyed by position. For example, {"3":1} with position
            // 3 gives 1, and any other position gives -1. An unset value is the empty string,
            // which fails to parse and also yields -1.
            JSONObject jsonObject = new JSONObject(stickyTopConfig);
            return jsonObject.optInt(String.valueOf(position), -1);
        } catch (JSONException ignored) {
        }
        return -1;
    }

    // -------------------------------------------------------

    // 从全局配置中获取参数
    @Override
    public final int getIntOr(String key, int defaultInt) {
        // This is a global-only lookup and skips slot settings.
        String global = getGlobalConfig(key);
        if (StringUtils.isNotEmpty(global)) {
            return NumberParser.parse(global, defaultInt);
        }
        return defaultInt;
    }

    @Override
    public final String getStringFor(String key, String defaultValue) {
        String global = getGlobalConfig(key);
        return !StringUtils.isNotEmpty(global) ? defaultValue : global;
    }

    private synchronized String getGlobalConfig(String key) {
        if (config == null || StringUtils.isNullOrEmpty(key)) {
            return null;
        }

        JSONObject globalConfigs = config.optJSONObject("global_config");
        // A missing global_config gives null, and a missing key gives the empty string; callers
        // treat both as absent.
        return globalConfigs == null ? null : globalConfigs.optString(key);
    }

    // ---------------------------------------------------------

    @Override
    public final boolean isExpired() {
        // The default is one hour when the global expire is unset; zero or negative disables
        // expiry.
        long expire = 3600000L;
        String global = getGlobalConfig("expire");
        if (StringUtils.isNotEmpty(global)) {
            expire = NumberParser.parse(global, expire);
        }

        if (expire <= 0) {
            return false;
        }

        long updateTime = context.getSharedPreferences("sp_noah_config", Context.MODE_PRIVATE).getLong("all_configs_update_time", -1L);
        // If no full-config time has been stored, as before the first saveConfig, the config
        // counts as expired.
        if (updateTime <= 0) {
            return true;
        }

        return System.currentTimeMillis() - updateTime > expire;
    }

    @Override
    public final String getConfigUrl() {
        String sspServerUrl = null;
        // The listener is asked only when the network is available. If it is not asked, or returns
        // an empty value, the global all_config_url or the default applies.
        if (NetworkUtils.isNetworkAvailable()) {
            sspServerUrl = sdk.getListener().getConfigUrl();
        }

        if (StringUtils.isNotEmpty(sspServerUrl)) {
            return sspServerUrl;
        }
        return getStringFor("all_config_url", defaultUrl("http://adn.ads.example/noah/fetch_config_all"));
    }

    @Override
    public final synchronized JSONArray getMediations(String slot) {
        if (config == null) {
            return null;
        }
        if (StringUtils.isNullOrEmpty(slot)) {
            return null;
        }

        JSONArray array = config.optJSONArray("slot_configs");
        if (array == null || array.length() <= 0) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null && slot.equals(object.optString("slot_key"))) {
                // This may be null when the matching slot has no mediations array; only the first
                // matching entry is checked.
                return object.optJSONArray("mediations");
            }
        }
        return null;
    }

    // --------------------------------------------------

    @Override
    public final synchronized void saveSlotConfig(String slot, JSONObject newConfig) {
        boolean changed = true;
        if (config == null) {
            // With no existing config, the new one is adopted whole and always counts as a change.
            config = newConfig;
        } else {
            boolean updated = false;
            try {
                // global_config and context_data are replaced as whole objects, not merged key by
                // key.
                JSONObject globalConfig = newConfig.optJSONObject("global_config");
                if (globalConfig != null) {
                    config.put("global_config", globalConfig);
                    updated = true;
                }

                // 合并广告位配置
                JSONArray newSlotConfigs = newConfig.optJSONArray("slot_configs");
                if (newSlotConfigs != null) {
                    JSONArray slotConfigs = config.optJSONArray("slot_configs");
                    // With no stored slot list, the incoming array is taken as it is.
                    if (slotConfigs == null) {
                        config.put("slot_configs", newSlotConfigs);
                        updated = true;
                    } else {
                        for (int i = 0; i < newSlotConfigs.length(); i++) {
                            JSONObject newSlotConfig = newSlotConfigs.optJSONObject(i);
                            if (newSlotConfig != null) {
                                // Entries without a slot_key are skipped. Others replace the
                                // stored entry with the same key in place, or are appended; for
                                // example, stored [A,B] merged with [B',C] becomes [A,B',C].
                                String slotKey = newSlotConfig.optString("slot_key");
                                if (StringUtils.isNotEmpty(slotKey)) {
                                    boolean replaced = false;
                                    for (int j = 0; j < slotConfigs.length(); j++) {
                                        JSONObject slotConfig = slotConfigs.optJSONObject(j);
                                        if (slotConfig != null && slotKey.equals(slotConfig.optString("slot_key"))) {
                                            slotConfigs.put(j, newSlotConfig);
                                            replaced = true;
                                            updated = true;
                                            break;
                                        }
                                    }
                                    if (!replaced) {
                                        slotConfigs.put(newSlotConfig);
                                        updated = true;
                                    }
                                }
                            }
                        }
                    }
                }

                // 如果返回的 content 中包含了 context_data 字段，则替换之前所保存的base数据中的该字段
                JSONObject contextData = newConfig.optJSONObject("context_data");
                if (contextData != null) {
                    config.put("context_data", contextData);
                    updated = true;
                }
            } catch (JSONException ignored) {
            }
            // A JSONException stops the merge where it happened, and the parts already applied are
            // kept.
            changed = updated;
        }
        // The file write and the slot timestamp happen only when something was merged, so an empty
        // update leaves the slot's age unchanged.
        if (changed) {
            save();
            // 保存时间戳
            saveSlotTime(slot);
        }
    }

}
