/*
 * Handles the reply to the update check. A successful reply is decoded as UTF-8 JSON, its data
 * object is wrapped in UpdateInfo, and if that is valid and has a download URL, a
 * DownloadResultTask is queued on TaskExecutor to fetch and install the script. Each outcome is
 * reported through UpgradeReporter with a code: 1 for a usable update, 4008 for an empty URL, 2
 * for an invalid reply, 4002 for an exception while parsing, and 4001 to 4007 for failures passed
 * to onFailure. The editor and request time are handed on to the download task.
 */
package com.elravo.adn.ucads.upgrade;

import android.content.SharedPreferences;

import ad.params.SdkInfo;
import app.util.Logger;
import app.util.StringUtils;
import app.util.TaskExecutor;

import org.json.JSONObject;

public final class UpdateResponseHandler implements HttpClient.ResponseCallback {

    final UpgradeConfig config;
    final long requestTime;
    final String jsPath;
    final SharedPreferences.Editor editor;

    public UpdateResponseHandler(UpgradeConfig config, long requestTime, String jsPath, SharedPreferences.Editor preferencesEditor) {
        this.config = config;
        this.requestTime = requestTime;
        this.jsPath = jsPath;
        editor = preferencesEditor;
    }

    @Override
    public final void onSuccess(byte[] bytes) {
        try {
            String json = new String(bytes, "utf-8");
            if (SdkInfo.debugMode) {
                Logger.log("UpgradeManager", "parseUpdateInfo: " + json);
            }

            JSONObject object = new JSONObject(json);
            // A missing or non-object data field gives null here; whether the reply is usable is
            // decided by UpdateInfo.isValid.
            UpdateInfo updateInfo = new UpdateInfo(object.optJSONObject("data"));
            if (updateInfo.isValid()) {
                UpgradeReporter.report("request_success", "omjs", 1,
                        "request success update.", "" + SdkInfo.versionCode, SdkInfo.coreVersion,
                        "" + updateInfo.getVersion(), updateInfo.getRequestId());
                String url = updateInfo.getDownloadUrl();
                if (StringUtils.isNotEmpty(url)) {
                    TaskExecutor.execute(new DownloadResultTask(config, updateInfo, url, jsPath, editor, requestTime));
                } else {
                    if (SdkInfo.debugMode) {
                        Logger.log("UpgradeManager", " download url empty");
                    }

                    UpgradeReporter.report("request_fail", "omjs",
                            4008, "", "" + SdkInfo.versionCode, SdkInfo.coreVersion,
                            "" + updateInfo.getVersion(), updateInfo.getRequestId());
                }
            } else {
                // An invalid reply still stores last_request with this request's time; for a valid
                // one that is left to the download task.
                editor.putLong("last_request", this.requestTime).apply();

                UpgradeReporter.report("request_fail", "omjs",
                        2, "", "" + SdkInfo.versionCode, SdkInfo.coreVersion,
                        "" + updateInfo.getVersion(), updateInfo.getRequestId());
            }
        } catch (Exception e) {
            // Bad JSON or bad bytes land here; no version or request id is known, so both are sent
            // empty.
            UpgradeReporter.report("request_fail", "omjs",
                    4002, e.getMessage(), "" + SdkInfo.versionCode,
                    SdkInfo.coreVersion, "", "");

            if (SdkInfo.debugMode) {
                Logger.log("UpgradeManager", " update fail cause some exception.");
            }
        }
    }

    @Override
    public final void onFailure(int statusCode, String msg) {
        if (SdkInfo.debugMode) {
            Logger.log("UpgradeManager", " update fail code is " + statusCode);
        }

        // Status codes map to report codes: -1 to 4001, -2 to 4004, -3 to 4005, -4 to 4006, -5 to
        // 4007, any other value to 4003. last_request is not touched on failure.
        switch (statusCode) {
            case -1:
                UpgradeReporter.report("request_fail", "omjs",
                        4001, msg, "" + SdkInfo.versionCode, SdkInfo.coreVersion,
                        "", "");
                break;
            case -2:
                UpgradeReporter.report("request_fail", "omjs",
                        4004, msg, "" + SdkInfo.versionCode,
                        SdkInfo.coreVersion, "", "");
                break;
            case -3:
                UpgradeReporter.report("request_fail", "omjs",
                        4005, msg, "" + SdkInfo.versionCode, SdkInfo.coreVersion, "", "");
                break;
            case -4:
                UpgradeReporter.report("request_fail", "omjs",
                        4006, msg, "" + SdkInfo.versionCode, SdkInfo.coreVersion, "", "");
                break;
            case -5:
                UpgradeReporter.report("request_fail", "omjs",
                        4007, msg, "" + SdkInfo.versionCode, SdkInfo.coreVersion, "", "");
                break;
            default:
                UpgradeReporter.report("request_fail", "omjs",
                        4003, msg, "" + SdkInfo.versionCode, SdkInfo.coreVersion, "", "");
        }
    }
}
