// Stand-in for the Facebook Audience Network SDK: media view of a native ad, a solid coloured area (no video).
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public final class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(66, 103, 178));
    }

    /** Never called back: the stand-in's native ads are images. */
    public void setListener(MediaViewListener listener) {
    }

    public void destroy() {
        removeAllViews();
    }
}
