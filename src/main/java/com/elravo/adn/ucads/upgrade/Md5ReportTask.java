/*
 * Starts the update check for the local script. It takes the script's MD5 from preferences, or
 * computes it from the file and caches it when none is stored, then sends that hash and the module
 * version through UpgradeRequest. The reply goes to the listener supplied by the caller.
 */
package com.elravo.adn.ucads.upgrade;

import android.content.SharedPreferences;

import ad.params.SdkInfo;
import ad.loader.core.AdSdkContext;
import app.util.FileUtils;
import app.util.Logger;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 计算本地js的md5并发起升级请求
 */
public final class Md5ReportTask implements Runnable {

	final SharedPreferences preferences;
	final String filePath;
	final String moduleVersion;
	final AdSdkContext sdk;
	final String url;
	final HttpClient.ResponseCallback  listener;

	public Md5ReportTask(UpgradeConfig upgradeConfig, SharedPreferences preferences, String filePath, String moduleVersion,
						 AdSdkContext sdk, String url, HttpClient.ResponseCallback listener) {
		this.preferences = preferences;
		this.filePath = filePath;
		this.moduleVersion = moduleVersion;
		this.sdk = sdk;
		this.url = url;
		this.listener = listener;
	}

	@Override
	public final void run() {
		String md5 = preferences.getString("module_md5", "");
		SharedPreferences.Editor editor = preferences.edit();
		if (!StringUtils.isNullOrEmpty(md5)) {
		} else {
			md5 = FileUtils.md5Hex(FileUtils.readBytes(filePath));
			// If no hash can be made from the file, the method stops without sending any request.
			if (!StringUtils.isNullOrEmpty(md5)) {
				editor.putString("module_md5", md5).apply();
			} else {
				if (SdkInfo.debugMode) {
					Logger.log("UpgradeManager", " generate md5 fail");
				}
				return;
			}
		}

		Map<String, String> info = new HashMap<String, String>(2);
		info.put("module_md5", md5);
		info.put("module_vc", moduleVersion);
		// "1" is sent as the Who header value.
		UpgradeRequest.send(sdk, "1",
				SdkInfo.coreVersion, SdkInfo.versionCode, url, "CHK_SECRET_PLACEHOLDER", info, listener);

	}
}
