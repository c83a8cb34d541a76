/*
 * Converts dp to pixels by multiplying by the app context's display density, so 10dp at density
 * 2.0 gives 20px.
 */
package app.util;

import android.content.res.Resources;

import ad.loader.core.AdSdkContext;

public final class DensityUtils {

    public static float dpToPx(float dpValue) {
        final Resources resources = AdSdkContext.getAppContext().getResources();
        return dpValue * resources.getDisplayMetrics().density;
    }
}
