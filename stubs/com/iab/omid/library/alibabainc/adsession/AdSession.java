// Stand-in for the OM SDK (partner build): an ad session that keeps its ad view, friendly obstructions and the events sent to it.
package com.iab.omid.library.alibabainc.adsession;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class AdSession {
    public View adView;
    public final List<View> obstructions = new ArrayList<>();
    public final List<String> events = new ArrayList<>();
    public boolean started;

    public static AdSession createAdSession(String partnerName, String omidJs) {
        return new AdSession();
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
