/*
 * Sends server-side tracking hits in two forms. fireGetTrack optionally stamps the current time
 * into the URL and hands a TrackRunnable to TaskExecutor to issue a GET. postTrackLog builds an
 * EventParams record of event fields and device attributes from AdConfig2. It then gzips and
 * encrypts the record's backtick-joined text and POSTs it to the charge log URL. Both report
 * through the caller's AdTracker.TrackCallback, and both return without any callback when their
 * input is unusable.
 */
package com.elravo.adn.ucads.track;

import com.elravo.sdk.common.net.request.RequestError;
import com.elravo.sdk.common.net.request.RequestCallback;
import app.util.CryptoUtils;
import app.util.DeviceInfoUtils;
import app.util.StringUtils;
import app.util.TaskExecutor;
import ad.loader.core.AdSdkContext;
import com.elravo.adn.ucads.AdConfig2;
import com.elravo.sdk.common.net.request.HttpCall;
import com.elravo.sdk.common.net.request.MediaType;
import com.elravo.sdk.common.net.request.Request;
import com.elravo.sdk.common.net.request.RequestBody;
import com.elravo.sdk.common.net.request.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class ServerTracker {
    static final String TAG = "c";

    public static void fireGetTrack(TrackTask task, final AdTracker.TrackCallback callback) {
        // Returning here skips the callback, so AdTracker schedules no retry for a task without a
        // URL.
        if (task == null) return;
        if (StringUtils.isNullOrEmpty(task.url)) return;

        String url = task.url;
        // The [timestamp] placeholder is matched case-insensitively and replaced by the current
        // epoch milliseconds, so [TIMESTAMP] and [timestamp] are both filled.
        if (task.replaceTimestamp) {
            url = StringUtils.replaceAllIgnoreCase(url, "[timestamp]", System.currentTimeMillis() + "");
        }
        TaskExecutor.execute(new TrackRunnable(url, callback));
    }

    public static void postTrackLog(final TrackTask task, final AdTracker.TrackCallback callback) {
        if (task == null) return;

        String logtype = "";
        String eventAction = "";
        // Log types other than show and click leave both strings empty; EventParams.put drops
        // empty values, so such records carry neither logtype nor ev_ac.
        if ("show".equals(task.logType)) {
            logtype = "show";
            eventAction = "performImpress";
        }
        if ("click".equals(task.logType)) {
            logtype = "click";
            eventAction = "performClick";
        }

        final EventParams eventParams = new EventParams("ad", eventAction);
        eventParams.put("logtype", logtype);
        eventParams.put("ulinkId", task.ulinkId);
        eventParams.put("search_id", task.searchId);
        eventParams.put("id", task.id);
        eventParams.put("asid", task.asid);
        eventParams.put("type", task.typeFlag ? "1" : "0");

        byte[] byteString = null;
        // The record is gzipped first and then encrypted; if gzip throws OutOfMemoryError nothing
        // is assigned, byteString stays null and the method returns without calling back.
        try {
            byteString = CryptoUtils.gzipString(eventParams.toString());
            byteString = CryptoUtils.encryptWithHeader(byteString, "YOUR_LOG_ENCRYPTION_KEY");
        } catch (OutOfMemoryError e) {
        }
        if (byteString == null) {
            return;
        }

        final String logUrl = AdConfig2.getChargeLogUrl();
        RequestBody bodyRequest = RequestBody.create(MediaType.parse("application/octet-stream"), byteString, byteString.length);
        HttpCall client = new HttpCall();
        Request.Builder builder = Request.newBuilder();
        builder.url(logUrl);
        builder.method("POST", bodyRequest);
        client.request = builder.build();
        // Any response, whatever its status code, counts as success here, unlike the GET path
        // where ResponseCallback treats codes of 400 and above as failures.
        client.enqueue(new RequestCallback() {
            @Override
            public void onResponse(Response response) {
                callback.onTrackSuccess(logUrl, "");
            }

            @Override
            public void onFailure(Request request, RequestError error) {
                callback.onTrackFailure(logUrl, error.errorCode + "");
            }
        });
    }

    /**
     * Collects one tracking record as ordered key/value pairs; the constructor fills the common
     * fields and callers add event-specific ones through put.
     */
    static final class EventParams {

        /**
         * LinkedHashMap keeps insertion order, so the serialized text lists keys in put order;
         * putting an existing key replaces its value but keeps its original position.
         */
        private final Map<String, String> params = new LinkedHashMap<String, String>();

        public EventParams(String eventCategory, String eventAction) {
            put("lt", "ev");
            put("ev_ct", eventCategory);
            put("ev_ac", eventAction);
            put("tm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault()).format(new Date()));
            put("sdk_ve", AdConfig2.getSlotString("sdk_vn"));
            put("sdk_vc", AdConfig2.getSlotString("sdk_vc"));
            put("sys_ve", AdConfig2.getSlotString("rom"));
            put("sys_sdk", AdConfig2.getSlotString("api_level"));
            put("time_zone", AdConfig2.getSlotString("gmt_timezone"));
            put("cn", AdConfig2.getSlotString("country"));
            put("m_os_language", AdConfig2.getSlotString("language"));
            put("brand", AdConfig2.getSlotString("brand"));
            put("nt", AdConfig2.getSlotString("net"));
            put("isp", AdConfig2.getSlotString("isp"));
            put("androidId", AdConfig2.getSlotString("android_id"));
            put("model", AdConfig2.getSlotString("model"));
            put("adid", DeviceInfoUtils.getGaid(AdSdkContext.getAppContext()));
            put("pn", AdConfig2.getSlotString("pkg_name"));
            put("ve", AdConfig2.getSlotString("pkg_vn"));
            put("vc", AdConfig2.getSlotString("pkg_vc"));
            put("sver", AdConfig2.getAdContext().getListener().getSdkVersion());
            put("utdid", AdConfig2.getSlotString("utdid"));
            put("ms", String.valueOf(System.currentTimeMillis()));
        }

        /**
         * Null or empty keys and values are skipped, so a missing device attribute simply leaves
         * its key out of the record.
         */
        protected final void put(String key, String value) {
            if (!StringUtils.isNullOrEmpty(key) && !StringUtils.isNullOrEmpty(value)) {
                params.put(key, value);
            }
        }

        // key=value pairs separated by '`'
        @Override
        public String toString() {
            // For a click, the output starts lt=ev`ev_ct=ad`ev_ac=performClick, with no leading or
            // trailing separator.
            final StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    sb.append('`');
                }
                sb.append(entry.getKey());
                sb.append('=');
                String value = entry.getValue();
                if (StringUtils.isNotEmpty(value)) {
                    sb.append(value);
                }
            }
            return sb.toString();
        }
    }
}
