/*
 * Opens an ad click URL with a VIEW intent from the app context, pins market links to the Play
 * Store when it is installed, and opens a browser if launching fails.
 */
package ad.client;

import android.content.Intent;
import android.net.Uri;

import ad.loader.core.AdSdkContext;
import app.util.BrowserOpener;
import app.util.Logger;
import app.util.PackageUtil;
import app.util.StringPairCallback;
import app.util.StringUtils;

/**
 * 广告点击处理器，处理广告点击事件
 */
public final class IntentClickHandler implements StringPairCallback {
    @Override
    public final void onResult(String url, String fallbackUrl) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // Needed because the intent is started from the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean isGooglePlayUrl = !StringUtils.isNullOrEmpty(url) && url.toLowerCase().startsWith("market://");
        if (isGooglePlayUrl && PackageUtil.isPackageInstalled("com.android.vending")) {
            // market 链接交给 Google Play 打开
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setPackage("com.android.vending");
        }
        Logger.log("AdClick noah", "handled by intent : Ad Click [%s]", intent.toString());

        try {
            AdSdkContext.getAppContext().startActivity(intent);
        } catch (Throwable t) {
            // Any launch failure, such as no activity matching the intent, goes to the browser,
            // which gets url when fallbackUrl is null or empty.
            BrowserOpener.open(!StringUtils.isNullOrEmpty(fallbackUrl) ? fallbackUrl : url);
        }
    }

}
