/*
 * Builds StatsEvents and adds an ad network's adn_id, placement_id and ad_type fields to them.
 */
package app.stats.tasks;

import ad.config.AdnInfo;
import app.ad.show.AdShowBase;
import app.data.event.StatsEvent;

/**
 * Builds stats events that carry the ad network's fields.
 */
final class AdResult {

    static StatsEvent createAdEvent(String category, String action, AdnInfo adnInfo, String slotKey, String taskId) {
        // slot_key and task_id are put before the network fields.
        StatsEvent se = new StatsEvent(category, action, slotKey, taskId);
        putAdn(se, adnInfo);
        return se;
    }

    static StatsEvent createShowEvent(AdShowBase show, String category, String action) {
        StatsEvent se = new StatsEvent(category, action);
        // The network fields come from the shown ad's slot, and trace_id follows them.
        putAdn(se, show.getAdSlot());
        se.put("trace_id", show.getTraceId());
        return se;
    }

    private static void putAdn(StatsEvent se, AdnInfo adnInfo) {
        se.put("adn_id", adnInfo.getAdnId());
        se.put("placement_id", adnInfo.getPlacementId());
        se.put("ad_type", adnInfo.getAdTypeName());
    }
}
