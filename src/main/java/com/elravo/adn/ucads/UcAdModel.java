/*
 * Mutable record for one ad, written by the loader, player and resource manager at different
 * stages and read for stats; it carries the parsed UcAdItem and an optional VAST model. Its
 * identity is the ad id alone, and getEndTimeMillis merges the VAST and item end times into one
 * expiry.
 */
package com.elravo.adn.ucads;

import android.content.Context;
import android.widget.ImageView;

import ad.loader.core.AdSdkContext;
import ad.params.SdkInfo;
import app.ad.show.AdShowBase;
import app.util.Logger;

import com.elravo.adn.ucads.vast.model.VastAd;

import java.util.List;
import java.util.Map;

public final class UcAdModel {

    int playerType;
    long playerTimeout;

    /**
     * Used by equals and hashCode, so it must be non-null before the model is compared or hashed.
     * It must not change while the model sits in a hash set or serves as a map key.
     */
    public String adId;
    public String extraData;
    public String vastUrl;
    public String placeholder = "";

    public int adType;
    public int width;
    ImageView.ScaleType scaleType;
    public String clickUrl;
    public long showTime;
    public long endTimeMillis;
    public boolean deepLinkEnabled;

    public VastAd vastModel;
    public UcAdItem adItem;
    public int loadCount;

    public String posId;
    public float ratio;
    public long startTime;
    public long endTime;
    public List<String> imageUrls;
    public long duration;
    public String sourceUrl;
    public String imageUrl;
    public int vastVersion;


    // Set by AdLoader2 from the slot config.
    public String slotKey;
    public int maxWrapper;
    public int netDownloadVideo;
    public float videoPlayRate;
    public List<String> mimeTypes;

    // VAST parse state and playback, set by NativeAd2.
    public Context context;
    public AdSdkContext sdkContext;
    public Map<String, Object> sdkParams;
    public String placement;
    public int vastStatus;
    public int errorCode;
    public String errorMessage;
    public String videoUrl;
    public String localCachePath;
    public long unionDelay;
    public int playbackPosition;
    public int muteState = -1;
    public boolean autoPlay;

    // Media download result, set by AdResourceManager and reported by UcMultiAdn.
    public String networkType;
    public int retryCount;
    public long costTime;
    public long fileSize;
    public long expectedSize;
    public boolean mediaReady;
    public boolean thumbnailDisabled;
    public String coverPath;
    /** The show adapter, whose expiry decides when the cache cleanup drops this ad. */
    public AdShowBase expiry;

    // Stats fields.
    public String creativeId;
    public int renderType;
    public int adScene;

    int state = 0;
    int lastState = -1;
    public boolean valid = false;

    /**
     * Needs adItem to be set; returns the item's search id.
     */
    public final String getRequestId() {
        return adItem.getSearchId();
    }

    public final String getVastUrl() {
        if (vastModel != null) {
            return vastModel.url;
        }
        return "";
    }

    public final int getVastVersion() {
        // Returns -1 when no VAST model is attached.
        return vastModel == null? -1: vastModel.version;
    }

    /**
     * Takes the earlier of the two end times when both are positive, otherwise whichever is
     * positive; a non-positive VAST value counts as unset. Example: VAST 5000 and item 9000 give
     * 5000, VAST 0 and item 9000 give 9000, and both 0 give the item's 0.
     */
    public final long getEndTimeMillis() {
        long vastVal = vastModel != null && vastModel.getEndTime()>0 ? vastModel.getEndTime() : 0;
        if (SdkInfo.debugMode) {
            Logger.log("UcAdData", "vast end time is "+vastVal);
        }
        long assetSetVal = adItem.getEndTime();
        if (SdkInfo.debugMode) {
            Logger.log("UcAdData", "asset end time is "+assetSetVal);
        }
        long finalVal;
        if (vastVal <= 0) {
            finalVal = assetSetVal;
        } else {
            if (assetSetVal <= 0) {
                finalVal = vastVal;
            } else {
               finalVal = Math.min(vastVal, assetSetVal);
            }
        }
        return finalVal;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UcAdModel.class != o.getClass()) return false;
        UcAdModel ad = (UcAdModel) o;
        // Two models with the same ad id are equal even if every other field differs.
        return adId.equals(ad.adId);
    }

    @Override
    public final int hashCode() {
        return adId.hashCode();
    }

}
