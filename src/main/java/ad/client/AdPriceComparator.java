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
        if (first.getAdData().getDownloadCount() == second.getAdData().getDownloadCount()) {
            return Double.compare(second.getAdData().getRating(), first.getAdData().getRating());
        }
        return first.getAdData().getDownloadCount() < second.getAdData().getDownloadCount() ? 1 : -1;
    }
}
