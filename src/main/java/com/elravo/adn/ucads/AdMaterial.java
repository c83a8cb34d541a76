package com.elravo.adn.ucads;

import app.util.StringUtils;

import org.json.JSONObject;

public class AdMaterial extends UcAdItem {


    AdMaterial(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * A banner needs a non-empty cover URL and a positive width and height. AdLoader2 drops
     * banners that fail this.
     */
    public final boolean isValid() {
        return StringUtils.isNotEmpty(getCoverUrl2()) && getHeight() > 0 && getWidth() > 0;
    }

    public final String getCoverUrl2() {
        return extras.get(5000, null);
    }

    public final int getWidth() {
        return (Integer) extras.get(5001, null);
    }

    public final int getHeight() {
        return (Integer) extras.get(5002, null);
    }

}
