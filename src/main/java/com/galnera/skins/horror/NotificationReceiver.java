/*
 * Posts the daily reminder when its broadcast arrives. It reads the title and text from the
 * NOTIFICATION_MESSAGE preferences, makes sure the channel exists on newer Android versions, and
 * builds a notification whose tap starts MainActivity. Nothing is kept between broadcasts; each
 * one builds the reminder afresh.
 */
package com.galnera.skins.horror;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Receives the daily alarm that MainActivity.runNotify sets and posts the reminder with the texts
 * it stored. Tapping the notification opens the app.
 */
public class NotificationReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing keys read as empty strings, so the reminder still posts with a blank title and
        // text if nothing was stored.
        SharedPreferences preferences = context.getSharedPreferences("NOTIFICATION_MESSAGE", Context.MODE_PRIVATE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 on a notification is shown only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not make a second channel, so doing
            // it on every broadcast is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent open = new Intent(context, MainActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(preferences.getString("TITLE", ""))
                .setContentText(preferences.getString("DESCRIPTION", ""))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The id is always 0, so a new reminder replaces one that is still shown instead of adding
        // a second.
        notificationManager.notify(0, builder.build());
    }
}
