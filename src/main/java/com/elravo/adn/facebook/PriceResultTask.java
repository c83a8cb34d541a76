/*
 * Delivers one bid response to a PriceListener. When h() returns true it reports a PriceInfo built
 * from g() and b(); otherwise it reports an error built from c(), d(), a() and f(). A null
 * listener receives nothing.
 */
package com.elravo.adn.facebook;

import adn.base.PriceInfo;

import com.facebook.bidding.d_2;

class PriceResultTask implements Runnable {

    final d_2 bidder;
    final BidManager.PriceListener listener;

    PriceResultTask(BidManager bidManager, d_2 bidder, BidManager.PriceListener listener) {
        this.bidder = bidder;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.bidder.h()) {
            if (listener != null) {
                listener.onPriceSuccess(new PriceInfo(this.bidder.g(), this.bidder.b()));
            }
        } else {
            if (listener != null) {
                listener.onPriceError(this.bidder.c(), this.bidder.d(), this.bidder.a(), this.bidder.f());
            }
        }
    }
}
