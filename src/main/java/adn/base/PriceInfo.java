/*
 * Price offer from one network: price, level, currency, optional source id and token, and fields
 * read by the auction report.
 */
package adn.base;

import app.util.StringUtils;

public final class PriceInfo {

    /**
     * Both start at -1; the constructors set only price, so level stays -1 unless it is assigned.
     */
    public double price = -1;
    public int level = -1;
    private String currency;

    public String sourceId;

    public String token;

    /** Set by whoever learns them; the auction report reads them (assetSequence 0 = won). */
    public String ideaId;
    public int assetSequence = -1;

    public PriceInfo(double price, String currency, String sourceId, String token) {
        this(price, currency);
        this.sourceId = sourceId;
        this.token = token;
    }

    public PriceInfo(double price, String currency) {
        this.price = price;
        this.currency = currency;
    }

    /**
     * A null or empty currency reads as USD.
     */
    public final String getCurrency() {
        return (StringUtils.isNullOrEmpty(currency) ? "USD" : currency);
    }
}
