/*
 * Robolectric tests of the blood pressure entry screen in a landscape 1024×600 configuration. They
 * cover the route from the main tab through member login, the last result shown for a member, the
 * history and change-user actions, and the jump straight to measuring for a member without a
 * result.
 */
package com.syroto.bluetooth;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.syroto.tyonline.R;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.ui.VipLoginActivity;
import com.syroto.tyonline.ui.fragment.InformationFragment;
import com.syroto.tyonline.ui.fragment.personalcenter.HealthRecordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class BloodPressureTest extends MemberRun {

    @Test
    public void detectionTabOpensMemberLoginThenPressureScreen() throws Exception {
        // Logged out, the first tap on the detection entry must open member login for a result
        // with request code 10. After login, the same tap must open the pressure screen.
        MainActivity main = store();
        main.findViewById(R.id.tab3).performClick();
        await(() -> main.findViewById(R.id.detection_blood_pressure) != null);
        main.findViewById(R.id.detection_blood_pressure).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VipLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(10, login.requestCode);

        login("13900000001");
        // Runs the main-looper work posted up to five seconds ahead, so work queued by login
        // finishes before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        main.findViewById(R.id.detection_blood_pressure).performClick();
        assertEquals(BloodPressureActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pressureScreenShowsLastResultAndLeadsToHistoryAndLogin() throws Exception {
        // The member logs in before setup, so the main screen starts with that member already set.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                store().getIntent());
        login("13900000001");
        main.setup();
        BloodPressureActivity bp = open();
        assertEquals("张三", text(bp, R.id.blood_pressure_user));
        assertEquals("128/82", text(bp, R.id.systolic_pressure_result));
        assertEquals("72", text(bp, R.id.heart_rate_result));
        assertEquals("测量时间：2024-03-05 20:10:00", text(bp, R.id.detection_date_time));
        assertEquals("血压正常", text(bp, R.id.blood_pressure_result_desc));
        assertEquals("正常高值血压", text(bp, R.id.detection_result));
        assertTrue(text(bp, R.id.detection_tip).startsWith("血压处于正常高值"));
        // The result image must come from the drawable for this category.
        assertEquals(R.drawable.detection_result_midd, shadowOf(((ImageView) bp.findViewById(
                R.id.detection_result_image)).getDrawable()).getCreatedFromResId());

        // History: the single main screen gets the intent and shows the personal centre's health records.
        bp.findViewById(R.id.history).performClick();
        Intent history = shadowOf(bp).getNextStartedActivity();
        assertTrue(bp.isFinishing());
        ActivityInfo info = bp.getPackageManager().getActivityInfo(history.getComponent(), 0);
        // The launch mode is checked first, because with singleTask the intent reaches the
        // existing main screen through newIntent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        main.newIntent(history);
        await(() -> true);
        Fragment personal = main.get().getSupportFragmentManager().findFragmentById(R.id.frame_content);
        assertTrue(personal instanceof InformationFragment);
        assertNotNull(personal.getFragmentManager().findFragmentByTag(HealthRecordFragment.TAG));

        BloodPressureActivity again = open();
        again.findViewById(R.id.blood_pressure_change_user).performClick();
        assertEquals(VipLoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Change user must open login and finish both the pressure screen and the main screen.
        assertTrue(again.isFinishing() && main.get().isFinishing());
    }

    @Test
    public void memberWithoutResultGoesStraightToMeasuring() throws Exception {
        store();
        login("13900000002");
        BloodPressureActivity bp = open();
        assertTrue(bp.isFinishing());
        assertEquals(DetectionActivity.class.getName(),
                shadowOf(bp).getNextStartedActivity().getComponent().getClassName());
    }
}
