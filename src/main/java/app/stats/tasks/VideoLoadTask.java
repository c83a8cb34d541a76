/*
 * Reports a video load state for a shown ad as a "video"/"v_load" event, which is a different
 * action from "vi_load" used on download success. The event carries the caller's numeric state,
 * both DSP names and a flag written as "1" or "0".
 */
package app.stats.tasks;

import ad.loader.core.AdTask;
import app.ad.show.AdShowBase;
import app.data.event.StatsEvent;

public final class VideoLoadTask implements Runnable {
    final AdShowBase adContext;
    final int state;
    final String dspName;
    final String dspNameV;
    final boolean frFlag;
    final AdTask context;

    public VideoLoadTask(AdShowBase adContext, int state, String dspName,
             String dspNameV, boolean frFlag, AdTask context) {
        this.adContext = adContext;
        this.state = state;
        this.dspName = dspName;
        this.dspNameV = dspNameV;
        this.frFlag = frFlag;
        this.context = context;
    }

    @Override
    public final void run() {
        // Slot and task ids come from the show object via createShowEvent; the AdTask only
        // supplies the load reporter.
        StatsEvent se = AdResult.createShowEvent(adContext, "video", "v_load");
        se.put("state", String.valueOf(state));
        se.put("dsp_name", dspName);
        se.put("dsp_name_v", dspNameV);
        se.put("fr", frFlag ? "1" : "0");
        context.sdkContext.getLoadReporter().addEvent(se);
    }
}
