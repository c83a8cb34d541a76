/*
 * Starts a bid request for one placement and keeps the latest response in bidder, which the rest
 * of the package reads for its token and clears when an ad is destroyed or a bid is lost. The
 * response is stored before the PriceResultTask that reaches the listener is posted, so
 * getBidToken can already return it when the listener runs.
 */
package com.elravo.adn.facebook;

import android.content.Context;

import adn.base.PriceInfo;
import app.util.TaskExecutor;

import com.facebook.bidding.c_2;
import com.facebook.bidding.d_2;

public final class BidManager {

    /**
     * Package-visible so the ad classes can set it to null; pauseBidding, resumeBidding and
     * getBidToken each treat null as having no response.
     */
    d_2 bidder;

    public final void requestBid(Context context, final com.facebook.bidding.b_2 adFormat, String placementID, String appID, int timeoutMs, final PriceListener listener) {
        c_2 bidRequest = new c_2(context, appID, placementID, adFormat);
        bidRequest.a(false);
        bidRequest.a(timeoutMs);
        // Each response overwrites bidder, so only the most recent request's token is used by a
        // later bid load.
        bidRequest.a(new c_2.a_2() {
            @Override
            public void a(d_2 response) {
                bidder = response;
                TaskExecutor.post(1, new PriceResultTask(BidManager.this, response, listener));
            }
        });
    }

    public interface PriceListener {

        void onPriceSuccess(PriceInfo priceInfo);

        void onPriceError(String errorMsg, int statusCode, String requestId, String auctionId);
    }

    public final void pauseBidding() {
        if (bidder != null) {
            bidder.i();
        }
    }

    public final void resumeBidding() {
        if (bidder != null) {
            bidder.j();
        }
    }

    public final String getBidToken() {
        return bidder != null ? bidder.e() : "";
    }
}
