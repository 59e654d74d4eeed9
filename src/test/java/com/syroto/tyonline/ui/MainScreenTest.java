/*
 * Exercises the main screen after a store login made through Sessions. It covers switching the
 * bottom tabs and the fragment each one shows, and how the personal tab depends on a logged-in
 * member. It also covers what the screen sets up on start: the config pack, the heartbeat alarm,
 * the launcher's float-button broadcast, and the member and store logout broadcasts. Sessions.idle
 * follows each click or broadcast so the main looper and background answers run before the
 * asserts.
 */
package com.syroto.tyonline.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.syroto.tyonline.AppRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.broadcast.UpdateReceiver;
import com.syroto.tyonline.ui.floating.FloatingImageView;
import com.syroto.tyonline.ui.fragment.AppointmentFragment;
import com.syroto.tyonline.ui.fragment.DetectionFragment;
import com.syroto.tyonline.ui.fragment.InformationFragment;
import com.syroto.tyonline.ui.fragment.OnlineFragment;
import com.syroto.tyonline.ui.fragment.ServiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class MainScreenTest extends AppRun {

    /**
     * The fragment in the content frame, which is the page of the selected tab.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    @Test
    public void tabsSwitchBackAndForthAndPersonalTabAsksForMember() throws Exception {
        MainActivity main = Sessions.mainScreen();
        assertTrue(shown(main) instanceof OnlineFragment);
        // Paired by index with expected. The clicks go forward and then back, so each page is both
        // entered fresh and returned to; for example, tab3 a second time must show
        // DetectionFragment again.
        int[] tabs = {R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab1, R.id.tab3, R.id.tab2, R.id.tab1};
        Class<?>[] expected = {AppointmentFragment.class, DetectionFragment.class, ServiceFragment.class,
                OnlineFragment.class, DetectionFragment.class, AppointmentFragment.class, OnlineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            Sessions.tab(main, tabs[i]).performClick();
            Sessions.idle(3);
            assertEquals(expected[i], shown(main).getClass());
            // The clicked tab also has to be marked selected, not only swap the page.
            assertTrue(Sessions.tab(main, tabs[i]).isSelected());
        }

        // No member: the personal tab opens the member login; backing out returns to the first tab.
        Sessions.tab(main, R.id.tab5).performClick();
        Intent vip = Sessions.started(main, VipLoginActivity.class);
        assertNotNull(vip);
        // A cancelled member login must drop the screen back to OnlineFragment rather than leave
        // it on the personal tab.
        shadowOf(main).receiveResult(vip, Activity.RESULT_CANCELED, null);
        Sessions.idle(3);
        assertTrue(shown(main) instanceof OnlineFragment);

        // With a member held, the same tab shows the personal centre, back and forth.
        Sessions.tab(main, R.id.tab5).performClick();
        vip = Sessions.started(main, VipLoginActivity.class);
        Sessions.memberLogin(vip, "13900000001");
        // Now that a member is held, the OK result makes the personal tab show
        // InformationFragment.
        shadowOf(main).receiveResult(vip, Activity.RESULT_OK, null);
        Sessions.idle(5);
        assertTrue(shown(main) instanceof InformationFragment);
        Sessions.tab(main, R.id.tab1).performClick();
        Sessions.idle(3);
        Sessions.tab(main, R.id.tab5).performClick();
        Sessions.idle(3);
        // Leaving for tab1 and coming back must show the personal centre again.
        assertTrue(shown(main) instanceof InformationFragment);
    }

    @Test
    public void startLoadsConfigSetsHeartbeatAndAnswersBroadcasts() throws Exception {
        MainActivity main = Sessions.mainScreen();
        Application app = RuntimeEnvironment.getApplication();

        // The config loaded on start names the first tab. After it is set to null, the config
        // broadcast must load it again, checked through the second tab.
        assertEquals("预约挂号", MyApplication.getInstance().getConfigBean(0).getTabName());
        MyApplication.getInstance().setConfigPack(null);
        app.sendBroadcast(new Intent("action.to.get.yd.config"));
        Sessions.idle(10);
        assertEquals("专家门诊", MyApplication.getInstance().getConfigBean(1).getTabName());

        // Only the next scheduled alarm is checked: a 300 second repeat whose PendingIntent
        // targets UpdateReceiver.
        ShadowAlarmManager.ScheduledAlarm beat = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(300 * 1000L, beat.interval);
        assertEquals(UpdateReceiver.class.getName(),
                shadowOf(beat.operation).getSavedIntent().getComponent().getClassName());

        // The launcher shows and hides the float button of the bound service.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // isVisible 2 adds the float button as a window view and 1 removes it. The button is taken
        // as the last view added.
        app.sendBroadcast(new Intent("com.sirui.srlauncher.controller.HideBackButton").putExtra("isVisible", 2));
        Sessions.idle(2);
        List<View> shown = windows.getViews();
        View button = shown.isEmpty() ? null : shown.get(shown.size() - 1);
        assertTrue(button instanceof FloatingImageView);
        app.sendBroadcast(new Intent("com.sirui.srlauncher.controller.HideBackButton").putExtra("isVisible", 1));
        Sessions.idle(2);
        assertFalse(windows.getViews().contains(button));

        // Only senders with the app's signature permission reach the logouts; the launcher's action stays open.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("action.to.yd.login")) {
                assertEquals(MainActivity.ACTION_PERMISSION, receiver.broadcastPermission);
            } else if (receiver.intentFilter.hasAction("com.sirui.srlauncher.controller.HideBackButton")) {
                assertNull(receiver.broadcastPermission);
            }
        }

        // Member login again: the member is dropped and the login opened.
        app.sendBroadcast(new Intent("action.to.login"));
        Sessions.idle(2);
        assertNull(MyApplication.getInstance().getCurrentUser());
        // Sessions.started passes over other starts, so earlier activity starts cannot hide this
        // one.
        assertNotNull(Sessions.started(main, VipLoginActivity.class));

        // Store login again: the server's reason is shown and the store login opened.
        app.sendBroadcast(new Intent("action.to.yd.login").putExtra("errDesc", "药店登录已失效"));
        Sessions.idle(2);
        // The errDesc extra is shown unchanged as the dialog text.
        assertEquals("药店登录已失效", Sessions.dialogText());
        assertNotNull(Sessions.started(main, YdLoginActivity.class));
        main.finish();
    }
}
