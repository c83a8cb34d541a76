// Stand-in for the Google Mobile Ads SDK: rewarded ad show callback.
package com.google.android.gms.ads.rewarded;

public interface RewardedAdCallback {
    void onRewardedAdOpened();

    void onRewardedAdClosed();

    void onUserEarnedReward(RewardItem reward);

    void onRewardedAdFailedToShow(int errorCode);
}
