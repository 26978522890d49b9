/*
 * Loads one interstitial from the splash ad unit as soon as an instance is constructed and reports
 * the outcome through a static listener. A failed load is retried up to MAX_REQUEST_AD times, and
 * the listener is notified anyway once retries run out. The static show() displays the ad once it
 * is loaded, or else requests another; closing the ad triggers a fresh load. Opens and clicks are
 * counted in SharedPreferences and reported through YandexMetrica under the same keys the other ad
 * helper uses.
 */
package com.galnera.skins.horror;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

public class AdmobHelperSplash {
    private static InterstitialAd mInterstitialAd;
    private static AdmobListener myListener;
    public interface AdmobListener{
        void admobLoaded();
    }


    /**
     * Must run before show(), which uses the interstitial without a null check; the listener keeps
     * the context for preference access on later events.
     */
    public AdmobHelperSplash(final Context context, AdmobListener listener) {
        myListener = listener;
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_intsplash_id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                countRequestAd = 0;
                if (myListener != null)
                    myListener.admobLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Notifies only once reload() declines, so with a limit of 3 the caller hears back
                // after four failures in a row, though no ad is loaded.
                if (!reload())
                    if (myListener != null)
                        myListener.admobLoaded();

            }

            @Override
            public void onAdOpened() {
                SharedPreferences mSettings = context.getSharedPreferences("openAds", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSettings.edit();
                // Uses the same preference file and key as AdmobHelper, so splash and in-app
                // interstitial opens add up to one total.
                editor.putInt("openInterstitial", mSettings.getInt("openInterstitial", 0) + 1);
                editor.apply();
                Map<String, Object> attributes = new HashMap<>();
                attributes.put("openInterstitial", mSettings.getInt("openInterstitial", 0));
                YandexMetrica.reportEvent("openAds", attributes);
                YandexMetrica.reportEvent("openInterstitial" + mSettings.getInt("openInterstitial", 0));
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                // Reloading after close keeps an ad ready, and the resulting onAdLoaded reaches
                // myListener again unless it has been cleared.
                mInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdClicked() {
                SharedPreferences mSettings = context.getSharedPreferences("clickAds", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putInt("clickInterstitial", mSettings.getInt("clickInterstitial", 0) + 1);
                editor.apply();
                Map<String, Object> attributes = new HashMap<>();
                attributes.put("clickInterstitial", mSettings.getInt("clickInterstitial", 0));
                YandexMetrica.reportEvent("clickAds", attributes);
                YandexMetrica.reportEvent("clickInterstitial" + mSettings.getInt("clickInterstitial", 0));
            }
        });


    }



    public static void setAdmobListener(AdmobListener listener)
    {
        myListener = listener;
    }


    /**
     * Shows the ad when it is ready; otherwise it only starts a load, and only if none is in
     * progress.
     */
    public static void show()
    {
        if(mInterstitialAd.isLoaded())
            mInterstitialAd.show();
        else
            if(!mInterstitialAd.isLoading())
            {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mInterstitialAd.loadAd(adRequest);
            }
    }

    private static final int MAX_REQUEST_AD = 3;
    /**
     * Unlike in AdmobHelper, this counter belongs to the instance; the listener reaches it through
     * the instance that created it.
     */
    private int countRequestAd = 0;
    private boolean reload()
    {

        if(countRequestAd < MAX_REQUEST_AD)
        {
            countRequestAd++;
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
            return true;
        }
        countRequestAd = 0;
        return false;
    }

    public interface AdmobRewarded
    {
        void admobRew();
    }
    private static AdmobRewarded rewardedListener;

    private static int countRequestReward = 0;
    public static RewardedVideoAd mRewardedVideoAd;
}
