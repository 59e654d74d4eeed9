/*
 * Base for the blood pressure tests: it logs the seeded store in and waits for the main screen,
 * logs a member in by phone, and opens the blood pressure screen once it has left its placeholder.
 * It also gives helpers that read a view's text or the latest dialog's text. The tests call
 * store(), then login(), then open().
 */
package com.syroto.bluetooth;

import android.content.Intent;
import android.widget.TextView;

import com.syroto.tyonline.AppRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.ui.Sessions;
import com.syroto.tyonline.ui.VipLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Logs the seeded store in, and a member by SMS code, through the app's own login screens. */
public abstract class MemberRun extends AppRun {

    /**
     * The intent from the store login starts the main screen, and the wait holds until its
     * settings and QR code have arrived.
     */
    protected MainActivity store() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, storeLogin()).setup().get();
        awaitMainScreen(main);
        return main;
    }

    /**
     * Waits until the application holds a current user, then clears the recorded started
     * activities so that later checks see only activities started after the login.
     */
    protected void login(String phone) throws Exception {
        Sessions.memberLogin(new Intent(MyApplication.getInstance(), VipLoginActivity.class), phone);
        await(() -> MyApplication.getInstance().getCurrentUser() != null);
        shadowOf(MyApplication.getInstance()).clearNextStartedActivities();
    }

    protected static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the systolic result leaves its "--/--" placeholder, or the screen is finishing,
     * so tests never read the placeholder.
     */
    protected static BloodPressureActivity open() throws Exception {
        BloodPressureActivity bp = Robolectric.buildActivity(BloodPressureActivity.class).setup().get();
        await(() -> !"--/--".equals(text(bp, R.id.systolic_pressure_result)) || bp.isFinishing());
        return bp;
    }

    /** The text of the dialog shown last (DialogUtils' messages and the app's own dialogs). */
    protected static String message() {
        // Fails with a cast or null error if the latest dialog has no tv_content text view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }
}
