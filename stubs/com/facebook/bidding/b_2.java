// Stand-in for the Facebook bidding kit: bid formats, each with the price the stand-in bids for it (USD).
package com.facebook.bidding;

public enum b_2 {
    BANNER_HEIGHT_50(0.5), BANNER_HEIGHT_90(0.6), BANNER_HEIGHT_250(0.8), INTERSTITIAL(2.0), NATIVE(1.0), REWARDED_VIDEO(3.0);

    final double price;

    b_2(double price) {
        this.price = price;
    }
}
