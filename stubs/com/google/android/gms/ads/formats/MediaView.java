// Stand-in for the Google Mobile Ads SDK: media view of a native ad, a solid coloured area.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public final class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(52, 168, 83));
    }
}
