/*
 * Tests the ad helpers' retry budget and their counters with Robolectric. With the network set to
 * none, attemptsUntilLoaded runs the main looper one task at a time. It counts the tasks until a
 * listener bumps the shared field loaded, or until no task is left. Other tests check three
 * things: that show without a loaded interstitial only starts a load, that a second show displays
 * and counts it, and that the rewarded video calls its listener and bumps the counters in the
 * openAds and clickAds preferences.
 */
package com.galnera.skins.horror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private int loaded;

    /** Runs the answers to ad loads one at a time until admobLoaded comes or none is left. */
    private int attemptsUntilLoaded() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int before = loaded, attempts = 0;
        // The cap of 20 tasks bounds the loop if the helper keeps rescheduling. The count returned
        // includes the task that delivered admobLoaded.
        while (loaded == before && !looper.isIdle() && attempts < 20) {
            looper.runOneTask();
            attempts++;
        }
        return attempts;
    }

    private static int count(String file, String key) {
        return App.prefs(file).getInt(key, 0);
    }

    @Test
    public void splashRetriesThreeTimesThenGoesOnWithAFreshBudget() {
        App.setNetwork(null);
        new AdmobHelperSplash(App.context(), new AdmobHelperSplash.AdmobListener() {
            @Override
            public void admobLoaded() {
                loaded++;
            }
        });
        // Four tasks are expected: the first failed load plus three retries, and after the last
        // one admobLoaded fires anyway.
        assertEquals(4, attemptsUntilLoaded());
        // An idle looper here means no further retry was queued after the budget ran out.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        // show starts another round with a full budget, so again four tasks pass and loaded
        // reaches 2.
        AdmobHelperSplash.show();
        assertEquals(4, attemptsUntilLoaded());
        assertEquals(2, loaded);
    }

    @Test
    public void mainHelperRetriesEachAdThreeTimesThenStops() {
        App.setNetwork(null);
        new AdmobHelper(App.context(), new AdmobHelper.AdmobListener() {
            @Override
            public void admobLoaded() {
                loaded++;
            }
        });
        // Four answers each for the interstitial and the rewarded video, and then none.
        assertEquals(8, attemptsUntilLoaded() + attemptsUntilLoaded());
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // Across both ads admobLoaded fires once, and showReward reports false because no video
        // loaded.
        assertEquals(1, loaded);
        assertFalse(AdmobHelper.showReward());
    }

    @Test
    public void showBeforeAnyAdOnlyLoadsOneThenShowsAndCountsIt() throws Exception {
        Field interstitial = AdmobHelper.class.getDeclaredField("mInterstitialAd");
        interstitial.setAccessible(true);
        // The static interstitial is cleared by reflection, so show starts with nothing loaded.
        interstitial.set(null, null);

        AdmobHelper.show(App.context());
        App.idle();
        // The first show only starts a load, so the counter stays at 0.
        assertEquals(0, count("openAds", "openInterstitial"));

        AdmobHelper.show(App.context());
        assertEquals(1, count("openAds", "openInterstitial"));
        // A closed ad loads the next one.
        App.idle();
        AdmobHelper.show(App.context());
        assertEquals(2, count("openAds", "openInterstitial"));
    }

    @Test
    public void rewardedVideoRewardsAndCountsOpenAndReward() {
        // A null listener is passed; only the rewarded listener set below matters here.
        new AdmobHelper(App.context(), null);
        App.idle();
        AdmobHelper.setRewardedListener(new AdmobHelper.AdmobRewarded() {
            @Override
            public void admobRew() {
                loaded++;
            }
        });
        // The video was loaded by the idle above, so it shows at once. The reward and both
        // counters each go up by one.
        assertTrue(AdmobHelper.showReward());
        assertEquals(1, loaded);
        assertEquals(1, count("openAds", "openReward"));
        assertEquals(1, count("clickAds", "onRewarded"));
    }
}
