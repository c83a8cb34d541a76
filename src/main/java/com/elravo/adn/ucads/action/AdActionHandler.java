package com.elravo.adn.ucads.action;

import android.content.Intent;
import android.net.Uri;

import ad.loader.core.AdSdkContext;
import app.util.BrowserOpener;
import app.util.Logger;
import app.util.PackageUtil;
import app.util.StringUtils;

/**
 * Opens what an ad click leads to: the landing page, its fallback, or the deep link in the
 * advertiser's app when that app is installed.
 */
public final class AdActionHandler {

    /**
     * Opens the landing URL; the fallback URL is opened when the landing URL cannot be.
     */
    public static void handleAction(String landingUrl, String fallbackUrl) {
        if (open(landingUrl, null) || StringUtils.isNullOrEmpty(fallbackUrl)) {
            return;
        }
        open(fallbackUrl, null);
    }

    /**
     * Opens the scheme URL in the installed package, else the landing URL.
     */
    public static void handleActionWithApp(String landingUrl, String pkgName, String schemeUrl) {
        if (!StringUtils.isNullOrEmpty(schemeUrl) && !StringUtils.isNullOrEmpty(pkgName)
                && PackageUtil.isPackageInstalled(pkgName) && open(schemeUrl, pkgName)) {
            return;
        }
        open(landingUrl, null);
    }

    private static boolean open(String url, String pkgName) {
        if (StringUtils.isNullOrEmpty(url)) {
            return false;
        }
        try {
            if (pkgName == null) {
                BrowserOpener.open(url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage(pkgName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AdSdkContext.getAppContext().startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            Logger.log("AdActionHandler", "open failed " + url + " " + e.getMessage());
            return false;
        }
    }
}
