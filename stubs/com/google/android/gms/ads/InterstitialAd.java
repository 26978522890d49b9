// Stand-in for the ads SDK's InterstitialAd (see README). A load answers on the main looper; a
// shown ad opens and closes at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded, loading;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * Empty body: the id is dropped, unlike the ads SDK, which needs it set before loading.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        MobileAds.answerLoad(context, new MobileAds.LoadAnswer() {
            @Override
            public void answered(boolean ok) {
                loading = false;
                loaded = ok;
                if (ok)
                    adListener.onAdLoaded();
                else
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Nothing is displayed; opened and closed fire back to back, where the SDK shows a full-screen
     * ad.
     */
    public void show() {
        if (!loaded)
            return;
        loaded = false;
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
