/*
 * Enables multidex for the application, then on creation runs two start-up steps in order:
 * CrashSdkInitializer first, then initNoahSdk.
 */
package com.elraria.clanerunner;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.elravo.api.i;
import com.elraria.clanerunner.common.CrashSdkInitializer;

public class RunApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, in attachBaseContext, lets classes from secondary dex files load before
        // onCreate runs.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashSdkInitializer.initCrashSdk(getApplicationContext());

        initNoahSdk();
    }

    private void initNoahSdk() {
        i.a(this, "");
    }
}
