/*
 * Tests the app and launcher upgrade flows against the backend's seeded version offers.
 * upgradeScreen raises the offered app version to 2.4.0 before storeLogin, then builds
 * UpgradeActivity from the intent that login returns. assertInstalls waits for the package-install
 * intent and compares its file byte for byte with the expected APK. popupItem finds the store's
 * version popup among the open windows and taps one entry. The tests cover a download with
 * progress, the launcher and about dialogs of the main screen, and downloads that fail.
 */
package com.syroto.tyonline.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syroto.tyonline.PageRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.DeviceInfo;
import com.syroto.tyonline.utils.AppUpdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class UpgradeTest extends PageRun {
    /**
     * The APK expected as the app download; the install check and the progress bar's maximum are
     * both compared with it.
     */
    private static final File APP = new File("stubs/data/files/tyonline-2.3.5.apk");

    private JsonObject offered(String type) {
        // Tests edit the returned offer in place before opening the screen that reads it, and the
        // backend then answers with the changed values.
        return server.seed.getAsJsonObject("versions").getAsJsonObject(type);
    }

    /** The store login when the server offers version 2.4.0: the upgrade screen it opens. */
    private UpgradeActivity upgradeScreen() throws Exception {
        // This is set before storeLogin because the login's version check decides whether the
        // upgrade screen is the next screen.
        offered("version").addProperty("version", "2.4.0");
        return Robolectric.buildActivity(UpgradeActivity.class, storeLogin()).setup().get();
    }

    /** Waits for the request to install a copy of the offered file. */
    private static void assertInstalls(Activity from, File offered) throws Exception {
        // A one-slot array lets the lambda store the intent it pulls, since Java lambdas can only
        // capture effectively final locals.
        final Intent[] install = new Intent[1];
        // getNextStartedActivity removes what it returns, so each poll takes the next started
        // activity until one appears.
        await(() -> (install[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent's data URI is read as a file path, and that file's bytes must equal
        // the expected APK's bytes.
        assertArrayEquals(Files.readAllBytes(offered.toPath()), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    /** Taps an item of the store's version popup. */
    private static void popupItem(MainActivity main, int item) throws Exception {
        // The popup opens as its own window, so its root is looked up through
        // WindowManagerGlobal's private mViews list by reflection rather than through the
        // activity's views.
        main.findViewById(R.id.ydInfoLayout).performClick();
        final View[] popup = new View[1];
        await(() -> {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            for (View root : ReflectionHelpers.<List<View>>getField(global, "mViews")) {
                // Each root that holds R.id.flout replaces the earlier pick, so the last matching
                // window wins.
                popup[0] = root.findViewById(R.id.flout) != null ? root : popup[0];
            }
            return popup[0] != null;
        });
        popup[0].findViewById(item).performClick();
    }

    @Test
    public void upgradeScreenDownloadsTheOfferedFileWithProgressThenInstallsIt() throws Exception {
        UpgradeActivity screen = upgradeScreen();
        // The text shows the installed version 1.0.0 and the offered version 2.4.0.
        assertEquals("当前版本：1.0.0\n最新版本：2.4.0\n是否立即升级？",
                ((TextView) screen.findViewById(R.id.contentText)).getText().toString());
        screen.findViewById(R.id.updateClickBtn).performClick();
        assertInstalls(screen, APP);
        // Once the install request has come, the download is complete: the bar's maximum equals
        // the file size in bytes, progress is at that maximum, and the label reads 100%.
        ProgressBar bar = screen.findViewById(R.id.upgradeProgressBar);
        assertEquals("正在下载：100%", ((TextView) screen.findViewById(R.id.progressContentText)).getText().toString());
        assertEquals(APP.length(), bar.getMax());
        assertEquals(bar.getMax(), bar.getProgress());
    }

    @Test
    public void versionDialogsUpgradeTheLauncherAndTheAppThroughAppUpdater() throws Exception {
        offered("version").addProperty("updFlag", "1");
        offered("lancher").addProperty("updFlag", "1");
        MainActivity main = mainActivity();
        ReflectionHelpers.setField(DeviceInfo.getInstance(), "phoneModel", "A89"); // a kiosk model that runs the launcher
        popupItem(main, R.id.ll_launcherText);
        AlertDialog offer = null;
        // ProgressDialog is itself an AlertDialog, so it is excluded explicitly; the last other
        // AlertDialog shown is taken as the offer.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            offer = d instanceof AlertDialog && !(d instanceof ProgressDialog) ? (AlertDialog) d : offer;
        }
        assertEquals("当前版本：0.0 ,发现新版本：1.2.0", shadowOf(offer).getMessage().toString());
        File launcher = new File("stubs/data/files/launcher-1.2.0.apk");
        // An install request for the launcher file arrives before the dialog's button is touched,
        // and pressing the positive button then requests a second install of the same file.
        assertInstalls(main, launcher);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertInstalls(main, launcher);

        // The about entry shows a dialog with the app's version, and its upgrade button installs
        // the app APK.
        popupItem(main, R.id.ll_aboutText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.0.0", ((TextView) dialog.findViewById(R.id.versionText)).getText().toString());
        dialog.findViewById(R.id.upgradeBtn).performClick();
        assertInstalls(main, APP);
    }

    @Test
    public void failedDownloadsShowTheirDialogs() throws Exception {
        // The offered URL points at a file the backend lacks, so the screen's download fails,
        // shows its retry dialog and brings the remind layout back into view.
        offered("version").addProperty("versionUrl", "http://download.example:8081/download/missing.apk");
        UpgradeActivity screen = upgradeScreen();
        screen.findViewById(R.id.updateClickBtn).performClick();
        await(() -> "文件下载失败，请重试！".equals(dialogText()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.remindUpgradeLayout).getVisibility());

        // Calling downloadApk directly on the same URL, with an empty second argument and false,
        // ends in a different error dialog from the screen's own download.
        new AppUpdater(screen).downloadApk(offered("version").get("versionUrl").getAsString(), "", false);
        await(() -> "文件下载错误！".equals(dialogText()));
    }
}
