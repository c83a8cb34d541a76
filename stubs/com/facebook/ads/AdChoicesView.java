// Stand-in for the Facebook Audience Network SDK: the AdChoices mark of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public final class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
        setText("i");
    }
}
