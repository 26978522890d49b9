/*
 * Tests the skin detail screen reached from the menu or built directly. They check the shown skin,
 * a grid of the following skins that wraps past the end, the instruction dialog that opens itself
 * only on the first visit, and the back button that returns to the menu and counts an
 * interstitial. They also check the rate dialog, whose COUNT_INSTALL counter decides when it
 * shows, steps back on cancel and turns to -1 once a star is picked.
 */
package com.galnera.skins.horror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Images are compared by the resource id their drawable was created from, not by pixels.
     */
    private static int shownImage(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailShowsSkinNextSkinsAdAndInstructionAndGoesBackWithInterstitial() throws Exception {
        MainMenuActivity menu = App.menu();
        // Position 1 of the day-0 menu opens the detail of its second skin.
        App.cell((RecyclerView) menu.findViewById(R.id.recyclerView), 1).performClick();
        SkinDetailActivity detail = App.open(menu, SkinDetailActivity.class);
        App.idle();

        assertEquals(R.drawable.prev_skin_2, shownImage(detail.findViewById(R.id.skin_title)));
        RecyclerView grid = detail.findViewById(R.id.recyclerView);
        // The grid holds 12 cells and starts one skin after the shown one, so its first cell is
        // the next preview.
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals(R.drawable.prev_skin_3, shownImage(App.cell(grid, 0).findViewById(R.id.skin_prev)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.my_template).getVisibility());
        assertEquals(1, App.prefs("openScreen").getInt("openDetailActivity", 0));

        // On the first visit the instruction dialog is already open without any tap.
        Dialog instruction = ShadowDialog.getLatestDialog();
        assertTrue(instruction.isShowing());
        instruction.findViewById(R.id.imageButtonCross).performClick();
        assertFalse(instruction.isShowing());
        shadowOf(detail).clickMenuItem(R.id.action_instruction);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The counter is read before pressing back, so the check covers only this press.
        int opened = App.prefs("openAds").getInt("openInterstitial", 0);
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
        assertEquals(MainMenuActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(opened + 1, App.prefs("openAds").getInt("openInterstitial", 0));
    }

    @Test
    public void instructionOpensByItselfOnTheFirstVisitOnly() throws Exception {
        App.launch();
        Robolectric.buildActivity(SkinDetailActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The second visit finds the first one recorded, so the number of shown dialogs stays at
        // 1.
        Robolectric.buildActivity(SkinDetailActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void positionPastTheEndWrapsOnce() throws Exception {
        App.launch();
        // With 12 current skins, 12 + 2 wraps to index 2, the third preview.
        Intent intent = new Intent(App.context(), SkinDetailActivity.class).putExtra(SkinDetailActivity.POSITION, 12 + 2);
        SkinDetailActivity detail = Robolectric.buildActivity(SkinDetailActivity.class, intent).setup().get();
        assertEquals(R.drawable.prev_skin_3, shownImage(detail.findViewById(R.id.skin_title)));
        // The grid starts after it and its last cell wraps to the same skin.
        RecyclerView grid = detail.findViewById(R.id.recyclerView);
        // The grid starts at index 3, which on day 0 is skin 8. Cell 11 gives 3 + 11 = 14, which
        // wraps back to index 2.
        assertEquals(R.drawable.prev_skin_9, shownImage(App.cell(grid, 0).findViewById(R.id.skin_prev)));
        assertEquals(R.drawable.prev_skin_3, shownImage(App.cell(grid, 11).findViewById(R.id.skin_prev)));
    }

    @Test
    public void rateDialogShowsEveryThirdCountUntilAnswered() throws Exception {
        App.launch();
        SkinDetailActivity detail = Robolectric.buildActivity(SkinDetailActivity.class).setup().get();
        Dialog instruction = ShadowDialog.getLatestDialog();
        SharedPreferences count = App.prefs("COUNT_INSTALL");
        // Earlier started activities are cleared, so the store intent checked below is the only
        // one left.
        shadowOf(detail).clearNextStartedActivities();

        // Two calls bring the counter to 3 without a rate dialog, so the latest dialog is still
        // the instruction.
        detail.openRateAppDialog();
        detail.openRateAppDialog();
        assertEquals(3, count.getInt("COUNT", 0));
        assertEquals(instruction, ShadowDialog.getLatestDialog());

        // Cancelling steps back, so the next count shows it again.
        detail.openRateAppDialog();
        // The third call shows the rate dialog. Cancelling it leaves the counter at 2, and two
        // more calls show it again.
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.cancel();
        App.idle();
        assertEquals(2, count.getInt("COUNT", 0));
        detail.openRateAppDialog();
        detail.openRateAppDialog();
        rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());

        // The fifth star opens the store page and stops the dialog for good.
        rate.findViewById(R.id.star5).performClick();
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=com.galnera.skins.horror",
                shadowOf(detail).getNextStartedActivity().getDataString());
        for (int i = 0; i < 3; i++) detail.openRateAppDialog();
        // After an answer the counter stays at -1, and three more calls open no new dialog.
        assertEquals(-1, count.getInt("COUNT", 0));
        assertEquals(rate, ShadowDialog.getLatestDialog());

        // A lower star stops it without the store.
        count.edit().putInt("COUNT", 3).commit();
        detail.openRateAppDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.star2).performClick();
        assertEquals(-1, count.getInt("COUNT", 0));
        // A low star ends the dialog the same way but starts no activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
