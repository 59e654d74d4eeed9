/*
 * Drives a store login and then a member's SMS login through the real MainActivity and
 * VipLoginActivity under Robolectric. mainActivity opens the main screen from the intent
 * storeLogin gives. memberLogin goes through openMemberLogin, which records the started intent in
 * loginIntent, and then hands the login result back to the main screen with that same intent. The
 * static helpers type into views and read them by id, and flatten a dialog's texts.
 */
package com.syroto.tyonline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.ui.VipLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Store login, then the member's SMS login through the personal tab, both on the real screens. */
public abstract class MemberRun extends AppRun {
    /**
     * Intent of the last member login started from the main screen. receiveResult in memberLogin
     * matches the pending request by this intent, so it is null until openMemberLogin has run.
     */
    private Intent loginIntent;

    protected MainActivity mainActivity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, storeLogin()).setup().get();
        awaitMainScreen(main);
        return main;
    }

    /** Taps the personal tab, which opens the member login for a result. */
    protected VipLoginActivity openMemberLogin(MainActivity main) {
        main.findViewById(R.id.tab5).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Fails at once if the personal tab started anything other than the member login, before
        // the intent is kept.
        assertEquals(VipLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        loginIntent = started.intent;
        return Robolectric.buildActivity(VipLoginActivity.class, started.intent).setup().get();
    }

    /** Logs the member in with the code the stand-in sent and hands the result back to MainActivity. */
    protected void memberLogin(MainActivity main, String phone) throws Exception {
        final VipLoginActivity vip = openMemberLogin(main);
        type(vip, R.id.nameEdit, phone);
        vip.findViewById(R.id.vcodeBtn).performClick();
        // The code is read from the server only after the code button's label starts with 120.
        await(() -> text(vip.findViewById(R.id.vCodeLayout), R.id.vcodeBtn).startsWith("120"));
        type(vip, R.id.vcodeEdit, server.smsCode(phone));
        vip.findViewById(R.id.loginBtn).performClick();
        await(vip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        // The login activity was built on its own, so its OK result is handed to the main screen
        // here.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null);
        await(() -> true);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** All texts of the latest dialog. */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Each TextView adds its text and a '|', so a title "A" and a button "B" give "A|B|" in
        // view-tree order.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
