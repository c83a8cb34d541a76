/*
 * Receives one round's prices in a sparse array keyed by each adn's hashCode.
 */
package ad.request;

import android.util.SparseArray;

import adn.base.PriceInfo;

public interface SparsePriceCallback {

    void onResult(SparseArray<PriceInfo> priceResults);

}
