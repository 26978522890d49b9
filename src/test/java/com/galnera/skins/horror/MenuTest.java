/*
 * Tests the daily growth of the skin list kept in TIME_PREFERENCES, the menu grid and rewarded
 * unlocking. App.setDay stores a day number and a time some hours back. The next launch, or a
 * detail screen opened first, then decides whether a new day has come. ids maps the current list
 * back to its positions in skinsAll, so each test can check which skins are shown.
 */
package com.galnera.skins.horror;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * ids reads each Skin's id, which is its position in skinsAll, so the arrays below name skins,
     * not grid cells.
     */
    private static int[] ids(SkinsControl control) {
        int[] ids = new int[control.skinsCurrent.length];
        for (int i = 0; i < ids.length; i++) ids[i] = control.skinsCurrent[i].id;
        return ids;
    }

    private static SharedPreferences time() {
        return App.prefs("TIME_PREFERENCES");
    }

    @Test
    public void eachDayOfUseShowsOneMoreSkinPerCategory() throws Exception {
        App.launch();
        // Day 0 shows three skins from each block of eight. categoryCurrent holds where each block
        // starts in skinsCurrent: 0, 3, 6 and 9.
        assertArrayEquals(new int[]{0, 1, 2, 8, 9, 10, 16, 17, 18, 24, 25, 26}, ids(MainMenuActivity.skinsControl));
        assertArrayEquals(new int[]{0, 3, 6, 9}, MainMenuActivity.skinsControl.categoryCurrent);

        // DAY 0 stored 25 hours ago moves the next launch to day 1, which shows four skins per
        // block, 16 in all.
        App.setDay(0, 25);
        App.launch();
        assertEquals(1, time().getInt("DAY", -1));
        assertArrayEquals(new int[]{0, 1, 2, 3, 8, 9, 10, 11, 16, 17, 18, 19, 24, 25, 26, 27}, ids(MainMenuActivity.skinsControl));

        // Less than 24 hours later nothing changes.
        App.setDay(1, 23);
        App.launch();
        assertEquals(1, time().getInt("DAY", -1));
        assertEquals(16, MainMenuActivity.skinsControl.skinsCurrent.length);

        // The detail screen counts the days too when it is the first screen of the process.
        MainMenuActivity.skinsControl = null;
        // Day 2 stored 25 hours ago becomes day 3, which shows six per block, 24 in all.
        App.setDay(2, 25);
        Robolectric.buildActivity(SkinDetailActivity.class).setup();
        assertEquals(3, time().getInt("DAY", -1));
        assertEquals(24, MainMenuActivity.skinsControl.skinsCurrent.length);
    }

    @Test
    public void dayFiveShowsEverySkinAndStops() throws Exception {
        // At day 5 all 32 skins show. Neither DAY nor TIME is rewritten, even 100 hours later.
        App.setDay(5, 100);
        long stored = time().getLong("TIME", 0);
        App.launch();
        assertEquals(5, time().getInt("DAY", -1));
        assertEquals(stored, time().getLong("TIME", 0));
        assertEquals(32, MainMenuActivity.skinsControl.skinsCurrent.length);
        assertEquals(31, MainMenuActivity.skinsControl.skinsCurrent[31].id);
        assertArrayEquals(new int[]{0, 8, 16, 24}, MainMenuActivity.skinsControl.categoryCurrent);
    }

    @Test
    public void menuShowsTodaysSkinsAndOpensAFreeOne() throws Exception {
        MainMenuActivity menu = App.menu();
        RecyclerView grid = menu.findViewById(R.id.recyclerView);
        // Cell 4 on day 0 is skin 9, a free one. The POSITION extra carries 4, the index into
        // skinsCurrent, not the skin's id.
        View cell = App.cell(grid, 4);
        ImageView preview = cell.findViewById(R.id.skin_prev);
        assertEquals(R.drawable.prev_skin_10, shadowOf(preview.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, cell.findViewById(R.id.lock).getVisibility());

        cell.performClick();
        Intent detail = shadowOf(menu).getNextStartedActivity();
        assertEquals(SkinDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra(SkinDetailActivity.POSITION, -1));
    }

    @Test
    public void lockedSkinUnlocksByRewardedVideoForGood() throws Exception {
        // Day 1, stored just now, keeps four per block without advancing. Position 3 is the fourth
        // skin of the first block, which is locked.
        App.setDay(1, 0);
        MainMenuActivity menu = App.menu();
        RecyclerView grid = menu.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, App.cell(grid, 3).findViewById(R.id.lock).getVisibility());

        // With the network up, the video plays on the tap. No screen opens, and the lock is gone
        // once the grid is laid out again.
        App.cell(grid, 3).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(View.GONE, App.cell(grid, 3).findViewById(R.id.lock).getVisibility());

        // A fresh launch rebuilds the list from storage, and the skin is still unlocked.
        App.launch();
        assertFalse(MainMenuActivity.skinsControl.skinsCurrent[3].adsSkin);
    }

    @Test
    public void lockedSkinWithNoAdReadyAsksForOneAndOpensNothing() throws Exception {
        App.setDay(1, 0);
        // The network in use is kept so it can be restored after the tap that fails.
        NetworkInfo network = App.setNetwork(null);
        MainMenuActivity menu = App.menu();
        RecyclerView grid = menu.findViewById(R.id.recyclerView);

        App.cell(grid, 3).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(View.VISIBLE, App.cell(grid, 3).findViewById(R.id.lock).getVisibility());

        // The ad asked for arrives once the network is back, and the next tap unlocks the skin.
        App.setNetwork(network);
        App.idle();
        App.cell(grid, 3).performClick();
        assertEquals(View.GONE, App.cell(grid, 3).findViewById(R.id.lock).getVisibility());
    }
}
