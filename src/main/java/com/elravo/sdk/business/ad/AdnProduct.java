/*
 * Carries one ad network result as an AdnInfo source plus an ExtraStore of values under integer
 * keys. Each getter reads one key and passes a typed fallback to ExtraStore.get: most string
 * getters use an empty string, numeric ones -1, boolean ones false, and the image getters null.
 * setExtra writes any key.
 */
package com.elravo.sdk.business.ad;

import ad.config.AdnInfo;
import sdk.ads.core.util.ExtraStore;

import java.util.List;

public final class AdnProduct {
    public final AdnInfo adSource;
    /**
     * Created empty in the constructor; values arrive through setExtra or through this public
     * field.
     */
    public final ExtraStore extras;

    public final boolean isAutoPlay() {
        return this.extras.get(1006, false);
    }

    public final long getCacheDuration() {
        return this.extras.get(119, -1L);
    }

    public final void setExtra(int key, Object value) {
        this.extras.put(key, value);
    }

    public final String getSlotKey() {
        return this.extras.get(528, "");
    }

    /**
     * Both image getters pass null as the fallback, so callers must handle a null result.
     */
    public final AdProductWrapper.AdSlot getIcon() {
        return this.extras.get(201, null);
    }

    public final int getAdnId() {
        return this.extras.get(117, -1);
    }

    public final List<AdProductWrapper.AdSlot> getImages() {
        return this.extras.get(301, null);
    }

    public final String getAdnName() {
        return this.extras.get(111, "");
    }

    public final int getAdType() {
        return this.extras.get(118, -1);
    }

    /**
     * Unlike the other getters, the value is fetched untyped with a null fallback and checked, so
     * a missing or non-Integer value gives -1.
     */
    public final int getSortIndex() {
        Object value = this.extras.get(113, null);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return -1;
    }

    public final int getRank() {
        return this.extras.get(114, -1);
    }

    public final String getIconUrl() {
        return this.extras.get(112, "");
    }

    public final String getPlacementId() {
        return this.extras.get(115, "");
    }

    public final String getTaskId() {
        return this.extras.get(116, "");
    }

    /**
     * The one string getter whose fallback is not empty.
     */
    public final String getCurrency() {
        return this.extras.get(108, "USD");
    }

    public final String getImageUrl() {
        return this.extras.get(110, "");
    }

    public final boolean isVideo() {
        return this.extras.get(526, false);
    }

    public final String getDescription() {
        return this.extras.get(101, "");
    }

    public final double getPrice() {
        return this.extras.get(105, -1.0);
    }

    private String getJsTagValue() {
        return this.extras.get(504, "");
    }

    public final long getReceiveTime() {
        return this.extras.get(1005, -1L);
    }

    public final String getCallToAction() {
        return this.extras.get(102, "");
    }

    /**
     * Only a stored 1 counts as self-render; the fallback -1 and any other number give false.
     */
    public final boolean isSelfRender() {
        if (this.extras.get(401, -1) == 1) {
            return true;
        }
        return false;
    }

    public final String getTitle() {
        return this.extras.get(100, "");
    }

    public AdnProduct(AdnInfo adSource) {
        this.extras = new ExtraStore();
        this.adSource = adSource;
    }

    /**
     * Lists only the JS tag value, the value under key 505, the title and the description; other
     * extras are left out.
     */
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AdnProduct:");
        builder.append("getIsJsTagValue:");
        builder.append(this.getJsTagValue());
        builder.append(" ");
        builder.append("getDeepLink:");
        builder.append(this.extras.get(505, ""));
        builder.append(" ");
        builder.append("getTitle:");
        builder.append(this.getTitle());
        builder.append(" ");
        builder.append("getDescription:");
        builder.append(this.getDescription());
        return builder.toString();
    }
}
