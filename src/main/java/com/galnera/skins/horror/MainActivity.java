/*
 * Launch screen that initializes the ads SDK, starts the splash interstitial loading and schedules
 * a daily reminder. It also builds the shared skin catalog, choosing the current skin by how many
 * days the app has been used. The screen then waits for the splash helper's admobLoaded callback,
 * which opens the menu and shows the ad.
 */
package com.galnera.skins.horror;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements AdmobHelperSplash.AdmobListener{


    AdmobHelperSplash admobHelperSplash;
    AdmobHelper admobHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialized before the splash helper is created, because that helper starts loading an
        // ad in its constructor.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        // The activity is the listener; admobLoaded arrives once the splash ad loads or its
        // retries run out.
        admobHelperSplash = new AdmobHelperSplash(getApplicationContext(), this);
        ProgressBar progressBar = findViewById(R.id.spin_kit);
        ThreeBounce threeBounce = new ThreeBounce();
        progressBar.setIndeterminateDrawable(threeBounce);

        runNotify();

        // Set in onCreate, before the ad callback that later starts MainMenuActivity.
        MainMenuActivity.skinsControl =
                new SkinsControl(
                        getResources().obtainTypedArray(R.array.title_skin),
                        getResources().obtainTypedArray(R.array.involute_skin),
                        getResources().getIntArray(R.array.categories_position),
                        this);
        MainMenuActivity.skinsControl.setCurrentSkin(checkDate());

    }

    /**
     * Starts the menu and finishes this screen, then shows the splash ad over them. The listener
     * is cleared after that, because the reload on close would otherwise fire admobLoaded again
     * and open a second menu. Both helpers get the application context, so their stored
     * callbacks do not hold this finished activity.
     */
    @Override
    public void admobLoaded() {
        Intent i = new Intent(MainActivity.this, MainMenuActivity.class);
        startActivity(i);

        finish();
        AdmobHelperSplash.show();
        AdmobHelperSplash.setAdmobListener(null);
        admobHelper = new AdmobHelper(getApplicationContext(), null);

    }

    /**
     * Returns the index of the current skin. It advances the index by at most one per launch when
     * more than a day has passed since the stored time, and never past 5. Example: with DAY 2
     * stored at time T, a launch at T plus 30 hours gives 3 and stores the new time; a launch at T
     * plus 3 days also gives only 3.
     */
    private int checkDate()
    {
        long currentTime = System.currentTimeMillis();
        SharedPreferences preferences = getSharedPreferences("TIME_PREFERENCES", Context.MODE_PRIVATE);
        long timeLast = preferences.getLong("TIME", -1);
        int currentSkin = preferences.getInt("DAY", 0);
        // Index 5 is final and is returned without updating the stored time.
        if(currentSkin == 5) return currentSkin;
        // On first launch it records the start time and returns the stored day, which is 0 when
        // nothing has been saved.
        if(timeLast == -1)
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("TIME", currentTime);
            editor.apply();
            return currentSkin;
        }
        if(timeLast + DateUtils.DAY_IN_MILLIS < currentTime)
        {
            currentSkin++;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("TIME", currentTime);
            editor.putInt("DAY", currentSkin);
            editor.apply();
        }
        return currentSkin;
    }

    /**
     * Saves the notification title and text in preferences, then schedules a daily repeating
     * broadcast to NotificationReceiver at 19:00 local time.
     */
    private void runNotify()
    {
        SharedPreferences preferences = getSharedPreferences("NOTIFICATION_MESSAGE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("TITLE", getResources().getString(R.string.notification_head_text));
        editor.putString("DESCRIPTION", getResources().getString(R.string.notification_body_text));
        editor.apply();
        Calendar calendar = Calendar.getInstance();
        Calendar calendarNow = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // If 19:00 has already passed today, the first alarm moves to tomorrow: at 20:30 it fires
        // tomorrow at 19:00, at 10:00 it fires today.
        if(calendarNow.after(calendar))
            calendar.add(Calendar.DATE, 1);

        Intent intent = new Intent(this, NotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // AlarmManager first cancels any alarm already set for the same intent, so each launch
        // leaves one daily alarm rather than adding another.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
