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
        if (adShowBase0.getAdData().getPriority() == adShowBase1.getAdData().getPriority()) {
            return Double.compare(adShowBase1.getAdData().getPrice(), adShowBase0.getAdData().getPrice());
        }
        return adShowBase0.getAdData().getPriority() < adShowBase1.getAdData().getPriority() ? 1 : -1;
    }
}
