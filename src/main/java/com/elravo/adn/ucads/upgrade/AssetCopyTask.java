/*
 * Copies the bundled omsdk-v1.js asset to the given path when the data partition has room, then
 * stores the module version, request time and MD5 in preferences. Each chunk goes both to the file
 * and to an in-memory buffer, so the hash covers exactly the copied bytes without rereading the
 * file. Any exception deletes the target file.
 */
package com.elravo.adn.ucads.upgrade;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import ad.params.SdkInfo;
import ad.loader.core.AdSdkContext;
import app.util.FileUtils;
import app.util.Logger;
import app.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * js asset拷贝到指定路径
 */
public final class AssetCopyTask implements Runnable {

	final SharedPreferences preferences;
	final UpgradeConfig config;
	final String path;
	final long requestTime;

	public AssetCopyTask(UpgradeConfig config, String path, SharedPreferences preferences, long requestTime) {
		this.preferences = preferences;
		this.config = config;
		this.path = path;
		this.requestTime = requestTime;
	}

	@Override
	public final void run() {
		long size;
		if (SdkInfo.debugMode) {
			Logger.log("UpgradeManager", "copy from asset begin to the path:" + path);
		}

		AssetManager assetManager = AdSdkContext.getAppContext().getAssets();
		ByteArrayOutputStream cache = new ByteArrayOutputStream();
		InputStream is = null;
		FileOutputStream os = null;
		try {
			// free space left on the data partition
			StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
			// Before API 18 the int results are widened before multiplying, so 4096-byte blocks
			// times 1,000,000 free blocks give 4,096,000,000 rather than overflowing int.
			if (Build.VERSION.SDK_INT >= 18) {
				size = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
			} else {
				size = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
			}

			is = assetManager.open("omsdk-v1.js");
			// available() is taken as the asset size; when free space is short the method returns
			// before opening the target, leaving both the file and the preferences untouched.
			if (is.available() > size) {
				if (SdkInfo.debugMode) {
					Logger.log("UpgradeManager", " left size not enough");
				}
				return;
			}

			os = FileUtils.openOutputStream(path);
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				cache.write(buffer, 0, len);
			}

			os.flush();

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("module_vc", SdkInfo.upgradeVersion);
			// The shared UpgradeConfig is updated too, so in-memory readers see the new version
			// without rereading preferences.
			config.version = SdkInfo.upgradeVersion;
			editor.putLong("last_request",  this.requestTime);
			String md5 = FileUtils.md5Hex(cache.toByteArray());
			// Version and request time are stored even when no hash could be made.
			if (StringUtils.isNotEmpty(md5)) {
				editor.putString("module_md5", md5);
			}

			editor.apply();
			if (SdkInfo.debugMode) {
				Logger.log("UpgradeManager",
						"copy from asset finish! " + "path:" + path + " vc:" + config.version + " md5:" + md5);
			}
		} catch (Exception e) {
			// A partly written script is removed, so the next start copies it again.
			new File(path).delete();
		} finally {
			try {
				cache.close();
			} catch (Exception e) {
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}

			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 16k
	 */
	private static final int BUFFER_SIZE = 16384;
}
