// Stand-in for the IronSource SDK (obfuscated): demand-only interstitial listener.
package c.d.b.w0;

import c.d.b.u0.b_2;

public interface i {
    void onInterstitialAdReady(String instanceId);

    void onInterstitialAdLoadFailed(String instanceId, b_2 error);

    void onInterstitialAdOpened(String instanceId);

    void onInterstitialAdClosed(String instanceId);

    void onInterstitialAdShowFailed(String instanceId, b_2 error);

    void onInterstitialAdClicked(String instanceId);
}
