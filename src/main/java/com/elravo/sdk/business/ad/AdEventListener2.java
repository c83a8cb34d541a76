/*
 * Callback contract for ad load, click, close and generic events that carry a type code and an
 * arbitrary payload.
 */
package com.elravo.sdk.business.ad;

public interface AdEventListener2 {
    void onAdLoaded();

    void onAdEvent(int eventType, Object eventData);

    void onAdClicked();

    void onAdClosed();

}
