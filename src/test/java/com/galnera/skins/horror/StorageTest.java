/*
 * Tests the download and install buttons of the detail screen for the first skin. Robolectric
 * shadows stand in for storage state, granted permissions and installed packages. Setup launches
 * the app, opens the detail at position 0, closes the first-visit instruction, mounts storage and
 * points game at the game's folder under external storage. Checks read the latest dialog's
 * message, press its buttons, and look at files on disk and the rating counter.
 */
package com.galnera.skins.horror;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * assertArrayEquals compares in order, so this order must match the permissions the screen
     * requests.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String GAME = "com.mojang.minecraftpe";

    private SkinDetailActivity detail;
    private File game;

    @Before
    public void openDetail() throws Exception {
        App.launch();
        Intent intent = new Intent(App.context(), SkinDetailActivity.class).putExtra(SkinDetailActivity.POSITION, 0);
        detail = Robolectric.buildActivity(SkinDetailActivity.class, intent).setup().get();
        // Closing the instruction makes later getLatestDialog calls return the result dialogs.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        game = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe");
    }

    private static void grant() {
        shadowOf((Application) App.context()).grantPermissions(STORAGE);
    }

    /**
     * A package with the game's name is registered so the screen's check finds the game installed.
     */
    private static void installGame() {
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        shadowOf(App.context().getPackageManager()).installPackage(info);
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The idle after the click lets work posted by the button's handler run before the checks.
     */
    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        App.idle();
    }

    /**
     * A missing key reads as 1, so a single counted answer shows as 2.
     */
    private static int rateCount() {
        return App.prefs("COUNT_INSTALL").getInt("COUNT", 1);
    }

    /**
     * listFiles gives null while the folder does not exist, which the tests use as nothing saved.
     */
    private static File[] downloads() {
        return new File(Environment.getExternalStorageDirectory(), "Download/MySkins").listFiles();
    }

    @Test
    public void downloadSavesSkinAsPngAndOkCountsForRating() throws Exception {
        grant();
        detail.findViewById(R.id.download).performClick();

        File[] files = downloads();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png"));
        byte[] png = Files.readAllBytes(files[0].toPath());
        // Bytes 1 to 3 of a PNG signature read PNG. Bytes 20 to 23 hold the image height, and 64
        // tells the skin file apart from the 128-high preview.
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
        // The skin file (razvId) is 64 by 64, its preview 64 by 128.
        assertEquals(64, ByteBuffer.wrap(png, 20, 4).getInt());
        assertEquals(detail.getString(R.string.dialog_skin_loaded_message), message());

        // Pressing OK on the saved dialog counts toward the rate dialog.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, rateCount());
    }

    @Test
    public void downloadWaitsForPermissionAndNeedsStorage() throws Exception {
        detail.findViewById(R.id.download).performClick();
        // Without a grant, a tap only requests both permissions and saves nothing.
        assertArrayEquals(STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions);
        assertEquals(null, downloads());

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // A denial shows the dialog that explains the permission is needed.
        detail.onRequestPermissionsResult(0, STORAGE, denied);
        assertEquals(detail.getString(R.string.need_permission_description), message());

        grant();
        // With the permission granted but storage removed, an error shows and nothing is saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        detail.findViewById(R.id.download).performClick();
        assertEquals(detail.getString(R.string.dialog_error_loaded_message2), message());
        assertEquals(null, downloads());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Request code 0 is answered with the download. Code 1 is answered with the install, which
        // fails here because no game is installed.
        detail.onRequestPermissionsResult(0, STORAGE, granted);
        assertEquals(1, downloads().length);
        detail.onRequestPermissionsResult(1, STORAGE, granted);
        assertEquals(detail.getString(R.string.dialog_error_install_message), message());
    }

    @Test
    public void installWritesCustomSkinAndSwitchesTheGameOptions() throws Exception {
        grant();
        installGame();
        game.mkdirs();
        File options = new File(game, "options.txt");
        // Only the two skin keys are expected to change; the other lines and their order stay as
        // they were.
        Files.write(options.toPath(), Arrays.asList("audio_music:1", "game_skintypefull:Steve", "gfx_fov:70",
                "game_lastcustomskinnew:old.png", "ctrl_sensitivity:0.5"), StandardCharsets.UTF_8);

        detail.findViewById(R.id.install).performClick();

        assertTrue(new File(game, "custom.png").isFile());
        List<String> lines = Files.readAllLines(options.toPath(), StandardCharsets.UTF_8);
        assertEquals(Arrays.asList("audio_music:1", "game_skintypefull:Standard_Custom", "gfx_fov:70",
                "game_lastcustomskinnew:Standard_Custom", "ctrl_sensitivity:0.5"), lines);
        assertEquals(detail.getString(R.string.dialog_skin_install_message), message());
        // The negative button on the install dialog also counts toward rating.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, rateCount());

        shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.install).performClick();
        // The positive button starts an intent whose data ends with the game's package id.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().endsWith("id=" + GAME));
    }

    @Test
    public void installNeedsTheGameAndItsOptions() throws Exception {
        grant();
        // Without the game an error shows, and no custom.png is written.
        detail.findViewById(R.id.install).performClick();
        assertEquals(detail.getString(R.string.dialog_error_install_message), message());
        assertFalse(new File(game, "custom.png").exists());

        // With the game present but no options file, the install still fails and does not create
        // the file.
        installGame();
        detail.findViewById(R.id.install).performClick();
        assertEquals(detail.getString(R.string.dialog_error_install_message), message());
        assertFalse(new File(game, "options.txt").exists());
    }
}
