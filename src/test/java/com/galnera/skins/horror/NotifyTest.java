/*
 * Tests the daily reminder. Launching the app schedules an alarm. Firing that alarm's
 * PendingIntent delivers the broadcast to NotificationReceiver, which posts the stored title and
 * text with a tap that opens MainActivity. The scheduling test moves the default time zone so the
 * launch happens at a chosen local hour, and it restores the zone at the end.
 */
package com.galnera.skins.horror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {

    static ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        return shadowOf((AlarmManager) App.context().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void dailyAlarmPostsTheStoredReminderThatOpensTheApp() throws Exception {
        App.launch();
        // The alarm is fired by sending its operation directly. The idle then lets the broadcast
        // reach the receiver.
        nextAlarm().operation.send();
        App.idle();

        NotificationManager manager = (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(App.context().getString(R.string.notification_head_text),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(App.context().getString(R.string.notification_body_text),
                notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    /** The alarm goes to the next 19:00: today before it, tomorrow once it has passed. */
    @Test
    public void reminderIsScheduledForTheNext1900() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        try {
            for (int localHour : new int[]{10, 21}) {
                int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
                // This picks a whole-hour offset that makes the local hour equal localHour, kept
                // between -12 and 11. Example: at 15 UTC, local 10 gives 10 - 15 + 12 = 7, then 7
                // - 12 = -5, and local 21 gives 18 - 12 = +6.
                int offset = Math.floorMod(localHour - utcHour + 12, 24) - 12;
                // %+03d writes the sign and two digits, so -5 becomes GMT-05:00.
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
                long now = System.currentTimeMillis();
                App.launch();

                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(nextAlarm().getTriggerAtMs());
                assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
                assertEquals(0, at.get(Calendar.MINUTE));
                // The trigger lies after the launch and at most 24 hours later, so it is the next
                // 19:00, not one a day too far.
                assertTrue(at.getTimeInMillis() > now && at.getTimeInMillis() <= now + 24L * 60 * 60 * 1000);
            }
        } finally {
            // The default zone is put back even if an assertion fails, so later tests keep their
            // time zone.
            TimeZone.setDefault(saved);
        }
    }
}
