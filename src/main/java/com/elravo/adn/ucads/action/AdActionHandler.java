package com.elravo.adn.ucads.action;

import android.content.Intent;
import android.net.Uri;

import ad.loader.core.AdSdkContext;
import ad.loader.core.DefaultSdkContext;
import app.util.Logger;
import app.util.PackageUtil;
import app.util.StringUtils;

/**
 * Opens what an ad click leads to: the landing page or its fallback through the SDK's click
 * handler, or the deep link in the advertiser's app when that app is installed.
 */
public final class AdActionHandler {

    /**
     * Opens the landing URL; the fallback URL is opened when the landing URL cannot be.
     */
    public static void handleAction(String landingUrl, String fallbackUrl) {
        DefaultSdkContext.getInstance().getClickHandler().onResult(landingUrl, fallbackUrl);
    }

    /**
     * Opens the scheme URL in the installed package, else the landing URL.
     */
    public static void handleActionWithApp(String landingUrl, String pkgName, String schemeUrl) {
        if (!StringUtils.isNullOrEmpty(schemeUrl) && !StringUtils.isNullOrEmpty(pkgName)
                && PackageUtil.isPackageInstalled(pkgName)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
                intent.setPackage(pkgName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AdSdkContext.getAppContext().startActivity(intent);
                return;
            } catch (Exception e) {
                Logger.log("AdActionHandler", "open failed " + schemeUrl + " " + e.getMessage());
            }
        }
        handleAction(landingUrl, null);
    }
}
