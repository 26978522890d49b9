// Stand-in for the ads SDK's native AdLoader (see README). A load answers on the main looper with
// a native ad, or a network error.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        // The request is unused; the result depends only on network state, and no ad is fetched.
        MobileAds.answerLoad(builder.context, new MobileAds.LoadAnswer() {
            @Override
            public void answered(boolean ok) {
                if (ok) {
                    builder.nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
                    builder.adListener.onAdLoaded();
                } else {
                    builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener = new AdListener() {
        };

        /**
         * The ad unit id is ignored here, whereas the ads SDK requests ads for that unit.
         */
        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
