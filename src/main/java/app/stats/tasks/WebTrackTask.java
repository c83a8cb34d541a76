/*
 * Reports a tracking step as a "trackad"/"web_track_pro" event. The event always carries logtype,
 * pcs_sce and t_count, and adds search id, idea id, DSP name, click URL and code only when each is
 * non-empty. It is filed through the SDK context's load reporter, which applies the rule filter
 * before queueing.
 */
package app.stats.tasks;

import ad.loader.core.AdSdkContext;
import app.util.StringUtils;
import app.data.event.StatsEvent;

public final class WebTrackTask implements Runnable{
    final AdSdkContext sender;
    final String logType;
    final String searchId;
    final String ideaId;
    final String dspName;
    final String pcsSce;
    final String clickUrl;
    final int tCount;
    final String code;

    public WebTrackTask(AdSdkContext sender, String logType, String searchId, String ideaId,
                        String dspName, String pcsSce, String clickUrl, int tCount, String code) {
        this.sender = sender;
        this.logType = logType;
        this.searchId = searchId;
        this.ideaId = ideaId;
        this.dspName = dspName;
        this.pcsSce = pcsSce;
        this.clickUrl = clickUrl;
        this.tCount = tCount;
        this.code = code;
    }

    @Override
    public final void run() {
        // The reporter is looked up before the event is built, so the context must be non-null
        // even if the event is later filtered out.
        StatsUploader loadReporter = sender.getLoadReporter();
        StatsEvent se = new StatsEvent("trackad", "web_track_pro");
        se.put("logtype", logType);
        if (StringUtils.isNotEmpty(searchId)) {
            se.put("search_id", searchId);
        }
        if (StringUtils.isNotEmpty(ideaId)) {
            se.put("idea_id", ideaId);
        }
        if (StringUtils.isNotEmpty(dspName)) {
            se.put("dsp_name", dspName);
        }
        // pcs_sce is written without an emptiness check, so a null value reaches the event
        // unchanged.
        se.put("pcs_sce", pcsSce);
        if (StringUtils.isNotEmpty(clickUrl)) {
            se.put("clickurl", clickUrl);
        }
        se.put("t_count", tCount);
        // Unlike TrackAdTask, which always writes code, this event omits code when it is null or
        // empty.
        if (StringUtils.isNotEmpty(code)) {
            se.put("code", code);
        }

        loadReporter.addEvent(se);
    }
}
