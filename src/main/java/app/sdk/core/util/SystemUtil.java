/*
 * Reads the device's total memory.
 */
package app.sdk.core.util;

import ad.loader.core.AdSdkContext;

import android.app.ActivityManager;
import android.content.Context;

public final class SystemUtil {

    /**
     * Total RAM in bytes.
     */
    public static long getTotalMemory() {
        // Needs the SDK app context to be set before the call.
        ActivityManager am = (ActivityManager) AdSdkContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes.
        return info.totalMem;
    }
}
