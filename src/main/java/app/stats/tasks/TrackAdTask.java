/*
 * Reports a tracking action as a "trackad" event named by the caller's action, without any slot
 * key or task id. The event always carries logtype, t_count and code. Search id, idea id, both DSP
 * names and the click URL are added only when they are non-empty. The event is filed directly
 * through the given SDK context's load reporter.
 */
package app.stats.tasks;

import ad.loader.core.AdSdkContext;
import app.util.StringUtils;
import app.data.event.StatsEvent;

public final class TrackAdTask implements Runnable {
    final String action;
    final String logType;
    final String searchId;
    final String ideaId;
    final String dspName;
    final String dspNameV;
    final String clickUrl;
    final int tCount;
    final String code;
    final AdSdkContext sender;

    public TrackAdTask(String action, String logType, String searchId, String ideaId,
                       String dspName, String dspNameV, String clickUrl,
                       int tCount, String code, AdSdkContext sender) {
        this.action = action;
        this.logType = logType;
        this.searchId = searchId;
        this.ideaId = ideaId;
        this.dspName = dspName;
        this.dspNameV = dspNameV;
        this.clickUrl = clickUrl;
        this.tCount = tCount;
        this.code = code;
        this.sender = sender;
    }

    @Override
    public final void run() {
        StatsEvent se = new StatsEvent("trackad", action);
        se.put("logtype", logType);
        // Each optional string is checked on its own, so any mix of them may be present. A null or
        // empty value omits its key instead of writing an empty value.
        if (StringUtils.isNotEmpty(searchId)) {
            se.put("search_id", searchId);
        }
        if (StringUtils.isNotEmpty(ideaId)) {
            se.put("idea_id", ideaId);
        }
        if (StringUtils.isNotEmpty(dspName)) {
            se.put("dsp_name", dspName);
        }
        if (StringUtils.isNotEmpty(dspNameV)) {
            se.put("dsp_name_v", dspNameV);
        }
        if (StringUtils.isNotEmpty(clickUrl)) {
            se.put("clickurl", clickUrl);
        }
        se.put("t_count", tCount);
        // Unlike the optional fields above, code is written even when it is null or empty.
        se.put("code", code);
        sender.getLoadReporter().addEvent(se);
    }
}
