/*
 * Sends cached session-stats batches through the Uploader base class. filterFiles picks which
 * cached files go into one post. buildRequest flattens the JSON-array strings it receives into one
 * all_data array, then gzips and encrypts the report into a POST body. handleResponse decides from
 * the HTTP code whether the post counts as done.
 */
package app.sessionstats;

import ad.loader.core.AdSdkContext;
import app.stats.upload.UploadConfig;
import app.stats.upload.Uploader;
import app.util.CryptoUtils;

import com.elravo.sdk.common.net.request.MediaType;
import com.elravo.sdk.common.net.request.Request;
import com.elravo.sdk.common.net.request.RequestBody;
import com.elravo.sdk.common.net.request.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SessionStatsDataUploader extends Uploader {

	SessionStatsDataUploader(AdSdkContext sdkContext, UploadConfig config) {
		super(sdkContext, config);
	}

	@Override
	public final String getTag() {
		return "SessionStatsDataUploader";
	}

	@Override
	public final List<File> filterFiles(List<File> files) {
		// maxUploadKb is in KiB, so the default 2048 gives a cap of 2,097,152 bytes per post.
		final long MAX_POST_SIZE = config.maxUploadKb * 1024;
		List<File> uploadFiles = new ArrayList<>();
		long totalFileSize = 0;
		for (File file : files) {
			// The cap is checked before a file is added, so one post can go over it. With a
			// 2,097,152-byte cap, files of 2,000,000 and 500,000 bytes both go in, and later files
			// are skipped. Empty files never count.
			if (totalFileSize < MAX_POST_SIZE) {
				if (file.length() > 0) {
					uploadFiles.add(file);
					totalFileSize += file.length();
				}
			}
		}
		return uploadFiles;
	}

	@Override
	public final Request buildRequest(List<String> records) {
		JSONObject report = new JSONObject();
		JSONArray allData = new JSONArray();

		for (String s : records) {
			JSONArray array = null;
			try {
				array = new JSONArray(s);
			} catch (JSONException ignored) {
			}

			// A string that is not a JSON array, or an element that is not an object, is dropped
			// and the rest are kept.
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = null;
					try {
						obj = array.getJSONObject(i);
					} catch (JSONException ignored) {
					}

					if (obj != null) {
						allData.put(obj);
					}
				}
			}
		}

		try {
			report.put("all_data", allData);
		} catch (JSONException ignored) {
		}

		String url = config.uploadUrl;
		String key = "RUVEQjBCNTAzRTgzQUREOUNENDAyQTdENkY2NTYxM0I=";
		byte[] postData = CryptoUtils.encryptWithHeader(CryptoUtils.gzipString(report.toString()), key);
		if (postData == null) {
			return null;
		}

		Request.Builder builder = Request.newBuilder();
		builder.method("POST", RequestBody.create(MediaType.parse("application/json"), postData, postData.length));
		builder.url(url);
		return builder.build();
	}

	@Override
	public final boolean handleResponse(Response response) {
		int httpCode = response.code;
		return httpCode == 200 || httpCode == 400;
	}
}
