/*
 * Drives the store account flows against the server. These are the store menu popup with its
 * account screens, the about dialog's upgrade offer, changing the password, switching account and
 * exiting login. Most tests first log the store in through YdLoginActivity with logIn, which
 * leaves the login state in MyApplication and SpUtils for the later screens to read. The helpers
 * wrap clicks with a looper idle, wait on progress dialogs and started activities, and read the
 * dialog text. The tests then assert the messages, the next activity started and the saved
 * preferences.
 */
package com.syroto.tyonline.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syroto.tyonline.AppRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.utils.RsaUtils;
import com.syroto.tyonline.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store account screens: the store menu, change password, switch account, exit login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class StoreAccountTest extends AppRun {

    /** ButterKnife ignores a click that comes before the main looper has run since the last one. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the latest dialog (the app's CommonDialog) while it shows, else null. */
    static String shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A progress dialog counts as no message, so a request still in flight is not mistaken for
        // an answer.
        if (dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog) {
            return null;
        }
        TextView content = dialog.findViewById(R.id.tv_content);
        // A dialog without tv_content gives an empty string, which keeps it apart from null for no
        // dialog at all.
        return content == null ? "" : content.getText().toString();
    }

    /** Waits for the requests that show a progress dialog (ActivityCallback) to be answered. */
    static void awaitAnswers() throws Exception {
        // Ends once the latest dialog is not a showing progress dialog; a request that never shows
        // one passes at once.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    static Intent awaitStarted(final android.app.Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // Each getNextStartedActivity call consumes one start, so the array lets the lambda hand
        // back the intent it pulled.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static YdLoginActivity openLogin(Intent intent) throws Exception {
        // A null intent builds the screen as a fresh launch. Awaiting answers lets its startup
        // requests finish before any field is typed.
        YdLoginActivity login = Robolectric.buildActivity(YdLoginActivity.class, intent).setup().get();
        awaitAnswers();
        return login;
    }

    /** Logs the store in on the login screen; gives the activity it opens. */
    static Intent logIn(String mobile, String password) throws Exception {
        YdLoginActivity login = openLogin(null);
        type(login, R.id.accountEdit, mobile);
        type(login, R.id.passwordEdit, password);
        click(login.findViewById(R.id.loginBtn));
        // The first activity started after the click, which is MainActivity when the login
        // succeeds.
        return awaitStarted(login);
    }

    private PopupWindow openStoreMenu(MainActivity main) throws Exception {
        // The popup seen before the click is kept, so the wait ends only when a newer popup
        // appears, not on one left from an earlier opening.
        final PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(main.findViewById(R.id.ydInfoLayout));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    private Dialog openAbout(MainActivity main) throws Exception {
        PopupWindow menu = openStoreMenu(main);
        click(menu.getContentView().findViewById(R.id.ll_aboutText));
        // Picking an item must close the menu before the about dialog is read.
        assertFalse(menu.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void storeMenuOpensTheAccountScreensAndAboutOffersTheNewerVersion() throws Exception {
        // updFlag 1 with the seeded versionCompareNo above the app's version code makes the about
        // dialog show the upgrade button.
        server.offeredVersion("version").addProperty("updFlag", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13800000001", "a123456")).setup().get();
        await(() -> true);

        // items and screens pair up by index. The menu is opened anew each round because picking
        // an item closes it.
        int[] items = {R.id.ll_modifiedText, R.id.ll_swichAccountText, R.id.ll_exitText};
        Class<?>[] screens = {YdModifyActivity.class, YdSwitchActivity.class, YdExitActivity.class};
        for (int i = 0; i < items.length; i++) {
            PopupWindow menu = openStoreMenu(main);
            click(menu.getContentView().findViewById(items[i]));
            assertFalse(menu.isShowing());
            // Each round consumes one start, so it sees only the screen of its own item.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        Dialog about = openAbout(main);
        assertTrue(about.isShowing());
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.versionText)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.upgradeBtn).getVisibility());
    }

    @Test
    public void aboutOffersNoUpgradeWithoutTheFlagOrANewerVersionCode() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13800000001", "a123456")).setup().get();
        await(() -> true);
        // seeded: updFlag "0", versionCompareNo 235 (the app is 1)
        assertNotEquals(View.VISIBLE, openAbout(main).findViewById(R.id.upgradeBtn).getVisibility());

        server.offeredVersion("version").addProperty("updFlag", "1");
        // With updFlag 1 but versionCompareNo 1, equal to the app's code, the button must stay
        // hidden, so both conditions are required.
        server.offeredVersion("version").addProperty("versionCompareNo", "1");
        Dialog about = openAbout(main);
        assertTrue(about.isShowing());
        assertNotEquals(View.VISIBLE, about.findViewById(R.id.upgradeBtn).getVisibility());
    }

    @Test
    public void changePasswordChecksTheOldOneAndSendsTheStoreBackToLogin() throws Exception {
        logIn("13800000001", "a123456");
        final YdModifyActivity modify = Robolectric.buildActivity(YdModifyActivity.class).setup().get();
        click(modify.findViewById(R.id.modify_btn));
        // An empty form and a form missing the third field both give the same empty-password
        // message.
        assertEquals("密码不能为空", shownDialog());
        type(modify, R.id.password0, "a123456");
        type(modify, R.id.password1, "b654321");
        click(modify.findViewById(R.id.modify_btn));
        assertEquals("密码不能为空", shownDialog());

        type(modify, R.id.password0, "a000000");
        type(modify, R.id.password1, "b654321");
        type(modify, R.id.password2, "b654321");
        click(modify.findViewById(R.id.modify_btn));
        // A wrong old password brings the server's error and keeps the screen open.
        await(() -> "原密码错误".equals(shownDialog()));
        assertFalse(modify.isFinishing());

        type(modify, R.id.password0, "a123456");
        click(modify.findViewById(R.id.modify_btn));
        Intent next = awaitStarted(modify);
        assertEquals(YdLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(modify.isFinishing());
        assertEquals("密码修改成功", shownDialog());
        // After a successful change the saved password is emptied.
        assertEquals("", SpUtils.getString("password"));

        // the login screen keeps the phone, asks for the new password, which the server now takes
        YdLoginActivity login = openLogin(next);
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.accountEdit)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.passwordEdit)).getText().toString());
        // No start means the login screen did not log in by itself with saved values.
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.passwordEdit, "a123456");
        click(login.findViewById(R.id.loginBtn));
        // The old password is now refused and the new one accepted, so the server took the change.
        await(() -> "账号或密码错误".equals(shownDialog()));
        type(login, R.id.passwordEdit, "b654321");
        click(login.findViewById(R.id.loginBtn));
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
    }

    @Test
    public void switchAccountChecksTheFormAndReplacesTheSession() throws Exception {
        logIn("13800000001", "a123456");
        String oldToken = MyApplication.getInstance().getLoginBean().getToken();
        // Different values are saved first so the switch can be seen overwriting them.
        SpUtils.put("mobile", "13800000009");
        SpUtils.put("password", "old");

        final YdSwitchActivity change = Robolectric.buildActivity(YdSwitchActivity.class).setup().get();
        View confirm = change.findViewById(R.id.confirmBtn);
        View phoneHint = change.findViewById(R.id.phoneNumErrorText);
        View passwordHint = change.findViewById(R.id.passwordErrorText);
        // A malformed number shows the phone hint and keeps confirm disabled.
        type(change, R.id.nameEdit, "2380000000");
        assertEquals(View.VISIBLE, phoneHint.getVisibility());
        assertFalse(confirm.isEnabled());
        type(change, R.id.nameEdit, "13800000001");
        type(change, R.id.password, "x");
        // Typing x and then clearing it changes the field to empty, which is what brings up the
        // password hint.
        type(change, R.id.password, "");
        assertEquals(View.VISIBLE, passwordHint.getVisibility());
        assertFalse(confirm.isEnabled());

        type(change, R.id.password, "a000000");
        assertTrue(confirm.isEnabled());
        click(confirm);
        await(() -> "账号或密码错误".equals(shownDialog()));
        assertFalse(change.isFinishing());
        // A failed switch keeps the old session token.
        assertEquals(oldToken, MyApplication.getInstance().getLoginBean().getToken());

        type(change, R.id.password, "a123456");
        click(confirm);
        assertEquals(MainActivity.class.getName(), awaitStarted(change).getComponent().getClassName());
        assertTrue(change.isFinishing());
        assertNotEquals(oldToken, MyApplication.getInstance().getLoginBean().getToken());
        assertEquals("13800000001", SpUtils.getString("mobile"));
        // The saved password is the SHA-512 of the password and phone joined by '&', e.g.
        // "a123456&13800000001", not the plain text.
        assertEquals(RsaUtils.sha512("a123456&13800000001"), SpUtils.getString("password"));
        // The store id from the server's login answer is saved as loginId.
        assertEquals("10001", SpUtils.getString("loginId"));
    }

    @Test
    public void exitLoginNeedsTheRightPasswordAndEndsTheSession() throws Exception {
        logIn("13800000001", "a123456");
        final YdExitActivity exit = Robolectric.buildActivity(YdExitActivity.class).setup().get();
        EditText phone = exit.findViewById(R.id.nameEdit);
        View confirm = exit.findViewById(R.id.confirmBtn);
        // The exit screen fills in the logged-in phone and locks the field, and confirm stays
        // disabled until a password is typed.
        assertEquals("13800000001", phone.getText().toString());
        assertFalse(phone.isEnabled());
        assertFalse(confirm.isEnabled());

        type(exit, R.id.password, "a000000");
        click(confirm);
        // A wrong password gives a toast rather than a dialog, and the login bean stays.
        await(() -> "退出登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(exit.isFinishing());
        assertNotNull(MyApplication.getInstance().getLoginBean());

        type(exit, R.id.password, "a123456");
        click(confirm);
        Intent next = awaitStarted(exit);
        assertEquals(YdLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(exit.isFinishing());
        // A successful exit clears the login bean before the login screen opens.
        assertNull(MyApplication.getInstance().getLoginBean());

        // no automatic login after an exit: the saved phone fills the form, the password is typed again
        YdLoginActivity login = openLogin(next);
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.accountEdit)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.passwordEdit)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(MyApplication.getInstance().getLoginBean());
    }
}
