// Stand-in for the crash-report SDK: there is no crash service here, so nothing is reported.
package com.uc.crashsdk.export;

import android.content.Context;
import android.os.Bundle;

public class CrashApi {
    public static CrashApi createInstanceEx(Context context, String appId, boolean testMode,
            Bundle options) {
        return new CrashApi();
    }
}
