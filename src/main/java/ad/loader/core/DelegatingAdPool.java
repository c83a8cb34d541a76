/*
 * Wraps the ad store taken from the context at construction and forwards each AdnStore call to it
 * unchanged. The dispatcher's pool and the context's cache therefore share the same contents.
 */
package ad.loader.core;

import java.util.List;

import org.json.JSONArray;

import ad.queue.AdnStore;
import app.ad.show.AdShowBase;

public final class DelegatingAdPool implements AdnStore {
    private AdnStore delegate;

    public DelegatingAdPool(AdSdkContext context) {
        // Captured once: if the context later gets another cache, this pool keeps the old one.
        delegate = context.getCache();
    }

    @Override
    public final AdShowBase popAd(String slot) {
        return delegate.popAd(slot);
    }

    @Override
    public final void cacheAd(AdShowBase ad) {
        delegate.cacheAd(ad);
    }

    @Override
    public final boolean isCached(AdShowBase ad) {
        return delegate.isCached(ad);
    }

    @Override
    public final boolean hasAdn(String slot) {
        return delegate.hasAdn(slot);
    }

    @Override
    public final boolean isPreloadAllowed(String slot) {
        return delegate.isPreloadAllowed(slot);
    }

    @Override
    public final boolean removeAd(AdShowBase ad) {
        return delegate.removeAd(ad);
    }

    @Override
    public final List<AdShowBase> getAdnsBySlot(String slot) {
        return delegate.getAdnsBySlot(slot);
    }

    @Override
    public final JSONArray getAdnList() {
        return delegate.getAdnList();
    }
}
