/*
 * Opens a URL in an outside viewer such as the browser.
 */
package app.util;

import ad.loader.core.AdSdkContext;

import android.content.Intent;
import android.net.Uri;

public final class BrowserOpener {

    public static void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdSdkContext.getAppContext().startActivity(intent);
    }
}
