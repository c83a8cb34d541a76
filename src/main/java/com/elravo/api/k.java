package com.elravo.api;

import android.content.Context;
import android.content.Intent;

import ad.loader.core.AdSdkContext;
import app.util.FileOps;
import app.util.Logger;

import java.io.File;

/**
 * The SDK's log files: opens them in OpenLogFileActivity, or saves a copy.
 */
public class k {
    /** Opens the full log. */
    public static void a() {
        open(Logger.getAllLogFile());
    }

    /** Opens the core log. */
    public static void b() {
        open(Logger.getCoreLogFile());
    }

    /** Saves a copy of the full log in the app's external files folder, where it can be pulled off the device. */
    public static void c() {
        Context context = AdSdkContext.getAppContext();
        FileOps.writeStringToFile(new File(context.getExternalFilesDir(null), "all.log"), FileOps.readFileToString(Logger.getAllLogFile()), false);
    }

    private static void open(File logFile) {
        Context context = AdSdkContext.getAppContext();
        Intent intent = new Intent(context, OpenLogFileActivity.class);
        intent.putExtra("log_filepath", logFile.getPath());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
