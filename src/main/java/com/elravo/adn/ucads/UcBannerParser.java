/*
 * Reads the optional banner object from the extras JSON and stores its html_segment, w and h under
 * extras keys 5000 to 5002, using -1 for a missing width or height.
 */
package com.elravo.adn.ucads;

import org.json.JSONObject;

public final class UcBannerParser extends AdMaterial {

    UcBannerParser(JSONObject json) {
        super(json);
    }

    @Override
    protected final void onParseExtras(JSONObject extra) {
        JSONObject banner = extra.optJSONObject("banner");
        if (banner != null) {
            extras.put(5000, banner.optString("html_segment"));
            extras.put(5001, banner.optInt("w", -1));
            extras.put(5002, banner.optInt("h", -1));
        }
    }
}
