/*
 * Downloads an updated script to a sibling file with an _tm suffix, compares its MD5 with the hash
 * the server gave, and only on a match replaces the script at jsPath by deleting it and renaming
 * the temporary file. Every outcome goes to UpgradeReporter: down_start first, then 5001 for a
 * failed download, 5005 for a hash mismatch, 5004 for a failed rename, or down_success. The
 * preference editor comes from the caller and is applied only after a successful rename.
 */
package com.elravo.adn.ucads.upgrade;

import android.content.SharedPreferences;

import ad.params.SdkInfo;
import app.sdk.core.util.FileDownloader;
import app.util.FileUtils;
import app.util.Logger;
import app.util.StringUtils;

import java.io.File;

final class DownloadResultTask implements Runnable {

	final UpgradeConfig config;
	final UpdateInfo updateInfo;
	final String downloadUrl;
	final String jsPath;
	final SharedPreferences.Editor editor;
	final long requestTime;

	DownloadResultTask(UpgradeConfig config, UpdateInfo updateInfo, String downloadUrl, String filePath, SharedPreferences.Editor preferencesEditor, long requestTime) {
		this.config = config;
		this.updateInfo = updateInfo;
		this.downloadUrl = downloadUrl;
		jsPath = filePath;
		editor = preferencesEditor;
		this.requestTime = requestTime;
	}

	@Override
	public final void run() {
		UpgradeReporter.report("down_start", "omjs", 0, "request success update.",
				"" + SdkInfo.versionCode, SdkInfo.coreVersion, "" + updateInfo.getVersion(), updateInfo.getRequestId());
		// Writing to the _tm file keeps the current script in place until the new bytes have been
		// checked.
		if (FileDownloader.download(downloadUrl, jsPath + "_tm", -1L)) {
			String md5 = FileUtils.md5Hex(FileUtils.readBytes(jsPath + "_tm"));
			// An empty server hash counts as a mismatch, so nothing is installed without a
			// matching hash.
			if (StringUtils.isNotEmpty(updateInfo.getMd5()) && updateInfo.getMd5().equals(md5)) {
				File older = new File(jsPath);
				// Deleting first frees the target name for renameTo.
				if (older.exists()) {
					older.delete();
				}

				// Attempts to rename the jsPath_tm to the old jsPath;
				File newFile = new File(jsPath + "_tm");
				if (!newFile.renameTo(older)) {
					// cant modify the file name;
					if (SdkInfo.debugMode) {
						Logger.log("UpgradeManager", " download ok. but can't rename jsfile, result is fail...");
					}

					UpgradeReporter.report("down_fail", "omjs",
							5004, "", "" + SdkInfo.versionCode, SdkInfo.coreVersion,
							"" + updateInfo.getVersion(), updateInfo.getRequestId());
				} else {
					// Version, hash and request time are written by one apply, so they are stored
					// together only when the rename worked.
					editor.putString("module_vc", updateInfo.getVersion());
					config.version = updateInfo.getVersion();
					editor.putString("module_md5", md5);
					editor.putLong("last_request", this.requestTime).apply();
					if (SdkInfo.debugMode) {
						Logger.log("UpgradeManager", " update ok, and version is " + config.version + " md5 is " + md5);
					}

					UpgradeReporter.report("down_success", "omjs", 0,
							"", "" + SdkInfo.versionCode, SdkInfo.coreVersion, "" + updateInfo.getVersion(),
							updateInfo.getRequestId());

				}
			} else {
				if (SdkInfo.debugMode) {
					Logger.log("UpgradeManager", " downloaded file's md5 not equals server given.");
				}

				UpgradeReporter.report("down_fail", "omjs",
						5005, "", "" + SdkInfo.versionCode, SdkInfo.coreVersion,
						"" + updateInfo.getVersion(), updateInfo.getRequestId());
			}
		} else {
			if (SdkInfo.debugMode) {
				Logger.log("UpgradeManager", " download js fail");
			}

			UpgradeReporter.report("down_fail", "omjs",
					5001, "", "" + SdkInfo.versionCode, SdkInfo.coreVersion,
					"" + updateInfo.getVersion(), updateInfo.getRequestId());
		}
	}
}
