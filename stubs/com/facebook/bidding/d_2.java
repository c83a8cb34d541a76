// Stand-in for the Facebook bidding kit: a bid response.
package com.facebook.bidding;

public final class d_2 {
    private final boolean success;
    private final double price;
    private final int statusCode;
    private final String errorMessage;
    private final String requestId;
    private final String payload;

    d_2(boolean success, double price, int statusCode, String errorMessage, String requestId, String payload) {
        this.success = success;
        this.price = price;
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
        this.requestId = requestId;
        this.payload = payload;
    }

    /** Request id. */
    public String a() {
        return requestId;
    }

    /** Currency of the price. */
    public String b() {
        return "USD";
    }

    /** Error message, null on success. */
    public String c() {
        return errorMessage;
    }

    /** HTTP-like status code. */
    public int d() {
        return statusCode;
    }

    /** Bid payload, handed to loadAdFromBid. */
    public String e() {
        return payload;
    }

    /** Auction id: one auction per request here. */
    public String f() {
        return requestId;
    }

    /** Price of the bid. */
    public double g() {
        return price;
    }

    /** Whether the bid succeeded. */
    public boolean h() {
        return success;
    }

    /** Notifies a lost auction: the stand-in has no server to tell. */
    public void i() {
    }

    /** Notifies a won auction: the stand-in has no server to tell. */
    public void j() {
    }
}
