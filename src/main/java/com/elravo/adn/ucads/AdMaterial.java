package com.elravo.adn.ucads;

import app.util.StringUtils;

import org.json.JSONObject;

public class AdMaterial extends UcAdItem {


    AdMaterial(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * A banner needs non-empty HTML and a positive width and height. AdLoader2 drops
     * banners that fail this.
     */
    public final boolean isValid() {
        return StringUtils.isNotEmpty(getBannerHtml()) && getHeight() > 0 && getWidth() > 0;
    }

    public final String getBannerHtml() {
        return extras.get(5000, null);
    }

    public final int getWidth() {
        return (Integer) extras.get(5001, null);
    }

    public final int getHeight() {
        return (Integer) extras.get(5002, null);
    }

}
