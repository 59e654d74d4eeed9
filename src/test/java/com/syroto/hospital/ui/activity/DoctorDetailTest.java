package com.syroto.hospital.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a hot doctor's button on the online tab and opens the detail screen it starts. */
    private static DoctorDetailActivity openFromOnlineTab(MainActivity main, int card, int button) throws Exception {
        ((ViewGroup) main.findViewById(R.id.ll_popular_doctor_list_container_1)).getChildAt(card).findViewById(button).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = Sessions.started(main, DoctorDetailActivity.class)) != null);
        DoctorDetailActivity detail = Robolectric.buildActivity(DoctorDetailActivity.class, next[0]).setup().get();
        Sessions.idle(2);
        return detail;
    }

    @Test
    public void memberSeesDoctorAndFilledFormThenGoesToPersonalCentre() throws Exception {
        MainActivity main = Sessions.mainScreen();
        Sessions.memberLogin(new Intent(main, VipLoginActivity.class), "13900000001");
        DoctorDetailActivity d = openFromOnlineTab(main, 2, R.id.videoChatLayout);

        assertEquals("视频问诊", text(d, R.id.tv_consult_type));
        assertEquals("孙丽", text(d, R.id.doctorNameText));
        assertEquals("主任医师", text(d, R.id.positionText));
        assertEquals("妇产科", text(d, R.id.tv_department_name));
        assertEquals("市妇幼保健院", text(d, R.id.tv_hospital_name));
        assertEquals("已问诊241次", text(d, R.id.tv_doctor_consult_count));
        assertEquals("当前排队1人", text(d, R.id.tv_doctor_line_up));
        assertEquals("擅长：妇科炎症、孕期保健", text(d, R.id.tv_doctor_good_at));
        assertEquals("妇产科临床工作十八年", text(d, R.id.introduceText));

        assertEquals("张三", text(d, R.id.et_start_consult_name_content));
        assertEquals("13900000001", text(d, R.id.et_start_consult_phone_content));
        assertEquals("56", text(d, R.id.et_start_consult_age_content));
        assertTrue(d.findViewById(R.id.btn_male).isSelected());
        assertFalse(d.findViewById(R.id.btn_female).isSelected());
        assertEquals(View.GONE, d.findViewById(R.id.ll_start_consult_login_switch).getVisibility());

        d.findViewById(R.id.iv_go_to_personal).performClick();
        Sessions.idle(5);
        assertTrue(d.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof InformationFragment);
    }

    @Test
    public void withoutMemberTheFormIsEmptyAndThePersonalButtonAsksForLogin() throws Exception {
        MainActivity main = Sessions.mainScreen();
        DoctorDetailActivity d = openFromOnlineTab(main, 1, R.id.textChatLayout);
        assertEquals("图文问诊", text(d, R.id.tv_consult_type));
        assertEquals("王建国", text(d, R.id.doctorNameText));
        assertEquals("可立即问诊", text(d, R.id.tv_doctor_line_up));
        assertEquals("", text(d, R.id.et_start_consult_name_content));
        assertFalse(d.findViewById(R.id.btn_male).isSelected() || d.findViewById(R.id.btn_female).isSelected());
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_start_consult_login_switch).getVisibility());

        d.findViewById(R.id.iv_go_to_personal).performClick();
        Sessions.idle(5);
        assertTrue(d.isFinishing());
        assertNotNull(Sessions.started(main, VipLoginActivity.class));
    }
}
