/*
 * Starts the crash SDK from a Context, passing the application context, an app id, test mode off
 * and an international option in a Bundle.
 */
package com.elraria.clanerunner.common;

import android.content.Context;
import android.os.Bundle;

import com.uc.crashsdk.export.CrashApi;

public class CrashSdkInitializer {

	public static void initCrashSdk(Context context) {
		// app id at the crash SDK service
		final String vid = "YOUR_CRASHSDK_APP_ID";
		final boolean testMode = false;
		final Bundle options = new Bundle();
		options.putBoolean("mIsInternational", true);
		CrashApi.createInstanceEx(context.getApplicationContext(), vid, testMode, options);
	}
	
}
