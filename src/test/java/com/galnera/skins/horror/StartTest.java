/*
 * Checks the whole start: launching shows the splash spinner, finishes MainActivity, opens the
 * menu with the day-0 skins and schedules the 19:00 reminder.
 */
package com.galnera.skins.horror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.ThreeBounce;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesMenuWithTodaysSkinsAndSchedulesReminder() throws Exception {
        MainActivity main = App.launch();

        // The splash spinner's drawable is the ThreeBounce style.
        assertTrue(((ProgressBar) main.findViewById(R.id.spin_kit)).getIndeterminateDrawable() instanceof ThreeBounce);
        assertTrue(main.isFinishing());
        MainMenuActivity menu = App.open(main, MainMenuActivity.class);
        RecyclerView grid = menu.findViewById(R.id.recyclerView);
        // 12 cells is the day-0 list: three skins from each of four blocks.
        assertEquals(12, grid.getAdapter().getItemCount());

        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(NotifyTest.nextAlarm().getTriggerAtMs());
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
    }
}
