package com.elravo.adn.ucads.banner;

import android.view.View;

import com.elravo.api.a_2;

/**
 * The view that shows a banner's HTML and reports its load time, errors and link clicks.
 */
public interface BannerHost {
    View getView();

    interface HostListener {
        void onError(a_2 error);

        void onClick(String url);

        void onFinish(long duration);
    }
}
