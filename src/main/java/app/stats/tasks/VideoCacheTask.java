/*
 * Records a video caching state for a shown ad as a "video"/"cache_video" event built from the
 * show object. It adds both DSP names and the state. The AdTask is used only to reach the load
 * reporter.
 */
package app.stats.tasks;

import ad.loader.core.AdTask;
import app.ad.show.AdShowBase;
import app.data.event.StatsEvent;

public final class VideoCacheTask implements Runnable {
    final AdShowBase adContext;
    final String dspName;
    final String dspNameV;
    final String state;
    final AdTask context;

    public VideoCacheTask(AdShowBase adContext, String dspName, String dspNameV, String state, AdTask context) {
        this.adContext = adContext;
        this.dspName = dspName;
        this.dspNameV = dspNameV;
        this.state = state;
        this.context = context;
    }

    @Override
    public final void run() {
        StatsEvent se = AdResult.createShowEvent(adContext, "video",
                "cache_video");
        // The DSP names are written without an emptiness check, unlike the track tasks, so null or
        // empty values are passed straight to the event.
        se.put("dsp_name", dspName);
        se.put("dsp_name_v", dspNameV);
        se.put("state", String.valueOf(state));
        context.sdkContext.getLoadReporter().addEvent(se);
    }
}
