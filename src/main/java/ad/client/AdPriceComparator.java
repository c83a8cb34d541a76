package ad.client;

import app.ad.show.AdShowBase;

import java.util.Comparator;

/**
 * 广告价格比较器
 */
final class AdPriceComparator implements Comparator {

    AdPriceComparator(final AdCachePool adCachePool) {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        AdShowBase adShowBase0 = (AdShowBase) o1;
        AdShowBase adShowBase1 = (AdShowBase) o2;
        if (adShowBase0.getAdData().getDownloadCount() == adShowBase1.getAdData().getDownloadCount()) {
            return Double.compare(adShowBase1.getAdData().getRating(), adShowBase0.getAdData().getRating());
        }
        return adShowBase0.getAdData().getDownloadCount() < adShowBase1.getAdData().getDownloadCount() ? 1 : -1;
    }
}
