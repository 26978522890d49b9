/*
 * Shows one skin's preview with a three-column grid of other skins. It lets the user save the
 * skin's unfolded image to Download/MySkins, or write it as custom.png into the
 * com.mojang.minecraftpe data folder and edit that folder's options.txt. The skin list lives in
 * the static MainMenuActivity.skinsControl, shared with the menu screen and rebuilt here when it
 * is null. The download and install buttons pass through a runtime permission check whose result
 * routes request code 0 to downloadSkin and any other code to installSkin. Outcomes are shown
 * through createDialogFinal, whose button callbacks can lead into the rate dialog or into opening
 * the other app. Screen and ad counters are kept in SharedPreferences and reported to
 * YandexMetrica.
 */
package com.galnera.skins.horror;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.yandex.metrica.YandexMetrica;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Activity opened from the menu with the POSITION extra; onCreate must run first because every
 * later handler indexes skinsCurrent with the position it fixes.
 */
public class SkinDetailActivity extends AppCompatActivity {


    private RecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Intent extra key for the clicked index; onCreate reads it with default 0 when it is absent.
     */
    public static final String POSITION = "POSITION_CLICK";
    ImageView skinImage;

    /**
     * Index into skinsCurrent, wrapped into range in onCreate and reused by downloadSkin and
     * installSkin to pick the image to write.
     */
    int position;

    VideoController mVideoController;

    /**
     * Only the MEDIA_MOUNTED state counts, so storage mounted read-only or absent returns false
     * and both writers stop with an error dialog.
     */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Package lookup succeeds only when the package is installed; NameNotFoundException and any
     * other failure both give false, so a false result does not tell which case happened.
     */
    public static boolean checkAppInDevice(Context context, String targetPackage) {
        try {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the launch intent when the package has one, and otherwise a market: store URI. NEW_TASK
     * is required because the context passed in need not be an activity. If nothing handles the
     * first intent, a web store URL is started; a failure of that second start is not caught and
     * reaches the caller.
     */
    public static void openApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packageName));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_skin_detail);
        // Assumes the theme provides an action bar, since the result of getSupportActionBar is
        // used without a null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        skinImage = findViewById(R.id.skin_title);

        Intent intent = getIntent();
        position = intent.getIntExtra(POSITION, 0);


        // The shared skin list can be null when this screen starts before the menu has built it.
        // It is rebuilt from the same resource arrays, and checkDate picks the current set.
        if (MainMenuActivity.skinsControl == null) {
            MainMenuActivity.skinsControl = new SkinsControl(
                    getResources().obtainTypedArray(R.array.title_skin),
                    getResources().obtainTypedArray(R.array.involute_skin),
                    getResources().getIntArray(R.array.categories_position),
                    this);
            MainMenuActivity.skinsControl.setCurrentSkin(checkDate());


        }

        // Subtracts the length once, so with 20 skins a position of 23 becomes 3. The position is
        // assumed to be below twice the length.
        if (position >= MainMenuActivity.skinsControl.skinsCurrent.length) {
            position -= MainMenuActivity.skinsControl.skinsCurrent.length;
        }

        skinImage.setImageResource(MainMenuActivity.skinsControl.skinsCurrent[position].prevId);


        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter reads from the same shared skin list that indexes the preview above.
        adapter = new RecyclerAdapter(MainMenuActivity.skinsControl, position + 1, 12);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        // Проверка открытия инструкции
        SharedPreferences preferences = getSharedPreferences("FIRSTOPEN", MODE_PRIVATE);
        // The flag defaults to true, so the instruction appears on the very first open. It is
        // cleared before the dialog is shown, so later opens skip it however that first dialog is
        // closed.
        boolean first_time = preferences.getBoolean("FIRST", true);
        if (first_time) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("FIRST", false);
            editor.apply();
            openInstruction();
        }

        // Loading is asynchronous; the ad view changes only when the listener below fires.
        loadNative();


        // Счетчик вызова SkinDiteal Activity для аналетиа
        SharedPreferences sharedPreferences = getSharedPreferences("openScreen", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // apply updates the in-memory value at once, so the read below already sees the new count:
        // a stored 4 is written and reported as 5.
        int openDetail = sharedPreferences.getInt("openDetailActivity", 0);
        edit.putInt("openDetailActivity", ++openDetail);
        edit.apply();
        Map<String, Object> event = new HashMap<>();
        event.put("openDetailActivity", sharedPreferences.getInt("openDetailActivity", 0));
        YandexMetrica.reportEvent("openScreen", event);

    }

    /**
     * Builds a native ad request for the ad unit id in the string resources. The template view is
     * filled and made visible only when an ad arrives, and the listener counts opens and clicks.
     */
    private void loadNative() {
        AdLoader.Builder builder = new AdLoader.Builder(SkinDetailActivity.this, getString(R.string.admob_nat_id));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // The template background is forced to white before the ad is bound.
                NativeTemplateStyle style = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.parseColor("#FFFFFF"))).
                        build();


                TemplateView tview = findViewById(R.id.my_template);
                tview.setStyles(style);
                tview.setNativeAd(ad);

                tview.setVisibility(View.VISIBLE);


            }
        })
                .withAdListener(new AdListener() {
                    // Keeps its own counter file. Each open is reported twice: as an attribute of
                    // the openAds event, and as an event whose name ends in the count, so the
                    // third open also sends openNative3.
                    @Override
                    public void onAdOpened() {
                        // Счетчик показа нативной реклыамы AdMob
                        SharedPreferences sharedPreferences = getSharedPreferences("openAds", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();

                        int openNative = sharedPreferences.getInt("openNative", 0);
                        edit.putInt("openNative", ++openNative);
                        edit.apply();
                        Map<String, Object> event = new HashMap<>();
                        event.put("openNative", sharedPreferences.getInt("openNative", 0));
                        YandexMetrica.reportEvent("openAds", event);
                        YandexMetrica.reportEvent("openNative" + sharedPreferences.getInt("openNative", 0));

                    }

                    // Mirrors onAdOpened with a separate clickAds preferences file, so open and
                    // click counts never mix.
                    @Override
                    public void onAdClicked() {
                        // Code to be executed when the user clicks on an ad.
                        // Счетчик клика нативной реклыамы AdMob
                        SharedPreferences sharedPreferences = getSharedPreferences("clickAds", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        int clickNative = sharedPreferences.getInt("clickNative", 0);
                        edit.putInt("clickNative", ++clickNative);
                        edit.apply();
                        Map<String, Object> event = new HashMap<>();
                        event.put("clickNative", sharedPreferences.getInt("clickNative", 0));
                        YandexMetrica.reportEvent("clickAds", event);
                        YandexMetrica.reportEvent("clickNative" + sharedPreferences.getInt("clickNative", 0));
                    }

                });

        // Загружаем рекламу
        builder
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns a day index from 0 to 5 used to choose the current skin set. On the first call
     * nothing is stored, so it saves the time and returns 0. Later, each call that finds more than
     * a day since the stored time adds exactly one and resets the time. A gap of three days
     * therefore still adds only 1. Stored at T, a call at T+25h returns 1 and stores T+25h, and a
     * call at T+40h still returns 1.
     */
    @SuppressLint("ApplySharedPref")
    private int checkDate() {
        long timeNow = System.currentTimeMillis();

        SharedPreferences preferences = getSharedPreferences("TIME_PREFERENCES", Context.MODE_PRIVATE);
        long timeOpen = preferences.getLong("TIME", -1);
        int day = preferences.getInt("DAY", 0);


        // Once DAY reaches 5 it stays there, and TIME is no longer updated.
        if (day != 5) {
            // A missing TIME reads as -1, which marks the first call. DAY is left unwritten here
            // and still reads as 0.
            if (timeOpen == -1) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("TIME", timeNow);
                editor.apply();
                return day;
            } else {
                // The day only advances once more than a full day has passed since the stored
                // time.
                if ((timeOpen + DateUtils.DAY_IN_MILLIS) < timeNow) {
                    day++;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("TIME", timeNow);
                    editor.putInt("DAY", day);
                    editor.apply();
                    return day;
                }
                return day;
            }
        }

        return day;
    }


    /**
     * Inflates the instruction layout into an AlertDialog styled with PauseDialog. Its cross
     * button dismisses it; back and outside touches still cancel it by the AlertDialog default.
     */
    private void openInstruction() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.PauseDialog);
        @SuppressLint("InflateParams")
        final View viewDialog = getLayoutInflater().inflate(R.layout.dialog_instr, null);

        dialog.setView(viewDialog);

        final AlertDialog instructionDialog = dialog.create();

        viewDialog.findViewById(R.id.imageButtonCross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instructionDialog.dismiss();
            }
        });


        instructionDialog.show();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.skin_detail_menu, menu);

        return true;
    }

    /**
     * The home arrow goes through onBackPressed, so the up button also returns to the menu. The
     * instruction item reopens the same dialog shown on first launch.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_instruction:
                openInstruction();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Never calls super. It always starts MainMenuActivity with CLEAR_TOP, so an existing menu
     * instance is brought forward and screens above it are closed. Then this activity finishes and
     * AdmobHelper.show runs with the application context.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainMenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

        AdmobHelper.show(getApplicationContext());
    }


    /**
     * COUNT starts at 1. A call on a value that is not a multiple of 3 adds one, and a multiple of
     * 3 shows the dialog without adding. Stored 1 goes to 2, then to 3, then the third call shows
     * the dialog. The cross and every star store -1. In Java -1 % 3 is -1, so it never matches,
     * and the else branch skips it, so the dialog never returns.
     */
    @SuppressLint("ApplySharedPref")
    public void openRateAppDialog() {
        final SharedPreferences mSettings;
        final int mCounter;
        mSettings = getSharedPreferences("COUNT_INSTALL", Context.MODE_PRIVATE);
        mCounter = mSettings.getInt("COUNT", 1);
        if (mCounter % 3 == 0) {
            // Если значение того кол-во запусков что нам нужно
            // По приколу определяем что это делимое на 3 число. Можете использовать const
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            @SuppressLint("InflateParams")
            final View viewDialog = getLayoutInflater().inflate(R.layout.dialog_rate_app, null);

            dialog.setView(viewDialog);

            ImageView star1, star2, star3, star4, star5;
            star1 = viewDialog.findViewById(R.id.star1);
            star2 = viewDialog.findViewById(R.id.star2);
            star3 = viewDialog.findViewById(R.id.star3);
            star4 = viewDialog.findViewById(R.id.star4);
            star5 = viewDialog.findViewById(R.id.star5);

            // The five stars go in one array so the loop below can give the last star its own
            // handler.
            final ImageView[] arrayStar = {star1, star2, star3, star4, star5};

            final AlertDialog rateAppDialog = dialog.create();

            viewDialog.findViewById(R.id.imageButtonCross).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rateAppDialog.dismiss();
                    // Установить -1 чтобы больше не обращаться к этому диалогу. Можно не ставить
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putInt("COUNT", -1);
                    editor.apply();

                }
            });

            // Stars one to four only dismiss and turn the dialog off. Only the fifth star opens
            // the store page.
            for (int i = 0; i < arrayStar.length; i++) {
                if (i != arrayStar.length - 1) {
                    arrayStar[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            rateAppDialog.dismiss();
                            // Установить -1 чтобы больше не обращаться к этому диалогу. Можно не ставить
                            SharedPreferences.Editor editor = mSettings.edit();
                            editor.putInt("COUNT", -1);
                            editor.apply();


                        }
                    });
                } else {
                    arrayStar[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            SharedPreferences.Editor editor = mSettings.edit();
                            editor.putInt("COUNT", -1);
                            editor.apply();
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // The store page opens as a separate document task and is kept out of
                            // history, so returning from it comes back here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // Falls back to the web store page when no app handles the market:
                                // scheme.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }

                            rateAppDialog.dismiss();


                        }
                    });
                }
            }

            rateAppDialog.show();
            // Registering after show still works because the listener fires only on a later
            // cancel. Back or an outside touch stores mCounter - 1, so a shown 3 becomes 2 and the
            // dialog appears again two calls later. dismiss() calls from the buttons do not
            // trigger this listener.
            rateAppDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @SuppressLint("ApplySharedPref")
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Закрытие диалога. Можно не ставить
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putInt("COUNT", mCounter - 1);
                    editor.apply();

                }
            });


        } else {
            // Without this guard, -1 would be raised to 0, and 0 % 3 == 0 would show the dialog
            // again.
            if (mCounter != -1) {
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putInt("COUNT", mCounter + 1);
                editor.apply();
            }
        }
    }

    /**
     * Click handler bound from the layout. From API 23 both storage permissions must be granted at
     * runtime, and request code 0 marks a download. Older versions grant them at install, so it
     * writes directly.
     */
    public void clickDownload(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                downloadSkin();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        } else downloadSkin();
    }

    /**
     * Same check as clickDownload, but request code 1 sends the permission result to installSkin.
     */
    public void clickInstall(View view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                installSkin();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        } else installSkin();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in both requests. An
        // empty array, from an interrupted request, is treated as a denial and shows the
        // explanation dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 0) {
                downloadSkin();
            } else {
                installSkin();
            }

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.need_permission))
                    .setMessage(getString(R.string.need_permission_description))
                    .setNegativeButton(getString(R.string.need_permission_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Decodes the current skin's unfolded image and writes it as a PNG named Skin plus a random
     * number from 0 to 9999 into Download/MySkins. Because the number can repeat, an earlier file
     * with the same name is deleted and replaced. Success shows a dialog whose OK leads to
     * openRateAppDialog; any exception shows its message in an error dialog.
     */
    void downloadSkin() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                MainMenuActivity.skinsControl.skinsCurrent[position].razvId);

        if (!isExternalStorageWritable()) {
            createDialogFinal(getString(R.string.dialog_error_loaded_title),
                    getString(R.string.dialog_error_loaded_message2), false, getString(R.string.ok), new DialogClick() {
                        @Override
                        public void click() {
                        }
                    }, null, null);
            return;
        }
        File sdCard = Environment.getExternalStorageDirectory();

        File dir = new File(sdCard.getAbsolutePath() + "/Download/MySkins/");

        // The result of mkdirs is not checked; if the folder cannot be made, opening the stream
        // throws and the catch below reports it.
        if (!dir.exists())
            dir.mkdirs();

        File file;

        Random rand = new Random();
        int rndInt = rand.nextInt(10000);

        file = new File(dir, "Skin" + rndInt + ".png");

        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);


            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();

            // Scanning registers the new file with the media store so gallery apps can list it;
            // the completion callback does nothing.
            MediaScannerConnection.scanFile(this, new String[]{file.getPath()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            createDialogFinal(getString(R.string.dialog_skin_loaded_title),
                    getString(R.string.dialog_skin_loaded_message), true, getString(R.string.ok),
                    new DialogClick() {
                        @Override
                        public void click() {
                            // Счетчик нажатия кнопки загрузки
                            openRateAppDialog();
                        }
                    }, null, null);


        } catch (Exception e) {
            createDialogFinal(getString(R.string.dialog_error_loaded_title),
                    getString(R.string.dialog_error_loaded_message) + e.getMessage(), false,
                    getString(R.string.ok), new DialogClick() {
                        @Override
                        public void click() {
                        }
                    }, null, null);
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-shot dialog. A button is added only when both its label and its callback are
     * non-null, so passing null for both gives a dialog closed only by back or an outside touch.
     * Each button cancels the dialog before running its callback. isPositive only chooses the
     * icon.
     */
    void createDialogFinal(String title, String message, boolean isPositive,
                           String positiveButton, final DialogClick positiveButtonClick,
                           String negativeButton, final DialogClick negativeButtonClick) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message);

        if (negativeButton != null && negativeButtonClick != null)
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    negativeButtonClick.click();
                }
            });
        if (positiveButton != null && positiveButtonClick != null) {
            builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    positiveButtonClick.click();
                }
            });
        }
        if (isPositive)
            builder.setIcon(R.drawable.dialog_positive_icon);
        else
            builder.setIcon(R.drawable.dialog_negative_icon);
        builder.create().show();
    }

    /**
     * First requires the com.mojang.minecraftpe package to be installed. It then writes the skin
     * as custom.png in that app's folder and, when options.txt exists, rewrites two option lines
     * to select the custom skin. custom.png is already written before options.txt is checked, so a
     * missing options file still leaves the image in place. The inner catch covers writing and
     * editing; the outer catch covers decoding and folder setup. Both show the same message form.
     */
    void installSkin() {
        Bitmap bitmap = null;
        final File file;

        if (!SkinDetailActivity.checkAppInDevice(this, "com.mojang.minecraftpe")) {
            createDialogFinal(getString(R.string.dialog_error_loaded_title),
                    getString(R.string.dialog_error_install_message), false,
                    getString(R.string.ok), new DialogClick() {
                        @Override
                        public void click() {
                        }
                    }, null, null);
            return;
        }


        try {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    MainMenuActivity.skinsControl.skinsCurrent[position].razvId);


            if (!isExternalStorageWritable()) {
                createDialogFinal(getString(R.string.dialog_error_loaded_title),
                        getString(R.string.dialog_error_loaded_message2), false,
                        getString(R.string.ok), new DialogClick() {
                            @Override
                            public void click() {
                            }
                        }, null, null);
                return;
            }

            File sdCard = Environment.getExternalStorageDirectory();

            File dir = new File(sdCard.getAbsolutePath() + "/games/com.mojang/minecraftpe/");

            if (!dir.exists())
                dir.mkdirs();


            Random rand = new Random();
            int rndInt = rand.nextInt(10000);

            // The name is fixed, so each install overwrites the previous custom.png.
            file = new File(dir, "custom.png");

            if (file.exists())
                file.delete();
            try {
                OutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();

                MediaScannerConnection.scanFile(this, new String[]{file.getPath()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });


                if (new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe/options.txt").exists()) {
                    // Each call rewrites the whole file, so options.txt is read and written twice;
                    // the second call sees the first call's change.
                    fileChangeOpt("/games/com.mojang/minecraftpe/", "options.txt", "game_skintypefull", "game_skintypefull:Standard_Custom");
                    fileChangeOpt("/games/com.mojang/minecraftpe/", "options.txt", "game_lastcustomskinnew", "game_lastcustomskinnew:Standard_Custom");
                } else {
                    createDialogFinal(getString(R.string.dialog_error_loaded_title),
                            getString(R.string.dialog_error_install_message), false, getString(R.string.ok), new DialogClick() {
                                @Override
                                public void click() {
                                }
                            }, null, null);
                    return;
                }

                // Positive opens the installed app through openApp; the negative button leads to
                // openRateAppDialog.
                createDialogFinal(getString(R.string.dialog_skin_install_title),
                        getString(R.string.dialog_skin_install_message), true,
                        getString(R.string.dialog_skin_install_positive_button), new DialogClick() {
                            @Override
                            public void click() {
                                openApp(SkinDetailActivity.this, "com.mojang.minecraftpe");
                            }
                        }, getString(R.string.no), new DialogClick() {
                            @Override
                            public void click() {
                                openRateAppDialog();
                            }
                        });

            } catch (Exception e) {
                createDialogFinal(getString(R.string.dialog_error_loaded_title),
                        getString(R.string.dialog_error_install_message2) + " " +
                                e.getMessage() + " " +
                                getString(R.string.dialog_error_install_message2_1), false,
                        getString(R.string.ok), new DialogClick() {
                            @Override
                            public void click() {
                            }
                        }, null, null);
                e.printStackTrace();
            }
        } catch (Exception exception) {
            createDialogFinal(getString(R.string.dialog_error_loaded_title),
                    getString(R.string.dialog_error_install_message2) + " " +
                            exception.getMessage() + " " +
                            getString(R.string.dialog_error_install_message2_1), false,
                    getString(R.string.ok), new DialogClick() {
                        @Override
                        public void click() {
                        }
                    }, null, null);
            return;
        }
    }

    /**
     * Reads every line of the file into memory and replaces any line containing opt anywhere with
     * the whole replace string. It then writes all lines back with "\n" after each one, including
     * the last. For example, a line "game_skintypefull:xyz" becomes
     * "game_skintypefull:Standard_Custom", and other lines are kept unchanged.
     */
    public void fileChangeOpt(String route, String nameFile, String opt, String replace) throws IOException {
        List<String> list = new ArrayList<String>();
        try {
            File sdCard = Environment.getExternalStorageDirectory();

            File dir = new File(sdCard.getAbsolutePath() + route);
            File file = new File(dir, nameFile);
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = "";

            while ((line = reader.readLine()) != null) {

                // replace(line, replace) swaps the entire line, not just the matched key, so any
                // value after the key is dropped.
                if (line.contains(opt))
                    line = line.replace(line, replace);
                list.add(line);

            }
            reader.close();

            // FileWriter truncates the file, so the full list read above must be complete before
            // this point.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));

            Iterator<String> iter = list.iterator();
            while (iter.hasNext()) {
                line = iter.next();
                writer.write(line);
                writer.write("\n");
            }
            writer.close();
        } catch (IOException e1) {
            // installSkin shows the error dialog instead of reporting success.
            throw e1;
        }
    }

    /**
     * No-argument callback for createDialogFinal buttons; the empty implementations passed
     * elsewhere give buttons that only close the dialog.
     */
    interface DialogClick {
        void click();
    }

}
