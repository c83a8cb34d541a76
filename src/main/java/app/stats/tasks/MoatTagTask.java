/*
 * Records a tag state for a shown ad as a "fetchad"/"moat_tag" event built from the show object.
 * The AdTask is only used to reach the load reporter; the slot and task ids are not taken from it
 * here.
 */
package app.stats.tasks;

import ad.loader.core.AdTask;
import app.ad.show.AdShowBase;
import app.data.event.StatsEvent;

public final class MoatTagTask implements Runnable {
    final AdShowBase adContext;
    final int frState;
    final String state;
    final boolean isVideo;
    final AdTask context;

    public MoatTagTask(AdShowBase adContext, String state, boolean isVideo, AdTask context) {
        this.adContext = adContext;
        // frState is fixed at 0 by the only constructor, so every event carries fr="0".
        this.frState = 0;
        this.state = state;
        this.isVideo = isVideo;
        this.context = context;
    }

    @Override
    public final void run() {
        StatsEvent se = AdResult.createShowEvent(adContext, "fetchad",
                "moat_tag");
        se.put("fr", String.valueOf(frState));
        // String.valueOf turns a null state into the text "null" rather than failing.
        se.put("state", String.valueOf(state));
        se.put("is_video", isVideo ? "1" : "0");
        context.sdkContext.getLoadReporter().addEvent(se);
    }
}
