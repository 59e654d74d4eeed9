package com.syroto.tyonline.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.syroto.tyonline.PageRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.data.User;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.ui.YdLoginActivity;
import com.syroto.tyonline.ui.fragment.DetectionFragment;
import com.syroto.tyonline.ui.fragment.InformationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class WebPageTest extends PageRun {

    private static WebView webView(Activity page) {
        return (WebView) ((ViewGroup) page.findViewById(R.id.containerLayout)).getChildAt(0);
    }

    private static WebActivity.JsBridge bridge(WebActivity page) {
        return (WebActivity.JsBridge) shadowOf(webView(page)).getJavascriptInterface("androidCall");
    }

    /** A call from the page's script: it comes on the WebView's own thread. */
    private static void fromPage(Runnable call) throws Exception {
        Thread bridgeThread = new Thread(call);
        bridgeThread.start();
        bridgeThread.join();
        await(() -> true);
    }

    private static void touch(View view, int action, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, y, 0));
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 50);
        touch(view, MotionEvent.ACTION_UP, 53);
    }

    /** The page the first tile of the appointment tab opens for the held member. */
    private static Intent tilePage(MainActivity main) throws Exception {
        holdMember();
        showTab(main, 1).findViewById(R.id.common1).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tilePageLoadsAndItsScriptReachesTheApp() throws Exception {
        MainActivity main = mainActivity();
        Intent open = tilePage(main);
        final WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        assertEquals("http://h5.health.example:8081/register", shadowOf(webView(page)).getLastLoadedUrl());
        // links of the page's own site load in it; another site's page doesn't get the app's interface
        shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), "http://other.example/page");
        assertEquals("http://h5.health.example:8081/register", shadowOf(webView(page)).getLastLoadedUrl());
        shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), "http://h5.health.example:8081/expert");
        assertEquals("http://h5.health.example:8081/expert", shadowOf(webView(page)).getLastLoadedUrl());

        final WebActivity.JsBridge bridge = bridge(page);
        final String[] answers = new String[3];
        fromPage(() -> {
            answers[0] = bridge.getConfigInfo();
            answers[1] = bridge.getPassKey();
            answers[2] = bridge.getConfigInfo();
        });
        String kept = server.seed.getAsJsonArray("members").get(0).getAsJsonObject().get("passKey").getAsString();
        assertEquals(null, answers[0]);
        assertEquals(kept, answers[1]);
        assertEquals(kept, MyApplication.getInstance().getCurrentUser().getPassKey());
        assertEquals(kept, answers[2]);
        User member = MyApplication.getInstance().getCurrentUser();
        MyApplication.getInstance().setCurrentUser(null);
        fromPage(() -> answers[1] = bridge.getPassKey());
        assertEquals("", answers[1]);
        MyApplication.getInstance().setCurrentUser(member);

        fromPage(() -> bridge.switchPage("3"));
        assertTrue(page.isFinishing());
        shadowOf(main).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        await(() -> true);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof DetectionFragment);

        WebActivity tapped = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        tap(tapped.findViewById(R.id.backImg));
        assertTrue(tapped.isFinishing());
        WebActivity closing = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        fromPage(bridge(closing)::close);
        assertTrue(closing.isFinishing());
        WebActivity personal = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        personal.findViewById(R.id.iv_go_to_personal).performClick();
        await(() -> true);
        assertTrue(personal.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof InformationFragment);
    }

    @Test
    public void agreementPageOpensBeforeAStoreLoginAndItsBackButtonClosesOnATapNotADrag() throws Exception {
        final YdLoginActivity login = Robolectric.buildActivity(YdLoginActivity.class).setup().get();
        login.findViewById(R.id.dealText).performClick();
        final Intent[] open = new Intent[1];
        await(() -> (open[0] = shadowOf(login).getNextStartedActivity()) != null);
        ActivityController<WebCheckActivity> controller = Robolectric.buildActivity(WebCheckActivity.class, open[0]).create();
        WebCheckActivity page = controller.get();
        assertEquals(open[0].getStringExtra("url"), shadowOf(webView(page)).getLastLoadedUrl());
        WebCheckActivity.JsBridge bridge = (WebCheckActivity.JsBridge) shadowOf(webView(page)).getJavascriptInterface("androidCall");
        assertEquals("用户未登录!", bridge.getConfigInfo());
        assertEquals("", bridge.getPassKey());
        controller.start().resume().visible();
        View back = page.findViewById(R.id.backImg);
        touch(back, MotionEvent.ACTION_DOWN, 100);
        touch(back, MotionEvent.ACTION_MOVE, 180);
        touch(back, MotionEvent.ACTION_UP, 180);
        assertFalse(page.isFinishing());
        assertEquals(12 + 80, ((RelativeLayout.LayoutParams) back.getLayoutParams()).topMargin);
        tap(back);
        assertTrue(page.isFinishing());
    }
}
