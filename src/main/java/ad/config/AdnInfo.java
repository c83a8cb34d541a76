/*
 * Wraps one ad network's JSON entry; each getter reads the object on every call and falls back to
 * a default when the key is absent. The rank, sortIndex, price and adType fields are not read from
 * the JSON. They stay zero until a caller assigns them. Network ids and ad-type codes are turned
 * into display names through two lookup tables that each instance builds in its constructor.
 */
package ad.config;

import android.util.SparseArray;

import app.util.StringUtils;

import org.json.JSONObject;

public class AdnInfo {
    public JSONObject data;
    public String slotKey;
    public int rank;
    public int sortIndex;
    /**
     * Only isPriced reads this, and only against zero, so a price of 0 or any negative value marks
     * the entry as unpriced.
     */
    public int price;
    public int adType;
    private SparseArray<String> adnNames;
    private SparseArray<String> adTypeNames;

    public AdnInfo(JSONObject data) {
        this.data = data;
        this.adnNames = new SparseArray<>();
        this.adnNames.put(10008, "UCAds");
        this.adnNames.put(10007, "Facebook");
        this.adnNames.put(10006, "Admob");
        this.adnNames.put(10000, "Vungle");
        this.adnNames.put(10005, "Tapjoy");
        this.adnNames.put(10002, "IronSource");
        this.adnNames.put(10003, "Adcolony");
        this.adnNames.put(10004, "Applovin");
        this.adnNames.put(10001, "Starapp");
        this.adTypeNames = new SparseArray<>();
        this.adTypeNames.put(1, "Native");
        this.adTypeNames.put(2, "Banner_300_250");
        this.adTypeNames.put(3, "Banner_320_50");
        this.adTypeNames.put(4, "Banner_320_100");
        this.adTypeNames.put(5, "Interstitial");
        this.adTypeNames.put(6, "RewardedVideo");
    }

    public final String getPlacementId() {
        return this.data.optString("placement_id", "");
    }

    public final int getAdnId() {
        return this.data.optInt("adn_id", -1);
    }

    public final String getAdnName() {
        // A missing adn_id yields -1, which has no table entry, so the name comes back as none.
        String name = this.adnNames.get(getAdnId());
        return StringUtils.isNullOrEmpty(name) ? "none" : name;
    }

    public final String getAdTypeName() {
        String name = this.adTypeNames.get(this.adType);
        return StringUtils.isNullOrEmpty(name) ? "none" : name;
    }

    public final String getAdnAppKey() {
        return this.data.optString("adn_app_key", "");
    }

    public final String getAsid() {
        return this.data.optString("asid", "");
    }

    public final String getDspId() {
        return this.data.optString("dsp_id", "");
    }

    public final int getBidType() {
        return this.data.optInt("adn_bid_type", 2);
    }

    public final boolean isPriced() {
        return this.price > 0;
    }
}
