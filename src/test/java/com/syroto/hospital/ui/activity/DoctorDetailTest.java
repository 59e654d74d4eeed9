/*
 * Tests the doctor detail screen opened from a hot doctor's consult buttons on the main screen. It
 * shows the consult type and the doctor's details. A logged-in member prefills the consult form
 * and hides the login switch. Without a member, the personal button closes the detail and the main
 * screen starts the member login. With a member, it closes the detail and the main screen shows
 * the personal centre.
 */
package com.syroto.hospital.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.syroto.tyonline.AppRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.ui.Sessions;
import com.syroto.tyonline.ui.VipLoginActivity;
import com.syroto.tyonline.ui.fragment.InformationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class DoctorDetailTest extends AppRun {

    /** Taps a hot doctor's button on the online tab and opens the detail screen it starts. */
    private static DoctorDetailActivity open(MainActivity main, int card, int button) throws Exception {
        // Taps the given button on the given hot doctor card; the resulting start intent is then
        // used to build the detail activity.
        Sessions.hotDoctor(main, card).findViewById(button).performClick();
        // A one-element array lets the lambda store the intent it finds, since locals used in
        // lambdas must be effectively final.
        Intent[] next = new Intent[1];
        // Polled, because the start may follow asynchronous work.
        await(() -> (next[0] = Sessions.started(main, DoctorDetailActivity.class)) != null);
        return Robolectric.buildActivity(DoctorDetailActivity.class, next[0]).setup().get();
    }

    @Test
    public void detailShowsDoctorAndFormFromMemberAndPersonalButtonLeaves() throws Exception {
        MainActivity main = Sessions.mainScreen();
        // Card 1's text chat button, with no member: the name field is empty and the login switch
        // is visible.
        DoctorDetailActivity d = open(main, 1, R.id.textChatLayout);
        assertEquals("图文问诊", Sessions.text(d, R.id.tv_consult_type));
        assertEquals("王建国", Sessions.text(d, R.id.doctorNameText));
        assertEquals("可立即问诊", Sessions.text(d, R.id.tv_doctor_line_up));
        assertEquals("", Sessions.text(d, R.id.et_start_consult_name_content));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_start_consult_login_switch).getVisibility());
        // No member: the personal button closes the detail and the main screen asks for a login.
        d.findViewById(R.id.iv_go_to_personal).performClick();
        Sessions.idle(3);
        assertTrue(d.isFinishing());
        // The main screen has started the member login screen.
        assertNotNull(Sessions.started(main, VipLoginActivity.class));

        Sessions.memberLogin(new Intent(main, VipLoginActivity.class), "13900000001");
        d = open(main, 2, R.id.videoChatLayout);
        assertEquals("视频问诊", Sessions.text(d, R.id.tv_consult_type));
        // The two arrays pair by index: doctor[i] is the expected text of views[i].
        String[] doctor = {"孙丽", "主任医师", "妇产科", "市妇幼保健院", "已问诊241次", "当前排队1人", "擅长：妇科炎症、孕期保健", "妇产科临床工作十八年"};
        int[] views = {R.id.doctorNameText, R.id.positionText, R.id.tv_department_name, R.id.tv_hospital_name,
                R.id.tv_doctor_consult_count, R.id.tv_doctor_line_up, R.id.tv_doctor_good_at, R.id.introduceText};
        for (int i = 0; i < views.length; i++) {
            assertEquals(doctor[i], Sessions.text(d, views[i]));
        }
        // Member 13900000001 prefills name, phone, age 56 and male, and the login switch is gone.
        assertEquals("张三", Sessions.text(d, R.id.et_start_consult_name_content));
        assertEquals("13900000001", Sessions.text(d, R.id.et_start_consult_phone_content));
        assertEquals("56", Sessions.text(d, R.id.et_start_consult_age_content));
        assertTrue(d.findViewById(R.id.btn_male).isSelected());
        assertFalse(d.findViewById(R.id.btn_female).isSelected());
        assertEquals(View.GONE, d.findViewById(R.id.ll_start_consult_login_switch).getVisibility());
        // Delete removes selected text of the description.
        EditText description = d.findViewById(R.id.et_start_consult_description_content);
        description.setText("头痛三天");
        // Selecting the first two characters and sending DEL removes just them.
        description.setSelection(0, 2);
        description.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("三天", description.getText().toString());
        // A member: the personal button leaves for the personal centre.
        d.findViewById(R.id.iv_go_to_personal).performClick();
        Sessions.idle(3);
        assertTrue(d.isFinishing());
        // The main screen's content frame now holds the information fragment.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof InformationFragment);
    }
}
