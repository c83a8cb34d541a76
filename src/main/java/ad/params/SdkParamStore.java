/*
 * Supplies the device and app parameters sent with SDK requests. The constructor fills an
 * in-memory map once. getParam looks a key up in that map, then in a private SharedPreferences
 * file, copying any non-empty stored value into the map. Last, it computes a few keys on demand,
 * such as network type, location fields and app key. getAllParams returns a fresh map built only
 * from the fixed key list, and the config requests put that map into their bodies. Every method
 * locks the same instance.
 */
package ad.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import ad.loader.core.AdSdkContext;

import app.util.ContextUtil;
import app.util.DeviceInfoUtils;
import app.util.NetworkUtils;
import app.util.PackageUtil;
import app.util.StringUtils;
import app.util.TimeZoneUtils;
import app.web.UserAgentProvider;

import device.id.DeviceIdInfo;
import device.id.DeviceIdentity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class SdkParamStore {
    /**
     * These are the keys getAllParams reports. Map entries such as ua, scr_width, scr_height,
     * trc_enable and gmt_timezone are not listed, so they never reach it. The keys net, ip,
     * country, province and city are listed but come only from prefs or the fallback.
     */
    private static final String[] paramKeys;
    private Map<String, String> params;
    private SharedPreferences prefs;
    private AdSdkContext sdkContext;
    private Context context;

    static {
        paramKeys = new String[28];
        paramKeys[0] = "platform";
        paramKeys[1] = "brand";
        paramKeys[2] = "model";
        paramKeys[3] = "rom";
        paramKeys[4] = "isp";
        paramKeys[5] = "mem";
        paramKeys[6] = "resolution";
        paramKeys[7] = "cpu";
        paramKeys[8] = "mcc_mnc";
        paramKeys[9] = "mac";
        paramKeys[10] = "language";
        paramKeys[11] = "net";
        paramKeys[12] = "gaid";
        paramKeys[13] = "api_level";
        paramKeys[14] = "android_id";
        paramKeys[15] = "pkg_name";
        paramKeys[16] = "pkg_vn";
        paramKeys[17] = "pkg_vc";
        paramKeys[18] = "sdk_vn";
        paramKeys[19] = "sdk_vc";
        paramKeys[20] = "utdid";
        paramKeys[21] = "ali_utdid";
        paramKeys[22] = "ip";
        paramKeys[23] = "country";
        paramKeys[24] = "province";
        paramKeys[25] = "city";
        paramKeys[26] = "app_key";
        paramKeys[27] = "isuname";
    }

    /**
     * The listener on sdkContext must already be set, because the app key is read while the map is
     * built.
     */
    public SdkParamStore(AdSdkContext sdkContext, Context context, String prefId) {
        this.sdkContext = sdkContext;
        this.context = context;
        this.prefs = context.getSharedPreferences(prefId, Context.MODE_PRIVATE);
        this.prefs.edit();
        initParams();
    }

    private synchronized void initParams() {
        this.params = new HashMap<>();
        this.params.put("platform", "android");
        this.params.put("brand", Build.BRAND);
        this.params.put("model", Build.MODEL);
        this.params.put("isp", DeviceInfoUtils.getIsp(this.context));
        this.params.put("rom", Build.VERSION.RELEASE);
        // Runtime.totalMemory is the heap this process's VM currently holds, not the device's RAM.
        this.params.put("mem", String.valueOf(Runtime.getRuntime().totalMemory()));
        this.params.put("resolution", DeviceInfoUtils.getResolution(this.context));
        this.params.put("cpu", Build.CPU_ABI);
        this.params.put("mcc_mnc", DeviceInfoUtils.getMccMnc(this.context));
        this.params.put("mac", DeviceInfoUtils.getMac(this.context));
        this.params.put("language", Locale.getDefault().getLanguage());
        this.params.put("gaid", DeviceInfoUtils.getGaid(this.context));
        this.params.put("trc_enable", String.valueOf(DeviceInfoUtils.isTrcEnabled()));
        this.params.put("android_id", DeviceInfoUtils.getAndroidId(this.context));
        this.params.put("pkg_name", this.context.getPackageName());
        this.params.put("isuname", PackageUtil.getIsuname());
        this.params.put("pkg_vn", ContextUtil.getVersionName(this.context));
        this.params.put("pkg_vc", String.valueOf(ContextUtil.getVersionCode(this.context)));
        this.params.put("sdk_vn", "1.2.1");
        this.params.put("sdk_vc", "13");
        DeviceIdInfo deviceId = DeviceIdentity.get(this.context);
        // When no identity is available or its field is empty, both device-id entries get the same
        // fixed string.
        this.params.put("utdid", deviceId != null && !StringUtils.isNullOrEmpty(deviceId.utdid) ? deviceId.utdid : "ffffffffffffffffffffffff");
        DeviceIdInfo aliDeviceId = DeviceIdentity.get(this.context);
        this.params.put("ali_utdid", aliDeviceId != null && !StringUtils.isNullOrEmpty(aliDeviceId.aliUtdid) ? aliDeviceId.aliUtdid : "ffffffffffffffffffffffff");
        this.params.put("api_level", String.valueOf(DeviceInfoUtils.getApiLevel()));
        this.params.put("ua", UserAgentProvider.getUserAgent());
        this.params.put("scr_width", String.valueOf(DeviceInfoUtils.getScreenWidth(this.context)));
        this.params.put("scr_height", String.valueOf(DeviceInfoUtils.getScreenHeight(this.context)));
        this.params.put("gmt_timezone", TimeZoneUtils.getGmtTimezone());
        this.params.put("app_key", this.sdkContext.getListener().getAppKey());
    }

    private synchronized String getMemoryParam(String key) {
        return this.params.get(key);
    }

    private synchronized String getStoredParam(String key) {
        if (this.prefs != null) {
            // A missing key reads as an empty string, which getParam treats as absent.
            return this.prefs.getString(key, "");
        }
        return "";
    }

    public final synchronized Map<String, String> getAllParams() {
        Map<String, String> all = new HashMap<>();
        for (String key : paramKeys) {
            all.put(key, getParam(key));
        }
        return all;
    }

    /**
     * For example, a first call for country finds nothing in memory. If prefs hold a value, that
     * value is returned and cached. If not, country is read from the config, and because the
     * fallback is not cached it is read again on every later call.
     */
    public final synchronized String getParam(String key) {
        String value = getMemoryParam(key);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        value = getStoredParam(key);
        if (StringUtils.isNotEmpty(value)) {
            // Once copied into memory, a stored value hides later changes to the same prefs key
            // for the life of this instance.
            cacheParam(key, value);
            return value;
        }
        return getFallbackParam(key);
    }

    private synchronized void cacheParam(String key, String value) {
        this.params.put(key, value);
    }

    /**
     * Unknown keys yield an empty string, and ip and the location keys come from the config's
     * stored string values.
     */
    private synchronized String getFallbackParam(String key) {
        String value = "";
        switch (key) {
            case "net":
                value = NetworkUtils.getNetworkType();
                break;
            // ortb_net is answered here but is missing from paramKeys, so only a direct getParam
            // call returns it.
            case "ortb_net":
                value = String.valueOf(NetworkUtils.getOrtbNetworkType());
                break;
            case "ip":
                value = this.sdkContext.getConfig().getStringValue("client_ip", "");
                break;
            case "country":
                value = this.sdkContext.getConfig().getStringValue("country", "");
                break;
            case "province":
                value = this.sdkContext.getConfig().getStringValue("province", "");
                break;
            case "city":
                value = this.sdkContext.getConfig().getStringValue("city", "");
                break;
            case "app_key":
                value = this.sdkContext.getListener().getAppKey();
                break;
            default:
                break;
        }
        return value;
    }
}
