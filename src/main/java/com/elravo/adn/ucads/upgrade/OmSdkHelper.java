package com.elravo.adn.ucads.upgrade;

import app.util.FileUtils;
import com.elravo.adn.ucads.vast.model.VastAd;
import com.iab.omid.library.alibabainc.adsession.AdSession;

import java.io.File;

import org.json.JSONObject;

/**
 * Opens OM SDK sessions with the partner key and the OM JS kept by the upgrade tasks. Without
 * an initialize call or the JS file there is no session.
 */
public final class OmSdkHelper {
    private static volatile String partnerKey;

    public static void initialize(String omKey) {
        partnerKey = omKey;
    }

    public static AdSession createAdSession(VastAd vastAd, JSONObject moatTag, boolean isVideo) {
        File js = new File(FileUtils.getOmsdkPath());
        if (partnerKey == null || !js.exists()) {
            return null;
        }
        return AdSession.createAdSession(partnerKey, FileUtils.readFileText(js, "UTF-8"));
    }
}
