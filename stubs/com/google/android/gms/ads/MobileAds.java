// Stand-in for the ads SDK's MobileAds, which no registry here serves (see README). Ads load on the
// main looper: loaded when the device has an active network connection, else failed with a
// network error.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }

    /** Answers a load on the main looper: true with an active network connection. */
    public static void answerLoad(Context context, final LoadAnswer answer) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = manager.getActiveNetworkInfo();
                answer.answered(network != null && network.isConnected());
            }
        });
    }

    public interface LoadAnswer {
        void answered(boolean loaded);
    }
}
