package com.syroto.tyonline;

import android.os.Looper;

import com.syroto.tyonline.http.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;
import host.StartApp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh backend stand-in on loopback, as the README's setting does. */
public abstract class AppRun {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        System.setProperty(HttpClient.BASE_OVERRIDE_PROPERTY, server.baseUrl());
        StartApp.prepareDevice(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        System.clearProperty(HttpClient.BASE_OVERRIDE_PROPERTY);
        server.stop();
    }

    /** Runs the main looper until the condition holds: answers arrive on OkHttp's threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }
}
