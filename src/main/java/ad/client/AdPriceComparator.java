/*
 * Orders ads by rank, highest first, and by price, highest first, when ranks are equal. cacheAd
 * sorts with it so popAd takes the head. The constructor ignores its argument.
 */
package ad.client;

import app.ad.show.AdShowBase;

import java.util.Comparator;

/**
 * 广告价格比较器
 */
final class AdPriceComparator implements Comparator<AdShowBase> {

    AdPriceComparator(final AdCachePool adCachePool) {
    }

    @Override
    public final int compare(AdShowBase first, AdShowBase second) {
        if (first.getAdData().getRank() == second.getAdData().getRank()) {
            return Double.compare(second.getAdData().getPrice(), first.getAdData().getPrice());
        }
        return first.getAdData().getRank() < second.getAdData().getRank() ? 1 : -1;
    }
}
