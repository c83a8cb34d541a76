/*
 * A final ImageView subclass for ad images that adds only a context constructor.
 */
package com.elravo.adn.ucads.nativeres;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

/**
 * 广告图片View
 */
@SuppressLint({"AppCompatCustomView"})
public final class AdImageView extends ImageView {
    public AdImageView(Context context) {
        super(context);
    }
}
