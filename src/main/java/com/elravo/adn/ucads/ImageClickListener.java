/*
 * Click handler for a loaded icon that opens the click URL held by its SizedImageCallback.
 */
package com.elravo.adn.ucads;

import android.view.View;

final class ImageClickListener implements View.OnClickListener {
    final SizedImageCallback owner;

    ImageClickListener(SizedImageCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        NativeAd2.openUrl(owner.url);
    }
}
