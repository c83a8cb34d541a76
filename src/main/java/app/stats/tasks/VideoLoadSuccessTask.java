/*
 * Reports a successful video download as a "video"/"vi_load" event built from the show object. The
 * event carries the DSP names, URL, network type, try count, duration and size, and is filed
 * through the task's load reporter.
 */
package app.stats.tasks;

import ad.loader.core.AdTask;
import app.ad.show.AdShowBase;
import app.data.event.StatsEvent;

public final class VideoLoadSuccessTask implements Runnable {
    final AdShowBase adContext;
    final String dspName;
    final String dspNameV;
    final String url;
    final String netType;
    final int tCount;
    final long cost;
    final long size;
    final AdTask context;

    public VideoLoadSuccessTask(AdShowBase adContext, String dspName, String dspNameV, String url,
             String netType, int tCount, long cost, long size, AdTask context) {
        this.adContext = adContext;
        this.dspName = dspName;
        this.dspNameV = dspNameV;
        this.url = url;
        this.netType = netType;
        this.tCount = tCount;
        this.cost = cost;
        this.size = size;
        this.context = context;
    }

    @Override
    public final void run() {
        StatsEvent se = AdResult.createShowEvent(adContext, "video",
                "vi_load");
        // state is always "1" for this event; failures are reported instead through the
        // "vi_lo_fail" tasks.
        se.put("state", "1");
        se.put("dsp_name", dspName);
        se.put("dsp_name_v", dspNameV);
        se.put("url", url);
        se.put("net_t", netType);
        se.put("t_count", String.valueOf(tCount));
        // Duration and size are written as whole-number strings, so a cost of 250 becomes "250".
        se.put("cost", String.valueOf(cost));
        se.put("size", String.valueOf(size));
        context.sdkContext.getLoadReporter().addEvent(se);
    }
}
