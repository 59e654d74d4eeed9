package com.syroto.tyonline.ui.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.syroto.tyonline.MemberRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.ui.MainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class PersonalCentreTest extends MemberRun {
    private MainActivity main;
    private View root;

    private void enter(String phone) throws Exception {
        if (main == null) main = mainActivity();
        memberLogin(main, phone);
        root = main.getWindow().getDecorView();
    }

    /** Taps a view once the tab guard's half second and the click debounce have passed. */
    private void tap(View v) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
        await(() -> true);
    }

    private void tab(int id, final int shownView) throws Exception {
        tap(root.findViewById(id));
        await(() -> root.findViewById(shownView) != null && root.findViewById(shownView).isShown());
    }

    private ListView list(int id) {
        return (ListView) root.findViewById(id);
    }

    /** Opens the only record once the list holds this member's, not the rows an earlier member left. */
    private void openRecord(final String doctor) throws Exception {
        final ListView records = list(R.id.lv_ask_record);
        await(() -> records.getCount() == 1 && doctor.equals(((Map<?, ?>) records.getItemAtPosition(0)).get("doctorName")));
        records.performItemClick(records.getChildAt(0), 0, 0);
        await(() -> list(R.id.messageListView) != null && list(R.id.messageListView).isShown()
                && list(R.id.messageListView).getCount() > 0);
    }

    @Test
    public void tabsAreReachableAgainAndLogoutEndsTheSession() throws Exception {
        enter("13900000001");
        assertEquals("139****0001", text(root, R.id.tv_phone));
        assertEquals("张三", text(root, R.id.et_name));
        // Another main tab and back: the user-info page is in the pane again.
        View bar = (View) main.findViewById(R.id.tab5).getParent();
        tap(bar.findViewById(R.id.tab1));
        tap(bar.findViewById(R.id.tab5));
        assertNotNull(root.findViewById(R.id.et_name));
        assertTrue(root.findViewById(R.id.et_name).isShown());
        assertEquals("张三", text(root, R.id.et_name));
        tab(R.id.tab2, R.id.lv_ask_record);
        tab(R.id.tab3, R.id.contentText);
        assertEquals("暂无您的挂号记录", text(root, R.id.contentText));
        tab(R.id.tab4, R.id.health_data_group);
        tab(R.id.tab1, R.id.et_name);
        tab(R.id.tab2, R.id.lv_ask_record);
        tab(R.id.tab4, R.id.health_data_group);
        tab(R.id.tab3, R.id.contentText);
        tab(R.id.tab1, R.id.et_name);

        tap(root.findViewById(R.id.btn_logout));
        assertNull(MyApplication.getInstance().getCurrentUser());
        assertTrue(dialogText().contains("退出登录成功"));
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        assertTrue(shown instanceof OnlineFragment);
        assertTrue(main.findViewById(R.id.tab1).isSelected());
        assertNotNull("the personal tab asks for a member again", openMemberLogin(main));
    }

    @Test
    public void userInfoEditsWithNameAndAgeRulesAndSavesThroughServer() throws Exception {
        enter("13900000001");
        final View submit = root.findViewById(R.id.btn_modify_commit);
        EditText name = (EditText) root.findViewById(R.id.et_name);
        EditText age = (EditText) root.findViewById(R.id.et_age);
        assertFalse(name.isEnabled());
        assertEquals("56", age.getText().toString());
        assertEquals("男", text(root, R.id.tv_user_gender));

        tap(submit);
        assertTrue(name.isEnabled() && age.isEnabled() && root.findViewById(R.id.rg_gender).isShown());
        assertEquals("提交", text(root, R.id.btn_modify_commit));
        assertTrue(submit.isEnabled());
        for (String bad : new String[]{"张", "Li3", ""}) {
            name.setText(bad);
            assertTrue(bad, root.findViewById(R.id.tv_name_error).isShown());
            assertFalse(bad, submit.isEnabled());
        }
        name.setText("Li");
        assertFalse(root.findViewById(R.id.tv_name_error).isShown());
        for (String bad : new String[]{"0", "07", ""}) {
            age.setText(bad);
            assertTrue(bad, root.findViewById(R.id.tv_age_error).isShown());
            assertFalse(bad, submit.isEnabled());
        }
        // Leaving mid-edit and coming back ends the edit, and the button starts one again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        await(() -> true);
        assertEquals("修改", text(root, R.id.btn_modify_commit));
        assertFalse(root.findViewById(R.id.tv_age_error).isShown());
        tap(submit);
        assertTrue(submit.isEnabled());
        age.setText("7");
        assertTrue(submit.isEnabled());

        name.setText("张小三");
        age.setText("57");
        tap(root.findViewById(R.id.rb_female));
        tap(submit);
        await(() -> "修改".equals(text(root, R.id.btn_modify_commit)));
        assertEquals("张小三", text(root, R.id.et_name));
        assertEquals("57", text(root, R.id.et_age));
        assertEquals("女", text(root, R.id.tv_user_gender));
        assertFalse(name.isEnabled());
        assertEquals("0", MyApplication.getInstance().getCurrentUser().getSex());

        // A refused update leaves the member as saved.
        ((JsonObject) server.seed.getAsJsonArray("members").get(0)).addProperty("token", "ended");
        tap(submit);
        name.setText("李四");
        tap(submit);
        await(() -> dialogText().contains("会员未登录或登录已失效"));
        assertEquals("张小三", MyApplication.getInstance().getCurrentUser().getRealName());
    }

    @Test
    public void askRecordShowsChatWithDiagnosisAndBackReturnsToList() throws Exception {
        enter("13900000001");
        tab(R.id.tab2, R.id.lv_ask_record);
        await(() -> list(R.id.lv_ask_record).getChildCount() == 1);
        assertEquals("王建国", text(list(R.id.lv_ask_record).getChildAt(0), R.id.tv_record_doctor));
        openRecord("王建国");
        assertEquals(4 + 1, list(R.id.messageListView).getCount()); // the messages and the diagnosis panel
        assertEquals("王建国", text(root, R.id.doctorNameText));
        assertEquals("主述症状：头晕两天，早晨血压偏高", text(root, R.id.chiefComplaintText));
        tap(root.findViewById(R.id.lookDetailBtn));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText().contains("原发性高血压(1级)"));
        ShadowDialog.getLatestDialog().dismiss();

        tap(root.findViewById(R.id.tv_detail_title_back));
        assertTrue(list(R.id.lv_ask_record).isShown());
        assertNull(root.findViewById(R.id.messageListView));
        openRecord("王建国");
        tab(R.id.tab2, R.id.lv_ask_record); // the tab itself also brings the list back

        // A record in progress has no diagnosis panel.
        tap(root.findViewById(R.id.btn_logout));
        enter("13900000002");
        assertEquals("139****0002", text(root, R.id.tv_phone));
        tab(R.id.tab2, R.id.lv_ask_record);
        openRecord("孙丽");
        assertEquals(1, list(R.id.messageListView).getCount());
        assertNull(root.findViewById(R.id.lookDetailBtn));
        assertEquals("主述症状：下腹隐痛一周", text(root, R.id.chiefComplaintText));
    }

    @Test
    public void anUnreadableRecordListShowsTheTip() throws Exception {
        ((JsonObject) server.seed.getAsJsonArray("bloodRecords").get(0)).add("dataSource", new JsonObject());
        enter("13900000001");
        tab(R.id.tab4, R.id.health_tip_layout);
        assertFalse(list(R.id.health_data_list).isShown());
    }

    private void post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).post(form.build()).build())
                .execute().close();
    }

    @Test
    public void healthRecordsCountDeleteAfterServerAndShowTip() throws Exception {
        String insert = "/app/inner/v1/chronic/insertBloodRecord";
        post(insert, "userId", "50001", "storeId", "10001", "systolicPressure", "150", "diastolicPressure", "95", "heartRate", "80");
        post(insert, "userId", "50001", "storeId", "10001", "systolicPressure", "85", "diastolicPressure", "55", "heartRate", "66");
        enter("13900000001");
        tab(R.id.tab4, R.id.health_data_list);
        final ListView rows = list(R.id.health_data_list);
        await(() -> rows.getChildCount() == 4);
        assertEquals("您本月共测量了2次,其中1次偏低,1次偏高", text(root, R.id.total_num));
        assertEquals("03-05 20:10", text(rows.getChildAt(2), R.id.health_item_create_time));

        // Removed here only after the server confirms; one the server no longer has stays.
        post("/app/inner/v1/chronic/deleteBloodRecord", "bloodId", "b0001");
        tap(rows.getChildAt(3).findViewById(R.id.health_item_delete));
        await(() -> dialogText().contains("记录不存在"));
        assertEquals(4, rows.getCount());
        tap(rows.getChildAt(0).findViewById(R.id.health_item_delete));
        await(() -> rows.getCount() == 3);
        assertTrue(dialogText().contains("删除成功"));

        tap(root.findViewById(R.id.health_data_glucose));
        assertFalse(rows.isShown() || root.findViewById(R.id.total_num).isShown());
        tap(root.findViewById(R.id.health_data_pressure));
        await(() -> rows.isShown() && rows.getCount() == 2 && root.findViewById(R.id.total_num).isShown());

        for (int left = 1; left >= 0; left--) {
            final int n = left;
            tap(rows.getChildAt(0).findViewById(R.id.health_item_delete));
            await(() -> rows.getCount() == n);
        }
        assertTrue(root.findViewById(R.id.health_tip_layout).isShown());
        assertFalse(rows.isShown());
        tab(R.id.tab1, R.id.et_name);
        tab(R.id.tab4, R.id.health_tip_layout);
        await(() -> "您本月没有测量记录".equals(text(root, R.id.total_num)));
    }
}
