/*
 * Tests the member login reached from the main screen, using MemberRun's helpers and backend. One
 * test logs a member in by SMS code and checks the stored user and the masked phone number. It
 * also checks that a later request naming no member is answered with that member's records.
 * Another walks through the phone, code and agreement rules that enable the login button, plus the
 * 120-second resend countdown. The last checks that a wrong code sets no user and that the
 * agreement text opens a web page.
 */
package com.syroto.tyonline.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.syroto.tyonline.MemberRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.tyonline.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class VipLoginTest extends MemberRun {

    @Test
    public void memberLogsInWithPrintedCodeAndTokenGoesWithLaterRequests() throws Exception {
        MainActivity main = mainActivity();
        memberLogin(main, "13900000001");
        assertEquals("张三", MyApplication.getInstance().getCurrentUser().getRealName());
        assertEquals("50001", MyApplication.getInstance().getCurrentUser().getPatientId());
        // The phone number is shown with its middle four digits masked, so 13900000001 becomes
        // 139****0001.
        assertEquals("139****0001", text(main.getWindow().getDecorView(), R.id.tv_phone));

        // A later request naming no member reaches the member's records through the stored token.
        final String[] answer = new String[1];
        HttpClient.newRequest("https://api.hospital.example:8081/app/inner/v1/inquiry/recordList")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        answer[0] = response;
                    }
                });
        await(() -> answer[0] != null);
        // The response itself is the failure message, so a wrong answer is shown in full.
        assertTrue(answer[0], answer[0].contains("\"000000\"") && answer[0].contains("IQ202403020001"));
    }

    @Test
    public void phoneCodeAndAgreementRulesGateLogin() throws Exception {
        MainActivity main = mainActivity();
        final VipLoginActivity vip = openMemberLogin(main);
        Button login = (Button) vip.findViewById(R.id.loginBtn);
        final Button vcode = (Button) vip.findViewById(R.id.vcodeBtn);
        int hint = R.id.phoneNumErrorText;

        // Ten digits typed before any full number leave the hint hidden, unlike the store login
        // form.
        type(vip, R.id.nameEdit, "1390000000");
        assertFalse(vip.findViewById(hint).isShown());
        // Eleven digits starting with 2 show the format hint, and tapping the code button then
        // sends nothing, so the backend holds no code for that number.
        type(vip, R.id.nameEdit, "23900000001");
        assertTrue(vip.findViewById(hint).isShown());
        assertEquals("手机号码格式不正确", text(vip.getWindow().getDecorView(), hint));
        vcode.performClick();
        await(() -> true);
        assertNull(server.smsCode("23900000001"));
        type(vip, R.id.nameEdit, "13900000001");
        assertFalse(vip.findViewById(hint).isShown());
        // Once a full number has been entered, a short one brings the hint back.
        type(vip, R.id.nameEdit, "1390000000");
        assertTrue("hint returns once checking began", vip.findViewById(hint).isShown());
        type(vip, R.id.nameEdit, "13900000001");

        // A valid number starts the countdown at 120 seconds and disables the code button until it
        // ends.
        vcode.performClick();
        await(() -> vcode.getText().toString().equals("120秒后重新获取"));
        assertFalse(vcode.isEnabled());
        // Typing a digit and deleting it shows the code hint and keeps login disabled; the code
        // the backend sent then enables it.
        type(vip, R.id.vcodeEdit, "1");
        type(vip, R.id.vcodeEdit, "");
        assertTrue(vip.findViewById(R.id.vcodeErrorText).isShown());
        assertFalse(login.isEnabled());
        type(vip, R.id.vcodeEdit, server.smsCode("13900000001"));
        assertTrue(login.isEnabled());
        // The agreement box turns the login button off and on again, just as on the store login.
        vip.findViewById(R.id.dealCheckImg).performClick();
        await(() -> true);
        assertFalse("agreement unticked", login.isEnabled());
        vip.findViewById(R.id.dealCheckImg).performClick();
        await(() -> true);
        assertTrue(login.isEnabled());

        // Idling 121 seconds, one past the countdown, restores the button's label and enables it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(vcode.isEnabled());
        assertEquals("获取验证码", vcode.getText().toString());
    }

    @Test
    public void wrongCodeShowsServerMessageAndAgreementOpensWebPage() throws Exception {
        MainActivity main = mainActivity();
        final VipLoginActivity vip = openMemberLogin(main);
        type(vip, R.id.nameEdit, "13900000001");
        vip.findViewById(R.id.vcodeBtn).performClick();
        await(() -> server.smsCode("13900000001") != null);
        // Picks a code sure to differ from the one sent: 111111 when the backend sent 000000,
        // otherwise 000000.
        type(vip, R.id.vcodeEdit, "000000".equals(server.smsCode("13900000001")) ? "111111" : "000000");
        vip.findViewById(R.id.loginBtn).performClick();
        // The backend's message appears in a dialog, the screen stays open, and no current user is
        // set.
        await(() -> dialogText().contains("验证码错误或已过期"));
        assertFalse(vip.isFinishing());
        assertNull(MyApplication.getInstance().getCurrentUser());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        vip.findViewById(R.id.dealText).performClick();
        final Intent[] next = new Intent[1];
        // Started intents are pulled until one targets WebActivity, which skips any other activity
        // started before it.
        await(() -> (next[0] = shadowOf(vip).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(WebActivity.class.getName()));
        assertEquals("http://www.health.example:8081/download/agreement.html", next[0].getStringExtra("url"));
        assertTrue(next[0].getBooleanExtra("show_back_btn", false));
        // Building WebActivity from that intent checks that the page opens and does not finish at
        // once.
        Activity web = org.robolectric.Robolectric.buildActivity(WebActivity.class, next[0]).setup().get();
        assertFalse(web.isFinishing());
    }
}
