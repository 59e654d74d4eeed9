package com.syroto.tyonline.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syroto.tyonline.AppRun;
import com.syroto.tyonline.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import static org.robolectric.Shadows.shadowOf;

/** Logins through the app's own screens, for the tests of the screens behind them. */
public final class Sessions {
    /**
     * Holds only static helpers and is not instantiated.
     */
    private Sessions() {
    }

    /** Store login, then the main screen it opens, its first answers awaited. */
    public static MainActivity mainScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.storeLogin()).setup().get();
        AppRun.awaitMainScreen(main);
        // Twenty extra idle rounds of at least 20 ms each let the remaining start-up answers
        // arrive before a test taps anything.
        idle(20);
        return main;
    }

    /** Logs a member in on the SMS screen opened by the intent, with the code the SMS gateway sent. */
    public static void memberLogin(Intent vipIntent, String phone) throws Exception {
        VipLoginActivity vip = Robolectric.buildActivity(VipLoginActivity.class, vipIntent).setup().get();
        ((EditText) vip.findViewById(R.id.nameEdit)).setText(phone);
        vip.findViewById(R.id.vcodeBtn).performClick();
        // Waits until the server has recorded a code for this phone, then types that code.
        AppRun.await(() -> AppRun.server.smsCode(phone) != null);
        ((EditText) vip.findViewById(R.id.vcodeEdit)).setText(AppRun.server.smsCode(phone));
        vip.findViewById(R.id.loginBtn).performClick();
        // Returns once the SMS screen finishes. The result is never delivered here, so callers
        // pass it to MainActivity themselves.
        AppRun.await(vip::isFinishing);
    }

    /** A tab of the main screen's bar (the personal centre's own tabs share its ids). */
    public static View tab(MainActivity main, int id) {
        // The bar is the drawer layout's third child, at index 2. Searching only there avoids the
        // personal centre's views with the same ids.
        return ((ViewGroup) main.findViewById(R.id.id_drawerLayout)).getChildAt(2).findViewById(id);
    }

    /** The next activity started from the given one of that class (starts of other classes passed over). */
    public static Intent started(Activity from, Class<?> cls) {
        Intent next;
        // Every start read here is consumed, whether it matches or not, so later calls cannot see
        // skipped starts. Returns null when none matches.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** The text of a TextView found in an activity or under a view. */
    public static String text(Object in, int id) {
        // An Activity is searched from its decor view. Anything else must be a View, or the cast
        // throws.
        View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The card of the online tab's hot doctor at that place (two rows of four). */
    public static View hotDoctor(MainActivity main, int index) {
        // Indexes 0 to 3 are in the first row and 4 to 7 in the second. Index 5, for example, is
        // card 5 % 4 = 1 of row two.
        ViewGroup row = main.findViewById(index < 4 ? R.id.ll_popular_doctor_list_container_1 : R.id.ll_popular_doctor_list_container_2);
        return row.getChildAt(index % 4);
    }

    /** The text of the app's dialog when one is showing. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is dismissed.
        return d != null && d.isShowing() ? text(d.getWindow().getDecorView(), R.id.tv_content) : null;
    }

    public static void idle(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            // Each round runs the main looper once, since the condition holds at once, then sleeps
            // 20 ms so background answers can post.
            AppRun.await(() -> true);
            Thread.sleep(20);
        }
    }
}
