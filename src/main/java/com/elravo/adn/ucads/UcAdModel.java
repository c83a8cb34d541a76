package com.elravo.adn.ucads;

import android.widget.ImageView;

import ad.params.SdkInfo;
import app.util.Logger;

import com.elravo.adn.ucads.xml.model.VastModel;

import java.util.List;

public final class UcAdModel {

    int playerType;
    long playerTimeout;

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

    public VastModel vastModel;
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


    int state = 0;
    int lastState = -1;
    public boolean valid = false;

    public final String getVastUrl() {
        if (vastModel != null) {
            return vastModel.url;
        }
        return "";
    }

    public final int getVastVersion() {
        return vastModel == null? -1: vastModel.version;
    }

    /**
     * Earliest positive end time wins. VAST 500 and asset 300 give 300; with no positive VAST
     * value, the asset value is returned even if ≤ 0. adItem must be non-null.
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

    /**
     * Identity is adId alone; a null adId throws here and in hashCode. adId must not change while
     * the model sits in a hashed collection.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UcAdModel.class != o.getClass()) return false;
        UcAdModel ad = (UcAdModel) o;
        return adId.equals(ad.adId);
    }

    @Override
    public final int hashCode() {
        return adId.hashCode();
    }

}
