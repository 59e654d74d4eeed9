package com.syroto.tyonline;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.ui.YdLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import backend.BackendServer;
import host.StartApp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh backend stand-in on loopback, as the README's setting does. */
public abstract class AppRun {
    /**
     * Static so Sessions and the static helpers can reach it; startServer replaces it before every
     * test.
     */
    public static BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Started first: the override below needs this server's base URL.
        server = BackendServer.start();
        // Points HttpClient at this server, so every request the app makes in the test reaches it.
        System.setProperty(HttpClient.BASE_OVERRIDE_PROPERTY, server.baseUrl());
        StartApp.prepareDevice(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        // ButterKnife's click debouncing is static and re-armed by a posted message: a click left
        // pending at the end of a test would swallow the next test's clicks.
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared before the server stops, so no later request is sent to a closed address.
        System.clearProperty(HttpClient.BASE_OVERRIDE_PROPERTY);
        server.stop();
    }

    /** Logs the seeded store in on the login screen; gives the intent it opens the main screen with. */
    public static Intent storeLogin() throws Exception {
        final YdLoginActivity login = Robolectric.buildActivity(YdLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEdit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.passwordEdit)).setText("a123456");
        login.findViewById(R.id.loginBtn).performClick();
        final Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it polled. getNextStartedActivity consumes the
        // intent, so the first non-null read is the one kept.
        await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Waits for the main screen's first answers, the settings and the store's QR code: a tab
     * switched before the QR code arrives drops its answer.
     */
    public static void awaitMainScreen(MainActivity main) throws Exception {
        final ImageView qrCode = (ImageView) main.findViewById(R.id.iv_scan_code);
        // The view starts on this placeholder, so a different intrinsic width means the store's QR
        // code has replaced it.
        final int placeholderWidth = main.getResources().getDrawable(R.drawable.ic_qr_code).getIntrinsicWidth();
        await(() -> ReflectionHelpers.getField(MyApplication.getInstance(), "configPack") != null
                && qrCode.getDrawable().getIntrinsicWidth() != placeholderWidth);
    }

    /** Runs the main looper until the condition holds: answers arrive on OkHttp's threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 10000 ms. The condition is checked after each idle, so one that already
        // holds returns after one pass.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The pause gives OkHttp's threads time to post their answers before the next idle.
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }
}
