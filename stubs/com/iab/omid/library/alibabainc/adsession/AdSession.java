// Stand-in for the OM SDK (partner build): an ad session that keeps its ad view, friendly obstructions and the events sent to it.
package com.iab.omid.library.alibabainc.adsession;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class AdSession {
    public final String partnerName;
    public final String omidJs;
    public View adView;
    public final List<View> obstructions = new ArrayList<>();
    public final List<String> events = new ArrayList<>();
    public boolean started;

    private AdSession(String partnerName, String omidJs) {
        this.partnerName = partnerName;
        this.omidJs = omidJs;
    }

    public static AdSession createAdSession(String partnerName, String omidJs) {
        return new AdSession(partnerName, omidJs);
    }

    public void registerAdView(View view) {
        adView = view;
    }

    public void addFriendlyObstruction(View view) {
        if (!obstructions.contains(view)) {
            obstructions.add(view);
        }
    }

    public void removeAllFriendlyObstructions() {
        obstructions.clear();
    }

    public void start() {
        started = true;
    }
}
