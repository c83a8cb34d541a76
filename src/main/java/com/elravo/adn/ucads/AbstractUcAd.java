/*
 * Pairs one parsed ad's mutable model (UcAdModel) with the adapter that shows it and a click/show
 * listener, while subclasses supply the parsed UcAdItem. bindAdSpec copies the adapter's trace id,
 * receive time and cache duration into the model, so setAdData must run before it.
 */
package com.elravo.adn.ucads;

import app.ad.show.AdShowBase;

public abstract class AbstractUcAd {

    public static interface AdEventListener2 {
        void onAdClick(AbstractUcAd adItem);
        void onAdShow(AbstractUcAd adItem);
    }

    protected UcAdModel adData;
    protected AdShowBase adSpec;
    protected AdEventListener2 listener;
    protected boolean ready;

    public abstract UcAdItem getAdItem();

    public final UcAdModel getAdData() {
        return adData;
    }

    /**
     * Throws if setAdData has not been called; once bindAdSpec has run, the id is the adapter's
     * trace id.
     */
    public final String getAdId() {
        return adData.adId;
    }

    public final AdShowBase getAdSpec() {
        return adSpec;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void bindAdSpec(AdShowBase adSpec) {
        this.adSpec = adSpec;
        this.adData.adId = adSpec.getTraceId();
        this.adData.startTime = adSpec.getAdData().getReceiveTime();
        this.adData.expiry = adSpec;
        // An ad without its own end time stays valid for the mediation's cache time.
        this.adData.unionDelay = adSpec.getCacheDuration();
    }

    public final void setAdData(UcAdModel adData) {
        this.adData = adData;
    }

    public final void setListener(AdEventListener2 listener) {
        this.listener = listener;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

}
