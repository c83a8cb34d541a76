// Stand-in for the Facebook Audience Network SDK: icon view of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.ImageView;

public final class AdIconView extends ImageView {
    public AdIconView(Context context) {
        super(context);
    }
}
