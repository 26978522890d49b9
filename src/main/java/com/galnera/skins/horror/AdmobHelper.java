/*
 * Keeps one process-wide interstitial ad and one rewarded video ad in static fields, so every
 * caller shares the same ad objects, listeners and retry counters. The constructor, or initInter
 * for the interstitial alone, builds the ads, attaches listeners and starts the first load; show,
 * loadReward and showReward then act on whatever the statics currently hold. A failed load is
 * retried up to MAX_REQUEST_AD times before giving up, and a closed ad immediately requests its
 * replacement. Each open, click or reward increments a counter in SharedPreferences, and the new
 * count is reported through YandexMetrica.
 */
package com.galnera.skins.horror;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

public class AdmobHelper {
    /**
     * Static, so a later constructor call or initInter replaces the ad object that show() and
     * reload() use for every caller.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Gets admobLoaded when an interstitial finishes loading or when retries run out; it may be
     * null, and every call site checks for that.
     */
    private static AdmobListener myListener;
    public interface AdmobListener{
        void admobLoaded();
    }

    /**
     * Rebuilds only the interstitial, with the same listener behavior as the constructor, and
     * leaves myListener and the rewarded ad untouched; show() falls back to it when no
     * interstitial exists yet.
     */
    public static void initInter(Context context)
    {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_int_id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // A success clears the failure count, so the next run of failures gets the full
                // set of retries again.
                countRequestAd = 0;
                if(myListener != null)
                {
                    myListener.admobLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // reload() returns false only once the retry budget is used up, and the listener
                // is then told admobLoaded anyway, so a waiting caller can go on without an ad.
                // With MAX_REQUEST_AD at 3, that happens on the fourth failure in a row: the first
                // load plus three retries.
                if(!reload())
                {
                    if(myListener != null)
                    {
                        myListener.admobLoaded();
                    }
                }
            }

            @Override
            public void onAdOpened() {
                SharedPreferences mSettings = context.getSharedPreferences("openAds", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSettings.edit();
                // apply() updates the in-memory preferences at once, so the reads that follow
                // already see the incremented value.
                editor.putInt("openInterstitial", mSettings.getInt("openInterstitial", 0) + 1);
                editor.apply();
                Map<String, Object> attributes = new HashMap<>();
                attributes.put("openInterstitial", mSettings.getInt("openInterstitial", 0));
                YandexMetrica.reportEvent("openAds", attributes);
                // The second event carries the running count in its name; for example, the third
                // open reports openInterstitial3.
                YandexMetrica.reportEvent("openInterstitial" + mSettings.getInt("openInterstitial", 0));
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                // Requests the next interstitial right after this one closes, so a later show()
                // can find one already loaded.
                mInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdClicked() {
                SharedPreferences mSettings = context.getSharedPreferences("clickAds", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSettings.edit();
                // Clicks are counted in a separate preferences file, clickAds, apart from the open
                // counts in openAds.
                editor.putInt("clickInterstitial", mSettings.getInt("clickInterstitial", 0) + 1);
                editor.apply();
                Map<String, Object> attributes = new HashMap<>();
                attributes.put("clickInterstitial", mSettings.getInt("clickInterstitial", 0));
                YandexMetrica.reportEvent("clickAds", attributes);
                YandexMetrica.reportEvent("clickInterstitial" + mSettings.getInt("clickInterstitial", 0));
            }
        });
    }

    /**
     * Stores listener in the shared static field, replaces the interstitial with a freshly loading
     * one and sets up the rewarded video ad. Passing null means load results reach no one until
     * setAdmobListener is called.
     */
    public AdmobHelper(final Context context, AdmobListener listener)
    {
        myListener = listener;
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_int_id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                countRequestAd = 0;
                if(myListener != null)
                {
                    myListener.admobLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // As in initInter, the listener is called on failure only after reload() refuses
                // to try again.
                if(!reload())
                {
                    if(myListener != null)
                    {
                        myListener.admobLoaded();
                    }
                }
            }

            @Override
            public void onAdOpened() {
                SharedPreferences mSettings = context.getSharedPreferences("openAds", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSettings.edit();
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

        // Assigned to the public static field that loadReward, reloadReward and showReward all act
        // on.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Resets the rewarded retry count, as onAdLoaded does for countRequestAd.
                countRequestReward = 0;
            }

            @Override
            public void onRewardedVideoAdOpened() {
                SharedPreferences mSettings = context.getSharedPreferences("openAds", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSettings.edit();
                // Rewarded opens share the openAds file with interstitial opens but use their own
                // key.
                editor.putInt("openReward", mSettings.getInt("openReward", 0) + 1);
                editor.apply();
                Map<String, Object> attributes = new HashMap<>();
                attributes.put("openReward", mSettings.getInt("openReward", 0));
                YandexMetrica.reportEvent("openAds", attributes);
                YandexMetrica.reportEvent("openReward" + mSettings.getInt("openReward", 0));
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Reloads after close so that the next showReward call can find an ad ready.
                mRewardedVideoAd.loadAd(context.getResources().getString(R.string.admob_rew_id),
                        new AdRequest.Builder().build());
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Hands the reward to the registered receiver first; with no receiver set, the
                // reward goes nowhere but is still counted below.
                if(rewardedListener != null)
                    rewardedListener.admobRew();
                mRewardedVideoAd.loadAd(context.getResources().getString(R.string.admob_rew_id),
                        new AdRequest.Builder().build());
                SharedPreferences mSettings = context.getSharedPreferences("clickAds", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putInt("onRewarded", mSettings.getInt("onRewarded", 0) + 1);
                editor.apply();
                Map<String, Object> attributes = new HashMap<>();
                attributes.put("onRewarded", mSettings.getInt("onRewarded", 0));
                YandexMetrica.reportEvent("clickAds", attributes);
                YandexMetrica.reportEvent("onRewarded" + mSettings.getInt("onRewarded", 0));
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // The boolean from reloadReward is ignored. After three retries it resets the
                // counter and returns false, and this listener then issues no further request.
                reloadReward(context);
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        // The first rewarded load starts only after the listener is attached, so its outcome
        // reaches the callbacks above.
        mRewardedVideoAd.loadAd(context.getResources().getString(R.string.admob_rew_id),
                new AdRequest.Builder().build());
    }


    /**
     * Replaces the static listener for all instances; passing null stops admobLoaded
     * notifications.
     */
    public static void setAdmobListener(AdmobListener listener)
    {
        myListener = listener;
    }


    /**
     * Shows the interstitial if one is ready. Otherwise it starts a load, unless one is already in
     * progress, so the ad can appear on a later call but not on this one. If no interstitial
     * exists yet, initInter builds and loads one, again without showing it.
     */
    public static void show(Context context)
    {
        if(mInterstitialAd != null)
        {
            if(mInterstitialAd.isLoaded())
            {
                mInterstitialAd.show();
            }
            else
            {
                if(!mInterstitialAd.isLoading())
                {
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    mInterstitialAd.loadAd(adRequest);
                }
            }
        }
        else
        {
            initInter(context);
        }
    }
    /**
     * Retry limit shared by both the interstitial and the rewarded retry counters.
     */
    private static final int MAX_REQUEST_AD = 3;
    /**
     * Counts retries since the last success or since the limit was last reached; because it is
     * static, every listener created in this class shares it.
     */
    private static int countRequestAd = 0;
    /**
     * With MAX_REQUEST_AD at 3, failures seen at counts 0, 1 and 2 each increment the count,
     * reload and return true; the next failure sees 3, resets the count to 0 and returns false.
     */
    private static boolean reload()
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
    /**
     * Called from onRewarded; when it is null, rewards are not delivered anywhere.
     */
    private static AdmobRewarded rewardedListener;
    public static void setRewardedListener(AdmobRewarded adlistenerReward)
    {
        rewardedListener = adlistenerReward;
    }

    private static int countRequestReward = 0;
    /**
     * Counts like reload() but for the rewarded ad, and needs the context to read the rewarded ad
     * unit id.
     */
    private static boolean reloadReward(Context context)
    {
        if(countRequestReward < MAX_REQUEST_AD)
        {
            countRequestReward++;
            mRewardedVideoAd.loadAd(context.getResources().getString(R.string.admob_rew_id),
                    new AdRequest.Builder().build());
            return true;
        }
        countRequestReward = 0;
        return false;
    }

    public static RewardedVideoAd mRewardedVideoAd;
    /**
     * If the rewarded ad exists, it requests a load only when no ad is loaded. Otherwise it builds
     * the ad with the same listeners as the constructor and loads it. The context is captured by
     * those listeners and used for resources and preferences on every later event.
     */
    public static void loadReward(final Context context)
    {
        if(mRewardedVideoAd != null)
        {
            // isLoaded stays false while a load is still pending, so a call made during a pending
            // load issues another request.
            if(!mRewardedVideoAd.isLoaded())
            mRewardedVideoAd.loadAd(context.getResources().getString(R.string.admob_rew_id),
                    new AdRequest.Builder().build());
        }
        else
        {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    countRequestReward = 0;
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    SharedPreferences mSettings = context.getSharedPreferences("openAds", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putInt("openReward", mSettings.getInt("openReward", 0) + 1);
                    editor.apply();
                    Map<String, Object> attributes = new HashMap<>();
                    attributes.put("openReward", mSettings.getInt("openReward", 0));
                    YandexMetrica.reportEvent("openAds", attributes);
                    YandexMetrica.reportEvent("openReward" + mSettings.getInt("openReward", 0));
                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    mRewardedVideoAd.loadAd(context.getResources().getString(R.string.admob_rew_id),
                            new AdRequest.Builder().build());
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    if(rewardedListener != null)
                        rewardedListener.admobRew();
                    mRewardedVideoAd.loadAd(context.getResources().getString(R.string.admob_rew_id),
                            new AdRequest.Builder().build());
                    SharedPreferences mSettings = context.getSharedPreferences("clickAds", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putInt("onRewarded", mSettings.getInt("onRewarded", 0) + 1);
                    editor.apply();
                    Map<String, Object> attributes = new HashMap<>();
                    attributes.put("onRewarded", mSettings.getInt("onRewarded", 0));
                    YandexMetrica.reportEvent("clickAds", attributes);
                    YandexMetrica.reportEvent("onRewarded" + mSettings.getInt("onRewarded", 0));
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // Same retry rule as in the constructor's listener, sharing countRequestReward
                    // with it.
                    reloadReward(context);
                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });

            // As in the constructor, the load starts only after the listener is set.
            mRewardedVideoAd.loadAd(context.getResources().getString(R.string.admob_rew_id),
                    new AdRequest.Builder().build());
        }
    }

    /**
     * Returns whether an ad was shown and does not request a load when none is ready. It
     * dereferences mRewardedVideoAd directly, so the constructor or loadReward must have run
     * first.
     */
    public static boolean showReward()
    {
        if(mRewardedVideoAd.isLoaded())
        {
            mRewardedVideoAd.show();
            return true;
        }
        else
            return false;
    }
}
