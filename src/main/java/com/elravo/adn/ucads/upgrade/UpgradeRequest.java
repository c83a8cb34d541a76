/*
 * Builds and posts the update check request. App, device and SDK details plus the caller's entries
 * form an info object, which is wrapped with the app id, a millisecond timestamp vno and a chk
 * value, the MD5 of vno, app id and chkKey joined in that order. The JSON is sent plain in debug
 * mode and encrypted otherwise, with a Trans-Type header saying which and a Who header carrying
 * the caller's tag. If anything throws while building, body stays null and nothing is posted, so
 * the processor gets no callback.
 */
package com.elravo.adn.ucads.upgrade;

import app.util.StringUtils;
import android.content.Context;
import android.os.Build;

import ad.params.SdkInfo;
import ad.loader.core.AdSdkContext;
import app.util.ContextUtil;
import app.util.CryptoUtils;
import app.util.Md5Utils;
import app.util.NetworkUtils;
import app.sdk.core.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UpgradeRequest {

    public static void send(AdSdkContext sdkContext, String who,
                            String version, int versionCode, final String url, String chkKey,
                            Map<String, String> map, HttpClient.ResponseCallback processor) {
        final Context context = AdSdkContext.getAppContext();

        byte[] body = null;
        Map<String, List<String>> headers = new HashMap<String, List<String>>(3);
        try {
            JSONObject info = new JSONObject();
            info.put("pkg", context.getPackageName());
            info.put("pkg_ve", ContextUtil.getVersionName(context));
            info.put("pkg_vc", ContextUtil.getVersionCode(context));
            info.put("pkg_ch", StringUtils.normalize(sdkContext.getListener().getChannel()));
            info.put("pkg_sver", sdkContext.getListener().getPackageVersion());
            info.put("sdk_pkg", "com.ucweb.union.ads");
            info.put("sdk_ve", version);
            info.put("sdk_vc", versionCode);
            info.put("sdk_ch", "");
            info.put("net", NetworkUtils.getNetworkType());
            // Shifting right by 10 divides by 1024; for example 4194304 becomes 4096.
            info.put("mem", SystemUtil.getTotalMemory() >> 10);
            info.put("os_api", Build.VERSION.SDK_INT);

            if (map != null) {
                for (Map.Entry<String, String> kv : map.entrySet()) {
                    // Caller entries are added last, so they overwrite any built-in key with the
                    // same name.
                    info.put(kv.getKey(), kv.getValue());
                }
            }

            JSONObject object = new JSONObject();
            // Because vno feeds the chk hash, the check value changes with every millisecond.
            String vno = Long.toString(System.currentTimeMillis());
            String appId = sdkContext.getListener().getAppId();
            object.put("info", info);
            object.put("app_id", appId);
            object.put("vno", vno);
            object.put("chk", Md5Utils.md5Hex((vno + appId + chkKey).getBytes()));

            // plain body in debug mode, encrypted otherwise
            {
                List<String> list = new ArrayList<String>(1);
                boolean doEncrypt = !(SdkInfo.debugMode);
                // Trans-Type is 0 for the plain body and 1 for the encrypted one, telling the
                // receiver how to read it.
                if (!doEncrypt) {
                    list.add("0");
                    body = object.toString().getBytes();
                } else {
                    list.add("1");
                    body = CryptoUtils.encryptWithHeader(object.toString().getBytes(), "RUVEQjBCNTAzRTgzQUREOUNENDAyQTdENkY2NTYxM0I=");
                }

                headers.put("Trans-Type", list);
            }

            {
                List<String> whoHeader = new ArrayList<String>(1);
                whoHeader.add(who);
                headers.put("Who", whoHeader);
            }
        } catch (Exception ignore) {
        }

        if (body != null) {
            HttpClient.post(url, body, "application/json; charset=utf-8", headers, processor);
        }
    }
}
