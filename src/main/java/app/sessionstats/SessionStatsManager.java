/*
 * Collects ad session statistics in memory and saves the finished ones for upload through the
 * UploadScheduler base class. startSession, addAction and endSession each post a task to
 * TaskExecutor that creates, extends or closes a SessionRecord in the sessions map, keyed by stats
 * id. endSession marks the record ended and calls scheduleFlush. collectAndSave writes every ended
 * record as one JSON array through saveData, drops those records from the map and schedules an
 * upload by the uploader from createUploader. flushData loads the upload settings from the host
 * configuration into the shared config.
 */
package app.sessionstats;

import ad.loader.core.AdSdkContext;
import app.stats.upload.UploadConfig;
import app.stats.upload.UploadScheduler;
import app.stats.upload.Uploader;
import app.util.StringUtils;
import app.util.TaskExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SessionStatsManager extends UploadScheduler {

    /**
     * Keyed by stats id. A second startSession with the same id replaces the record and loses its
     * actions.
     */
    private Map<String, SessionRecord> sessions = new HashMap<>();

    public SessionStatsManager(AdSdkContext sdkContext, UploadConfig sessionConfig) {
        super(sdkContext, sessionConfig);
    }

    @Override
    public final void collectAndSave() {
        JSONArray array = new JSONArray();
        // Keys are gathered here and removed only after saveData succeeds, so a failed save leaves
        // the ended sessions for a later pass, and the map is not changed while it is iterated.
        HashSet<String> keys = new HashSet<>();
        for (Map.Entry<String, SessionRecord> s : sessions.entrySet()) {
            // state 2 marks an ended session
            boolean finish = s.getValue().state == 2;
            if (finish) {
                array.put(s.getValue().toJson());
                keys.add(s.getKey());
            }
        }
        if (keys.size() > 0) {
            final String data = array.toString();
            if (StringUtils.isNotEmpty(data)) {
                boolean success = saveData(data);
                if (success) {
                    for (String key : keys) {
                        sessions.remove(key);
                    }

                    scheduleUpload();
                }
            }
        }
    }

    @Override
    public final boolean shouldFlush() {
        // Counts every session, open or ended. With a batch size of 10, the eleventh session makes
        // this true.
        return sessions.size() > config.batchSize;
    }

    /**
     * Each setting is read from the host configuration with the default shown, then copied into
     * this scheduler's config.
     */
    public final void flushData() {
        UploadConfig.Builder builder = new UploadConfig.Builder();
        builder.setCacheDir("noah_ads/session_data");
        builder.setUploadUrl(host.getConfig().getStringFor("session_upload_url", "http://log.stats.example/track/noah/ad_log"));
        builder.setDeleteFileCount(host.getConfig().getIntOr("session_del_file_count", 20));
        builder.setMaxUploadKb(host.getConfig().getIntOr("session_upload_max_length", 2048));
        builder.setMaxFileCount(host.getConfig().getIntOr("session_file_count", 100));
        builder.setFlushIntervalSec(host.getConfig().getIntOr("session_save_interval", 5));
        builder.setMaxStorageDays(host.getConfig().getIntOr("session_days", 7));
        builder.setRetryIntervalSec(host.getConfig().getIntOr("session_upload_interval", 10));
        builder.setBatchSize(host.getConfig().getIntOr("session_save_count", 10));
        builder.setUploadTimeoutMin(host.getConfig().getIntOr("session_task_time", 10));
        config.copyFrom(builder.config);
    }

    public final void startSession(String statsId, JSONObject commonParams, JSONObject pubParams) {
        TaskExecutor.post(4, new Runnable() {
            @Override
            public final void run() {
                // pubParams is kept by reference, so endSession later adds session_id to the
                // caller's object.
                SessionRecord sessionRecord = new SessionRecord();
                sessionRecord.state = 1;
                sessionRecord.commonParams = commonParams;
                sessionRecord.pubParams = pubParams;
                sessions.put(statsId, sessionRecord);
            }
        });
    }

    @Override
    public final String getTag() {
        return "SessionStatsManager";
    }

    @Override
    public final Uploader createUploader() {
        // Created once and reused on later calls.
        if (uploader == null) {
            uploader = new SessionStatsDataUploader(host, config);
        }
        return uploader;
    }

    public final void addAction(String statsId, String actionType, JSONObject data) {
        TaskExecutor.post(4, new Runnable() {
            @Override
            public final void run() {
                SessionRecord sessionRecord = sessions.get(statsId);
                // Actions for an unknown id, or for a session already saved and removed, are
                // dropped.
                if (sessionRecord == null) {
                    return;
                }
                // A non-null data object is changed in place: action_type and both timestamps are
                // added to the caller's object.
                JSONObject actionData = data;
                if (actionData == null) {
                    actionData = new JSONObject();
                }
                try {
                    actionData.put("action_type", actionType);
                } catch (JSONException ignored) {
                }

                try {
                    // Formatted in the default locale with a zone offset. ms_timestamp adds epoch
                    // milliseconds from a separate clock read.
                    final String format = "yyyy-MM-dd HH:mm:ss.SSS Z";
                    final SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
                    final Date currentTime = new Date();
                    String timeStamp = formatter.format(currentTime);
                    actionData.put("timestamp", timeStamp);
                    actionData.put("ms_timestamp", System.currentTimeMillis());
                } catch (JSONException ignored) {
                }
                sessionRecord.records.add(actionData);
            }
        });
    }

    public final void endSession(String statsId, String sessionId) {
        TaskExecutor.post(4, new Runnable() {
            @Override
            public final void run() {
                SessionRecord sessionRecord = sessions.get(statsId);
                if (sessionRecord == null) {
                    return;
                }
                // The session id is stored in pub_param, which is created here when the start
                // supplied none.
                if (sessionRecord.pubParams == null) {
                    sessionRecord.pubParams = new JSONObject();
                }
                try {
                    sessionRecord.pubParams.put("session_id", sessionId);
                } catch (JSONException ignored) {
                }
                // The state must be 2 before scheduleFlush, or collectAndSave skips this session.
                sessionRecord.state = 2;
                scheduleFlush();
            }
        });
    }

    // combine start, addAction, end single events
    public final void recordSessionEvents(String statsId, String sessionId, String actionType, JSONObject commonParams, JSONObject pubParams, JSONObject data) {
        // Each call posts its own task in this order. addAction and endSession return early unless
        // the start task has already put the record.
        startSession(statsId, commonParams, pubParams);
        addAction(statsId, actionType, data);
        endSession(statsId, sessionId);
    }
}
