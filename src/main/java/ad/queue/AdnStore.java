/*
 * Per-slot handling of shown ads: caching, lookup, popping and removal, plus checks for presence,
 * cache membership and whether preloading is allowed.
 */
package ad.queue;

import app.ad.show.AdShowBase;

import java.util.List;

import org.json.JSONArray;

/**
 * Registry of AdShowBase entries, queried by slot.
 */
public interface AdnStore {
    boolean removeAd(AdShowBase adShowBase);

    AdShowBase popAd(String slot);

    JSONArray getAdnList();

    List<AdShowBase> getAdnsBySlot(String slot);

    boolean hasAdn(String slot);

    boolean isPreloadAllowed(String slot);

    boolean isCached(AdShowBase adShowBase);

    void cacheAd(AdShowBase adShowBase);
}
