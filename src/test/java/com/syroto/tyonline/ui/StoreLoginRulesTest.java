/*
 * Robolectric tests of the store login screen's input rules and failure paths. They run against
 * the test backend held in the server field of AppRun and use the static helpers of
 * StoreAccountTest (openLogin, type, click, awaitStarted, awaitAnswers, shownDialog, logIn). The
 * tests share process-wide state: SpUtils holds the saved account, AutoLogin.setEnabled is a
 * static switch, and the backend's seed objects can be edited. For that reason each test sets
 * these before opening the screen that reads them. Each test then drives the screen as a user
 * would and checks the hints, the login button, dialogs, started activities and stored values.
 */
package com.syroto.tyonline.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.syroto.tyonline.AppRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.DeviceInfo;
import com.syroto.tyonline.net.AutoLogin;
import com.syroto.tyonline.ui.web.WebCheckActivity;
import com.syroto.tyonline.utils.RsaUtils;
import com.syroto.tyonline.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.syroto.tyonline.ui.StoreAccountTest.awaitAnswers;
import static com.syroto.tyonline.ui.StoreAccountTest.awaitStarted;
import static com.syroto.tyonline.ui.StoreAccountTest.click;
import static com.syroto.tyonline.ui.StoreAccountTest.logIn;
import static com.syroto.tyonline.ui.StoreAccountTest.openLogin;
import static com.syroto.tyonline.ui.StoreAccountTest.shownDialog;
import static com.syroto.tyonline.ui.StoreAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store login's rules and error paths (the login reaching the main screen: StoreLoginTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class StoreLoginRulesTest extends AppRun {

    @Test
    public void hintsAndAgreementBoxGateTheButtonAndAWrongPasswordStays() throws Exception {
        // The fresh form starts with the agreement box already selected, so at first only the two
        // fields decide whether the button is enabled.
        YdLoginActivity login = openLogin(null);
        View button = login.findViewById(R.id.loginBtn);
        View phoneHint = login.findViewById(R.id.phoneNumErrorText);
        View passwordHint = login.findViewById(R.id.passwordErrorText);
        View agreed = login.findViewById(R.id.dealCheckImg);
        assertFalse(button.isEnabled());
        assertTrue(agreed.isSelected());

        // The password goes in first, so the account changes below are what turn the button on or
        // off.
        type(login, R.id.passwordEdit, "a000000");
        // Ten digits, one short of a phone number, bring up the phone hint and keep the button
        // off.
        type(login, R.id.accountEdit, "1380000000");
        assertEquals(View.VISIBLE, phoneHint.getVisibility());
        assertFalse(button.isEnabled());
        // Eleven digits that start with 2 still keep the button off, so the right length alone
        // does not pass the check.
        type(login, R.id.accountEdit, "23800000001");
        assertFalse(button.isEnabled());
        type(login, R.id.accountEdit, "13800000001");
        // With 13800000001 the hint turns INVISIBLE, which in Android still keeps its layout
        // space, and both fields now pass.
        assertEquals(View.INVISIBLE, phoneHint.getVisibility());
        assertTrue(button.isEnabled());
        // Clearing the password shows its own hint and disables the button, even though the
        // account is valid.
        type(login, R.id.passwordEdit, "");
        assertEquals(View.VISIBLE, passwordHint.getVisibility());
        assertFalse(button.isEnabled());
        type(login, R.id.passwordEdit, "a000000");
        assertTrue(button.isEnabled());
        // Unticking the agreement disables the button and ticking it again restores it, with both
        // fields unchanged.
        click(agreed);
        assertFalse(button.isEnabled());
        click(agreed);
        assertTrue(button.isEnabled());

        // The agreement text opens WebCheckActivity with the agreement page address in its url
        // extra.
        click(login.findViewById(R.id.dealText));
        Intent page = awaitStarted(login);
        assertEquals(WebCheckActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.health.example:8081/download/agreement.html", page.getStringExtra("url"));

        // The backend rejects a000000 for this account, so the screen shows the error dialog,
        // stays open, starts nothing and saves no mobile number.
        click(button);
        awaitAnswers();
        assertEquals("账号或密码错误", shownDialog());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SpUtils.getString("mobile"));
    }

    @Test
    public void loginSavesTheAccountWhereTheProviderReadsItAndReportsTheDevice() throws Exception {
        // logIn drives a full login, after which the account is in SpUtils.
        logIn("13800000001", "a123456");
        assertEquals("13800000001", SpUtils.getString("mobile"));
        // only the digest that the server checks is kept, not the password
        assertEquals(RsaUtils.sha512("a123456&13800000001"), SpUtils.getString("password"));
        // Other apps can read the login through this content provider URI; the row must exist and
        // carry the login, user and enterprise ids the backend returned.
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://provider.SiruiContentProvider/data"), null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("10001", row.getString(row.getColumnIndex("loginId")));
        assertEquals("30001", row.getString(row.getColumnIndex("userId")));
        assertEquals("20001", row.getString(row.getColumnIndex("enterpriseId")));
        row.close();

        // The device report is sent in the background, so the test waits until one carrying
        // deviceType reaches the backend; the filter below skips reports without that field.
        await(() -> server.deviceReports().stream().anyMatch(r -> r.has("deviceType")));
        JsonObject report = server.deviceReports().stream().filter(r -> r.has("deviceType")).findFirst().get();
        assertEquals("1", report.get("deviceType").getAsString());
        assertEquals("YOUR_APP_ID", report.get("appId").getAsString());
    }

    @Test
    public void theSavedAccountFillsTheFormOnlyOnceTheKeysAreIn() throws Exception {
        // A saved account is seeded before the screen opens, and automatic login is off, so the
        // screen can only fill in the form.
        SpUtils.put("mobile", "13800000001");
        SpUtils.put("password", RsaUtils.sha512("a123456&13800000001"));
        AutoLogin.setEnabled(false);
        YdLoginActivity login = openLogin(null);
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.accountEdit)).getText().toString());
        // Only a digest is stored, so the password field stays empty and the button stays off
        // until the user types the password.
        assertEquals("", ((EditText) login.findViewById(R.id.passwordEdit)).getText().toString());
        assertFalse(login.findViewById(R.id.loginBtn).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());

        // with automatic login on, the saved account logs in by itself
        AutoLogin.setEnabled(true);
        // A second screen opened after the switch goes straight to MainActivity without any
        // typing.
        YdLoginActivity again = openLogin(null);
        assertEquals(MainActivity.class.getName(), awaitStarted(again).getComponent().getClassName());

        // no keys: the network dialog, and the form stays empty
        server.stop();
        // The saved account is still in SpUtils here, so the empty field shows that filling the
        // form waits on the backend's answer and does not read storage alone.
        YdLoginActivity offline = openLogin(null);
        assertEquals("请检查网络后重试！", shownDialog());
        assertEquals("", ((EditText) offline.findViewById(R.id.accountEdit)).getText().toString());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void anOfferedAppUpgradeOpensTheUpgradeScreenInstead() throws Exception {
        // offeredVersion gives the seed offer the backend answers with, so these properties must
        // be set before logIn asks for the version.
        JsonObject offered = server.offeredVersion("version");
        offered.addProperty("version", "2.4.0");
        offered.addProperty("versionCompareNo", "240");
        Intent next = logIn("13800000001", "a123456");
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());
        // This upgrade screen gets type 1, whereas the launcher path in the last test gets type 2.
        // It also gets the offered name, the compare number parsed to the int 240, and the seed's
        // download URL.
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("2.4.0", next.getStringExtra("versionName"));
        assertEquals(240, next.getIntExtra("versionCode", 0));
        assertEquals(offered.get("versionUrl").getAsString(), next.getStringExtra("versionUrl"));

        // a version code that is no number: a dialog, and no screen opens
        offered.addProperty("versionCompareNo", "2.4");
        // The earlier logIn saved the account, so automatic login is switched off to make this
        // screen wait for a manual login.
        AutoLogin.setEnabled(false);
        YdLoginActivity login = openLogin(null);
        type(login, R.id.accountEdit, "13800000001");
        type(login, R.id.passwordEdit, "a123456");
        click(login.findViewById(R.id.loginBtn));
        awaitAnswers();
        // "2.4" cannot be parsed as a whole number, so the login ends in the version-code error
        // dialog and does not open the upgrade screen.
        assertEquals("药云医版本码错误", shownDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aFinishedLauncherUpgradeGoesOnToTheMainScreen() throws Exception {
        ReflectionHelpers.setField(DeviceInfo.getInstance(), "phoneModel", "A89"); // a kiosk model that runs the launcher
        YdLoginActivity login = openLogin(null);
        type(login, R.id.accountEdit, "13800000001");
        type(login, R.id.passwordEdit, "a123456");
        click(login.findViewById(R.id.loginBtn));
        // For this phone model, the first screen started after login is the upgrade screen with
        // type 2, not MainActivity.
        Intent upgrade = awaitStarted(login);
        assertEquals(2, upgrade.getIntExtra("type", 0));
        // Hands RESULT_OK back to the login screen as if the upgrade screen had finished.
        shadowOf(login).receiveResult(upgrade, Activity.RESULT_OK, null);
        // Moves the main looper's clock two seconds ahead, so work posted with a delay up to then
        // runs before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
    }
}
