/*
 * Tests the doctor list screen reached from the main screen's six quick entries. Department tabs
 * reload the list, and pages load through a footer row that offers more, a retry or the end. A
 * page still pending when the tab changes is dropped, and a go-top button returns to the top. Card
 * buttons refuse offline, paused or video-off doctors and redirect members with an open inquiry.
 * The helpers read only the RecyclerView's attached children. rows() gives card names and then the
 * footer text in brackets; footer() scrolls to the end first so the footer is laid out; card()
 * finds a doctor's attached card.
 */
package com.syroto.hospital.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syroto.hospital.ui.list.LoadMoreAdapter;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class DoctorListTest extends AppRun {
    private static RecyclerView list(DoctorSelectedActivity a) {
        return a.findViewById(R.id.doctorRecyclerView);
    }

    /** The doctors' names on the cards, then the footer's shown state in brackets. */
    private static List<String> rows(DoctorSelectedActivity a) {
        // footer() runs first because it scrolls to the end and idles, so the rows read below are
        // the ones laid out there.
        View footer = footer(a);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list(a).getChildCount(); i++) {
            TextView name = list(a).getChildAt(i).findViewById(R.id.doctorNameText);
            // The footer row has no name view and is skipped here.
            if (name != null) rows.add(name.getText().toString());
        }
        ViewGroup state = (ViewGroup) footer;
        // The footer's last child holds the state text; with no footer, the entry is "[]".
        rows.add("[" + (state == null ? "" : ((TextView) state.getChildAt(state.getChildCount() - 1)).getText()) + "]");
        return rows;
    }

    /** The shown state view of the footer row, or null; the list is scrolled to its end. */
    private static View footer(DoctorSelectedActivity a) {
        RecyclerView rv = list(a);
        // The last adapter position is the footer row; idling lets the scroll lay it out.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rv.getChildAt(i);
            // Only a row without a doctor name, the footer, is searched, and its first visible
            // child is returned.
            for (int j = 0; row.findViewById(R.id.doctorNameText) == null && j < row.getChildCount(); j++) {
                if (row.getChildAt(j).getVisibility() == View.VISIBLE) return row.getChildAt(j);
            }
        }
        return null;
    }

    private static View card(DoctorSelectedActivity a, String doctor) {
        RecyclerView rv = list(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.doctorNameText);
            if (name != null && doctor.equals(name.getText().toString())) return rv.getChildAt(i);
        }
        throw new AssertionError("no card of " + doctor);
    }

    private DoctorSelectedActivity open(MainActivity main, int quickEntry) throws Exception {
        main.findViewById(quickEntry).performClick();
        // The started intent is read right after the click, with no wait.
        Intent intent = Sessions.started(main, DoctorSelectedActivity.class);
        // visible() attaches the window so the RecyclerView lays out its children.
        DoctorSelectedActivity a = Robolectric.buildActivity(DoctorSelectedActivity.class, intent).setup().visible().get();
        Sessions.idle(10);
        return a;
    }

    @Test
    public void quickEntriesOpenTheirDepartmentAndTabsReload() throws Exception {
        MainActivity main = Sessions.mainScreen();
        int[] entries = {R.id.quick_rl_1, R.id.quick_rl_2, R.id.quick_rl_3, R.id.quick_rl_4, R.id.quick_rl_5, R.id.quick_rl_6};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Sessions.idle(1); // lets the click debouncer take clicks again
            // Entry i + 1 sends department id "i + 1" in the extra.
            assertEquals(String.valueOf(i + 1), Sessions.started(main, DoctorSelectedActivity.class).getStringExtra("DOCTOR_DEP_ID_KEY"));
        }
        DoctorSelectedActivity a = open(main, R.id.quick_rl_2);
        assertTrue(a.findViewById(1).isSelected()); // the tabs' ids are their indexes
        // Department 2 has a single doctor, so the footer already shows the end.
        assertEquals("[孙丽, [没有更多医生了]]", rows(a).toString());
        String[] first = {"王建国", "孙丽", "周伟", "吴桂兰", "郑浩", "冯静"};
        // Index 1 is skipped because it is the open tab; index 0 is revisited last to check
        // reloading.
        for (int i : new int[]{0, 2, 3, 4, 5, 0}) {
            a.findViewById(i).performClick();
            Sessions.idle(10);
            assertEquals(first[i], rows(a).get(0));
            assertTrue(a.findViewById(i).isSelected());
        }
        // Pages hold four doctors, so department 1's first page ends with the load-more footer.
        assertEquals("[王建国, 李秀英, 陈志强, 刘芳, [点击加载更多]]", rows(a).toString());
        // A next page still pending when another department is chosen is dropped.
        synchronized (server) {
            footer(a).performClick();
            a.findViewById(5).performClick();
        }
        await(() -> "冯静".equals(rows(a).get(0)));
        footer(a).performClick();
        // Four cards and the footer make five rows, so more than five means the second page
        // arrived.
        await(() -> rows(a).size() > 5);
        // Eight cards, all of department 6, show that department 1's pending page was not
        // appended.
        assertEquals("[冯静, 何俊, 高敏, 林涛, 罗娟, 梁斌, 宋佳, 唐磊, [点击加载更多]]", rows(a).toString());
    }

    @Test
    public void pagesLoadThroughTheFooterAndGoTopScrollsBack() throws Exception {
        DoctorSelectedActivity a = open(Sessions.mainScreen(), R.id.quick_rl_1);
        assertEquals("[王建国, 李秀英, 陈志强, 刘芳, [点击加载更多]]", rows(a).toString());

        // An error answer to the next page offers a retry too.
        JsonObject store = server.seed.getAsJsonArray("stores").get(0).getAsJsonObject();
        // Changing the seeded store's eid makes the server answer the next page with an error; it
        // is restored after the check.
        store.addProperty("eid", "0");
        footer(a).performClick();
        // Index 4 is the footer, after the four cards.
        await(() -> "[加载失败，点击重试]".equals(rows(a).get(4)));
        store.addProperty("eid", "20001");

        // Server gone: the next page fails; back, the retry loads it and the last page ends the list.
        server.stop();
        footer(a).performClick();
        await(() -> "[加载失败，点击重试]".equals(rows(a).get(4)));
        // The new server listens at a new base URL, so the override property must be reset. @After
        // stops this instance because the field was reassigned.
        server = BackendServer.start();
        System.setProperty(HttpClient.BASE_OVERRIDE_PROPERTY, server.baseUrl());
        footer(a).performClick();
        // Five cards plus the end footer make six rows.
        await(() -> rows(a).size() == 6);
        assertEquals("[王建国, 李秀英, 陈志强, 刘芳, 赵明, [没有更多医生了]]", rows(a).toString());
        // Clicking the end footer loads nothing more.
        footer(a).performClick();
        Sessions.idle(5);
        assertEquals(6, rows(a).size());

        // Other departments: thirteen doctors over four pages; the go-top button shows once scrolled
        // down and takes the list back to its top.
        a.findViewById(5).performClick();
        Sessions.idle(10);
        // Thirteen doctors at four per page take four pages: 4 + 4 + 4 + 1.
        for (int page = 2; page <= 4; page++) {
            footer(a).performClick();
            Sessions.idle(10);
        }
        List<String> all = rows(a);
        assertEquals("[没有更多医生了]", all.get(all.size() - 1));
        View goTop = a.findViewById(R.id.iv_go_top);
        // Advances the main looper by one second of time so the scroll-driven go-top button can
        // update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, goTop.getVisibility());
        goTop.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, goTop.getVisibility());
        // After going to the top, the first attached row is the department's first doctor.
        assertEquals("冯静", Sessions.text(list(a).getChildAt(0), R.id.doctorNameText));
    }

    @Test
    public void cardButtonsRunTheChecks() throws Exception {
        MainActivity main = Sessions.mainScreen();
        DoctorSelectedActivity a = open(main, R.id.quick_rl_1);
        // Each case pairs a doctor, a button and the refusal message that tapping it shows.
        assertEquals("医生离线", Sessions.text(card(a, "刘芳"), R.id.tv_doctor_ready_for_consult));
        Object[][] cases = {
                {"刘芳", R.id.textChatLayout, "该医生已离线，请选择其他医生"},
                {"陈志强", R.id.videoChatLayout, "该医生暂停接诊，请选择其他医生"},
                {"李秀英", R.id.videoChatLayout, "该医生视频问诊未开启，请联系客服"},
        };
        for (Object[] c : cases) {
            card(a, (String) c[0]).findViewById((Integer) c[1]).performClick();
            assertEquals(c[2], Sessions.dialogText());
            // Dismissing the dialog lets the next case read its own dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // None of the refused taps starts the detail screen.
        assertNull(Sessions.started(a, DoctorDetailActivity.class));

        // Members: an open inquiry is offered to be continued in the personal centre, else the detail.
        Sessions.memberLogin(new Intent(a, VipLoginActivity.class), "13900000002");
        card(a, "王建国").findViewById(R.id.videoChatLayout).performClick();
        await(() -> "您有问诊进行中，请勿重复问诊".equals(Sessions.dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent back = Sessions.started(a, MainActivity.class);
        // The main screen is asked to open tab 4 and, inside it, personal tab 1.
        assertEquals(4, back.getIntExtra("MAIN_SHOW_SPECIFIC_TAB_KEY", -1));
        assertEquals(1, back.getIntExtra("PERSONAL_SHOW_SPECIFIC_TAB_KEY", -1));
        // Member 13900000001 has no open inquiry, so the same tap reaches the detail.
        Sessions.memberLogin(new Intent(a, VipLoginActivity.class), "13900000001");
        card(a, "王建国").findViewById(R.id.videoChatLayout).performClick();
        await(() -> Sessions.started(a, DoctorDetailActivity.class) != null);

        // Row and child clicks reach listeners registered on the list's adapter.
        LoadMoreAdapter adapter = (LoadMoreAdapter) list(a).getAdapter();
        List<String> clicks = new ArrayList<>();
        adapter.setOnItemClickListener((holder, doctor, position) -> clicks.add(doctor.getDoctorName()));
        adapter.addOnChildClickListener(R.id.avatarImg, (holder, doctor, position) -> clicks.add("@" + position));
        // Rebinding the rows lets them pick up the listeners added above.
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        card(a, "刘芳").performClick();
        card(a, "李秀英").findViewById(R.id.avatarImg).performClick();
        // The row click reports the doctor's name, and the avatar click reports adapter position
        // 1, which is 李秀英, the second doctor.
        assertEquals("[刘芳, @1]", clicks.toString());
    }
}
