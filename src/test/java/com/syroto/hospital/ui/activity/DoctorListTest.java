package com.syroto.hospital.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syroto.hospital.chat.constant.InquiryTypeEnum;
import com.syroto.hospital.ui.model.DoctorInfo;
import com.syroto.tyonline.AppRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.ui.Sessions;
import com.syroto.tyonline.ui.VipLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class DoctorListTest extends AppRun {
    private static final int[] TABS = {R.id.ll_int, R.id.ll_obs, R.id.ll_ent, R.id.ll_tcm, R.id.ll_pet, R.id.ll_others};

    private static RecyclerView list(DoctorSelectedActivity a) {
        return a.findViewById(R.id.doctorRecyclerView);
    }

    /** The doctors' names on the cards, then the footer's shown state in brackets (scrolled to the end). */
    private static List<String> rows(DoctorSelectedActivity a) {
        List<String> rows = new ArrayList<>();
        View footer = footer(a);
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView name = row.findViewById(R.id.doctorNameText);
            if (name != null) {
                rows.add(name.getText().toString());
            }
        }
        rows.add("[" + footerText(footer) + "]");
        return rows;
    }

    /** The shown state view of the footer row, or null; the list is scrolled to its end. */
    private static View footer(DoctorSelectedActivity a) {
        RecyclerView rv = list(a);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup footer = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.doctorNameText) == null) footer = (ViewGroup) rv.getChildAt(i);
        }
        for (int i = 0; i < footer.getChildCount(); i++) {
            if (footer.getChildAt(i).getVisibility() == View.VISIBLE) return footer.getChildAt(i);
        }
        return null;
    }

    private static String footerText(View state) {
        if (!(state instanceof TextView || state instanceof ViewGroup)) return "";
        if (state instanceof TextView) return ((TextView) state).getText().toString();
        String text = "";
        for (int i = 0; i < ((ViewGroup) state).getChildCount(); i++) text += footerText(((ViewGroup) state).getChildAt(i));
        return text;
    }

    private static View card(DoctorSelectedActivity a, String doctor) {
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.doctorNameText);
            if (name != null && doctor.equals(name.getText().toString())) return rv.getChildAt(i);
        }
        throw new AssertionError("no card of " + doctor);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.tv_content)).getText().toString() : null;
    }

    private DoctorSelectedActivity open(MainActivity main, int quickEntry) throws Exception {
        main.findViewById(quickEntry).performClick();
        Intent intent = Sessions.started(main, DoctorSelectedActivity.class);
        DoctorSelectedActivity a = Robolectric.buildActivity(DoctorSelectedActivity.class, intent).setup().visible().get();
        Sessions.idle(10);
        return a;
    }

    @Test
    public void quickEntriesOpenTheirDepartmentAndTabsReload() throws Exception {
        MainActivity main = Sessions.mainScreen();
        int[] entries = {R.id.quick_rl_1, R.id.quick_rl_2, R.id.quick_rl_3, R.id.quick_rl_4, R.id.quick_rl_5, R.id.quick_rl_6};
        String[] first = {"王建国", "孙丽", "周伟", "吴桂兰", "郑浩", "冯静"};
        for (int i = 0; i < entries.length; i++) {
            DoctorSelectedActivity a = open(main, entries[i]);
            assertTrue(a.findViewById(i).isSelected()); // the tabs' ids are their indexes
            assertEquals(first[i], rows(a).get(0));
            a.finish();
        }

        DoctorSelectedActivity a = open(main, R.id.quick_rl_2);
        assertEquals("[孙丽, [没有更多医生了]]", rows(a).toString());
        for (int i : new int[]{0, 5, 3, 0}) {
            a.findViewById(i).performClick();
            Sessions.idle(10);
            assertEquals(first[i], rows(a).get(0));
            assertTrue(a.findViewById(i).isSelected());
        }
        assertEquals("[王建国, 李秀英, 陈志强, 刘芳, [点击加载更多]]", rows(a).toString());
    }

    @Test
    public void pagesLoadThroughTheFooterAndGoTopScrollsBack() throws Exception {
        DoctorSelectedActivity a = open(Sessions.mainScreen(), R.id.quick_rl_1);
        assertEquals("[王建国, 李秀英, 陈志强, 刘芳, [点击加载更多]]", rows(a).toString());

        // Server gone: the next page fails; back, the retry loads it and the last page ends the list.
        server.stop();
        footer(a).performClick();
        await(() -> "[加载失败，点击重试]".equals(rows(a).get(4)));
        server = BackendServer.start();
        System.setProperty(HttpClient.BASE_OVERRIDE_PROPERTY, server.baseUrl());
        footer(a).performClick();
        await(() -> rows(a).size() == 6);
        assertEquals("[王建国, 李秀英, 陈志强, 刘芳, 赵明, [没有更多医生了]]", rows(a).toString());
        footer(a).performClick();
        Sessions.idle(5);
        assertEquals(6, rows(a).size());

        // Other departments: thirteen doctors over four pages; the go-top button shows once scrolled
        // down and takes the list back to its top.
        a.findViewById(5).performClick();
        Sessions.idle(10);
        for (int page = 2; page <= 4; page++) {
            footer(a).performClick();
            Sessions.idle(10);
        }
        List<String> all = rows(a);
        assertEquals("[没有更多医生了]", all.get(all.size() - 1));
        View goTop = a.findViewById(R.id.iv_go_top);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, goTop.getVisibility());
        goTop.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, goTop.getVisibility());
        assertEquals("冯静", ((TextView) list(a).getChildAt(0).findViewById(R.id.doctorNameText)).getText().toString());
    }

    @Test
    public void cardButtonsRunTheChecksAndTheHeaderLeaves() throws Exception {
        MainActivity main = Sessions.mainScreen();
        DoctorSelectedActivity a = open(main, R.id.quick_rl_1);
        assertEquals("医生离线", ((TextView) card(a, "刘芳").findViewById(R.id.tv_doctor_ready_for_consult)).getText().toString());
        Object[][] cases = {
                {"刘芳", R.id.textChatLayout, "该医生已离线，请选择其他医生"},
                {"陈志强", R.id.videoChatLayout, "该医生暂停接诊，请选择其他医生"},
                {"李秀英", R.id.videoChatLayout, "该医生视频问诊未开启，请联系客服"},
        };
        for (Object[] c : cases) {
            card(a, (String) c[0]).findViewById((Integer) c[1]).performClick();
            assertEquals(c[2], dialogText());
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertNull(Sessions.started(a, DoctorDetailActivity.class));
        card(a, "李秀英").findViewById(R.id.textChatLayout).performClick();
        Intent detail = Sessions.started(a, DoctorDetailActivity.class);
        assertEquals("李秀英", ((DoctorInfo) detail.getSerializableExtra("doctor")).getDoctorName());
        assertEquals(InquiryTypeEnum.typeText, detail.getSerializableExtra("type"));

        // Members: an open inquiry is offered to be continued in the personal centre, else the detail.
        Sessions.memberLogin(new Intent(a, VipLoginActivity.class), "13900000002");
        card(a, "王建国").findViewById(R.id.videoChatLayout).performClick();
        await(() -> "您有问诊进行中，请勿重复问诊".equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent back = Sessions.started(a, MainActivity.class);
        assertEquals(4, back.getIntExtra("MAIN_SHOW_SPECIFIC_TAB_KEY", -1));
        assertEquals(1, back.getIntExtra("PERSONAL_SHOW_SPECIFIC_TAB_KEY", -1));
        Sessions.memberLogin(new Intent(a, VipLoginActivity.class), "13900000001");
        card(a, "王建国").findViewById(R.id.videoChatLayout).performClick();
        await(() -> Sessions.started(a, DoctorDetailActivity.class) != null);

        // The return button goes back to the main screen; the personal button closes the list.
        a.findViewById(R.id.iv_return).performClick();
        assertNotNull(Sessions.started(a, MainActivity.class));
        DoctorSelectedActivity b = open(main, R.id.quick_rl_1);
        b.findViewById(R.id.iv_go_to_personal).performClick();
        Sessions.idle(2);
        assertTrue(b.isFinishing());
    }
}
