// Stand-in for the Google Mobile Ads SDK: native ad loader; a load answers on the main looper with a plain ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public final class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Answers with an app-install ad when one was asked for, else with a content ad. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = builder.adListener;
                if (AdRequest.noFill) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else if (builder.appInstallListener != null) {
                    // With both listeners set, this stub always serves an app-install ad, while
                    // the real loader may serve either kind.
                    builder.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(builder.adUnitId, listener));
                } else {
                    builder.contentListener.onContentAdLoaded(new NativeContentAd(builder.adUnitId, listener));
                }
            }
        });
    }

    public static final class Builder {
        final String adUnitId;
        NativeContentAd.OnContentAdLoadedListener contentListener;
        NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are dropped here; the real loader applies them to the ads it requests.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
