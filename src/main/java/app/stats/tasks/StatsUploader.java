/*
 * Collects statistics events in memory, filters them through sampling rules parsed from the
 * config, and writes them in batches for upload. addEvent checks each event against the rules on
 * the caller's thread, then queues it on an executor, which appends it to pendingEvents and asks
 * the scheduler to flush. When a flush runs, collectAndSave serializes the base params plus every
 * pending event into one text block, saves it, clears the list and schedules an upload. The rule
 * list is built once, in the constructor, from config.extra.
 */
package app.stats.tasks;

import ad.loader.core.AdSdkContext;
import app.stats.upload.UploadConfig;
import app.stats.upload.UploadScheduler;
import app.stats.upload.Uploader;
import app.util.Logger;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.data.event.StatsEvent;
import app.data.event.StatsRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatsUploader extends UploadScheduler {
    /**
     * Events that passed the filter but have not yet been saved. Events are appended on the
     * executor thread and removed only after a successful save.
     */
    private List<StatsRecord> pendingEvents;
    /**
     * Stays null when config.extra is null or empty, and in that case isEventAllowed lets every
     * event through.
     */
    private ArrayList<Rule> rules;

    public StatsUploader(AdSdkContext host, UploadConfig config) {
        super(host, config);
        this.pendingEvents = new ArrayList<StatsRecord>();
        this.parseRules(config.extra);
    }

    /**
     * Called before each new load session; subclasses refresh their upload settings here.
     */
    public abstract void flushData();

    @Override
    public final void collectAndSave() {
        StringBuilder dataBuilder = new StringBuilder();
        // add base
        Map<String, String> baseParams = host.getParamStore().getAllParams();
        // The header line is "lt=uc" followed by "`key=value" for each base param, and an empty or
        // null value leaves just "key=". For example, params {a:"1", b:""} give "lt=uc`a=1`b=".
        dataBuilder.append("lt=uc");
        for (Map.Entry<String, String> entry : baseParams.entrySet()) {
            dataBuilder.append('`');

            String key = entry.getKey();
            String value = entry.getValue();
            dataBuilder.append(key);
            dataBuilder.append('=');
            if (!StringUtils.isNullOrEmpty(value)) {
                dataBuilder.append(value);
            }
        }

        // Each event is written on its own line after the header, using its toString form.
        for (StatsRecord event : pendingEvents) {
            String data = event.toString();
            dataBuilder.append("\n");
            dataBuilder.append(data);
        }

        boolean saveDataSuccess = saveData(dataBuilder.toString());
        if (saveDataSuccess) {
            Logger.log("save data success");

            // Clear the data we have recorded
            pendingEvents.clear();

            // shouldUpload returns true here. A subclass that overrides it to return false saves the
            // data without scheduling an upload.
            if (shouldUpload()) {
                scheduleUpload();
            }
        } else {
            // On failure pendingEvents is kept, so the next collectAndSave writes those events
            // again together with any newer ones.
            Logger.log("save data failed");
        }
    }

    @Override
    public final boolean shouldFlush() {
        // The comparison is strictly greater than, so with batchSize 10 a flush is requested only
        // once there are 11 pending events.
        return pendingEvents.size() > config.batchSize;
    }

    @Override
    public void uploadData() {
        super.uploadData();
    }

    /**
     * Builds an event from the given category, action and values, and sends it through addEvent,
     * so it passes the same rule filter and executor queue.
     */
    public final void track(String category, String action, Map<String, String> values) {
        StatsEvent event = new StatsEvent(category, action);
        event.putAll(values);
        addEvent(event);
    }

    @Override
    public final Uploader createUploader() {
        // Creates the uploader lazily on first use, then returns the same instance on later calls.
        if (uploader == null) {
            uploader = new StatsDataUploader(host, config);
        }
        return uploader;
    }

    /**
     * Returns whether an event may be recorded. A "*" category rule anywhere in the list rejects
     * everything. Otherwise only the first rule whose category matches decides: either it blocks
     * the whole category or it samples its action, and when no rule matches the event is allowed.
     */
    private boolean isEventAllowed(String category, String action) {
        final ArrayList<StatsUploader.Rule> localRules = this.rules;
        if (localRules == null || localRules.isEmpty()) {
            return true;
        }

        // A rule with category "*" blocks every event
        for (StatsUploader.Rule rule : localRules) {
            if ("*".equals(rule.category)) {
                return false;
            }
        }

        // Rules for this category: action "*" blocks, a matching action is sampled by rate
        for (StatsUploader.Rule rule : localRules) {
            if (category.equals(rule.category)) {
                if ("*".equals(rule.action)) {
                    return false;
                } else if (action.equals(rule.action)) {
                    Random random = new Random();
                    // The drawn value ranges from 0 to 100 inclusive. Rate 100 therefore always
                    // passes, while rate 1 passes only when 0 or 1 is drawn, which is 2 chances in
                    // 101.
                    int value = random.nextInt(101);
                    if (rule.rate >= value) {
                        return true;
                    }

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Rebuilds the rule list from a JSON array of objects with category, action and rate. A
     * missing rate defaults to 100, entries that are not objects are skipped, and a string that
     * cannot be parsed leaves the list empty, which allows every event.
     */
    private void parseRules(String extra) {
        if (StringUtils.isNullOrEmpty(extra)) {
            return;
        }

        // The list is cleared or created before parsing, so rules from an earlier call never mix
        // with the new ones.
        final ArrayList<StatsUploader.Rule> localRules = this.rules;
        if (localRules != null) {
            localRules.clear();
        } else{
            this.rules = new ArrayList<StatsUploader.Rule>();
        }
        try {
            JSONArray jsonArray = new JSONArray(extra);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }

                String category = jsonObject.optString("category");
                String action = jsonObject.optString("action");
                int rate = jsonObject.optInt("rate", 100);
                // Only rates from 1 to 100 are accepted, so 0, negative values and values above
                // 100 drop the rule.
                if (rate > 100 || rate <= 0) {
                    // ignore the invalid rule
                    continue;
                }

                this.rules.add(new StatsUploader.Rule(category, action, rate));
            }
        } catch (JSONException e) {
        }
    }

    public final void addEvent(final StatsEvent event) {
        // Category and action are read back from the event's ev_ct and ev_ac entries. If either is
        // null or empty, the event is dropped before any rule is checked.
        String adCategory = event.get("ev_ct");
        String adAction = event.get("ev_ac");
        if (StringUtils.isNullOrEmpty(adCategory) || StringUtils.isNullOrEmpty(adAction)
                || !isEventAllowed(adCategory, adAction)) {
            Logger.log("stats ev info cancel, data is invalidate or upload switch is close, category = "
                    + adCategory + ", adAction = " + adAction);
            return;
        }

        // Record the event on the executor thread
        TaskExecutor.post(4, new Runnable() {
            @Override
            public final void run() {
                pendingEvents.add(event);
                // Each accepted event asks the scheduler for a flush, and shouldFlush then decides
                // from the pending count whether a save is due.
                scheduleFlush();
            }
        });
    }

    protected boolean shouldUpload() {
        return true;
    }

    /**
     * One sampling rule. A category of "*" blocks all events, an action of "*" blocks the whole
     * category, and rate is the pass percentage for a specific action.
     */
    static final class Rule {
        String category;
        String action;
        int rate;


        public Rule(String category, String action, int rate) {
            this.category = category;
            this.action = action;
            this.rate = rate;
        }
    }
}
