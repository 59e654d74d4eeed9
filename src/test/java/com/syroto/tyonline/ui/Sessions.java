package com.syroto.tyonline.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syroto.tyonline.AppRun;
import com.syroto.tyonline.R;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** Logins through the app's own screens, for the tests of the screens behind them. */
public final class Sessions {
    private Sessions() {
    }

    /** Logs the seeded store in on the login screen; gives the intent it opens the main screen with. */
    public static Intent storeLogin() throws Exception {
        YdLoginActivity login = Robolectric.buildActivity(YdLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEdit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.passwordEdit)).setText("a123456");
        login.findViewById(R.id.loginBtn).performClick();
        Intent[] next = new Intent[1];
        AppRun.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Store login, then the main screen opened from it and its first answers awaited. */
    public static MainActivity mainScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, storeLogin()).setup().get();
        idle(20);
        return main;
    }

    /** Logs a member in on the SMS screen opened by the intent, reading the code the SMS gateway prints. */
    public static VipLoginActivity memberLogin(Intent vipIntent, String phone) throws Exception {
        VipLoginActivity vip = Robolectric.buildActivity(VipLoginActivity.class, vipIntent).setup().get();
        ((EditText) vip.findViewById(R.id.nameEdit)).setText(phone);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(new Tee(out, printed), true));
        Matcher code;
        try {
            vip.findViewById(R.id.vcodeBtn).performClick();
            Pattern sms = Pattern.compile("SMS code for " + phone + ": (\\d+)");
            AppRun.await(() -> sms.matcher(printed.toString()).find());
            code = sms.matcher(printed.toString());
            code.find();
        } finally {
            System.setOut(out);
        }
        ((EditText) vip.findViewById(R.id.vcodeEdit)).setText(code.group(1));
        vip.findViewById(R.id.loginBtn).performClick();
        AppRun.await(vip::isFinishing);
        return vip;
    }

    /** A tab of the main screen's bar (the personal centre's own tabs share its ids). */
    public static View tab(MainActivity main, int id) {
        return ((ViewGroup) main.findViewById(R.id.id_drawerLayout)).getChildAt(2).findViewById(id);
    }

    /** The next activity the given one started of that class (earlier starts of other classes are passed over). */
    public static Intent started(android.app.Activity from, Class<?> cls) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    public static void idle(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            AppRun.await(() -> true);
            Thread.sleep(20);
        }
    }

    private static class Tee extends OutputStream {
        private final OutputStream a, b;

        Tee(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public synchronized void write(byte[] buf, int off, int len) throws java.io.IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
