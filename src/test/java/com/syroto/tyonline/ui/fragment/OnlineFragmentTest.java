/*
 * Tests the online tab of the main screen, reached through the Sessions helpers and the backend
 * held in server. The first test checks the store header, the two rows of hot doctors with their
 * status labels and chat-button colours, and decodes the store's QR code with ZXing. It then stops
 * and restarts the backend to exercise the refresh and retry paths, and switches tabs while a
 * request is pending. The second checks that the tab loads nothing without a store login. The
 * third feeds doctor records straight to startInquiry to check each refusal message. It then sends
 * a member with an open inquiry on to the personal centre's records.
 */
package com.syroto.tyonline.ui.fragment;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syroto.hospital.chat.constant.InquiryTypeEnum;
import com.syroto.hospital.ui.activity.DoctorDetailActivity;
import com.syroto.hospital.ui.model.DoctorInfo;
import com.syroto.tyonline.AppRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.ui.Sessions;
import com.syroto.tyonline.ui.VipLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class OnlineFragmentTest extends AppRun {

    /**
     * Reads a button's colour from its background, which must be a plain ColorDrawable or the cast
     * fails.
     */
    private static int colour(View card, int id) {
        return ((ColorDrawable) card.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void onlineTabShowsStoreHotDoctorsAndQrCodeAndReloads() throws Exception {
        MainActivity main = Sessions.mainScreen();
        assertEquals("康宁大药房(人民路店)", Sessions.text(main, R.id.ydText));
        assertEquals("ID: 10001", Sessions.text(main, R.id.ydID));

        // Eight hot doctors in two rows of four, online ones by their inquiry count.
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.ll_popular_doctor_list_container_1)).getChildCount());
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.ll_popular_doctor_list_container_2)).getChildCount());
        // Doctor 0 can be consulted now, doctor 2 has a queue of one, and doctor 6 is paused.
        assertEquals("吴桂兰", Sessions.text(Sessions.hotDoctor(main, 0), R.id.doctorNameText));
        assertEquals("可立即问诊", Sessions.text(Sessions.hotDoctor(main, 0), R.id.tv_doctor_ready_for_consult));
        assertEquals("当前排队1人", Sessions.text(Sessions.hotDoctor(main, 2), R.id.tv_doctor_ready_for_consult));
        assertEquals("暂停接诊", Sessions.text(Sessions.hotDoctor(main, 6), R.id.tv_doctor_ready_for_consult));
        // Each row gives a doctor index, then the colour resource expected on that doctor's
        // text-chat button and on its video button.
        int[][] buttons = {{0, R.color.color_aed257, R.color.color_09cacd}, // all on
                {3, R.color.color_aed257, R.color.color_a0}, {5, R.color.color_b5, R.color.color_09cacd}}; // video / text off
        for (int[] b : buttons) {
            assertEquals(main.getResources().getColor(b[1]), colour(Sessions.hotDoctor(main, b[0]), R.id.textChatLayout));
            assertEquals(main.getResources().getColor(b[2]), colour(Sessions.hotDoctor(main, b[0]), R.id.videoChatLayout));
        }

        // The QR code carries the address the server gave for this store.
        Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_scan_code)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes the
        // text.
        assertEquals("http://h5.health.example:8081/inquiry/scan?storeId=10001&qrType=1", new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // The finder pattern's corner is drawn right inside the 20-pixel margin.
        assertEquals(Color.BLACK, qr.getPixel(20, 20));

        // Server gone: the refresh button (back two minutes after a load) shows the no-data text.
        server.stop();
        // Advancing two minutes lets the refresh button come back after the last load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_refresh).getVisibility());
        // The fade-in plays alone, not with the fade-outs and spins of the loads before it.
        assertEquals(1, ReflectionHelpers.<AnimatorSet>getField(main.getSupportFragmentManager()
                .findFragmentById(R.id.frame_content), "refreshAnimator").getChildAnimations().size());
        // With the backend gone, the refresh tap fails and the no-doctor view shows the network
        // message.
        main.findViewById(R.id.fl_refresh).performClick();
        await(() -> main.findViewById(R.id.no_doctor).getVisibility() == View.VISIBLE);
        assertEquals("网络异常，点击重试", Sessions.text(main, R.id.tv_doctor_no_data));

        // Server back: tapping the no-data text loads the doctors again.
        server = BackendServer.start();
        System.setProperty(HttpClient.BASE_OVERRIDE_PROPERTY, server.baseUrl());
        main.findViewById(R.id.tv_doctor_no_data).performClick();
        // The reload is done once the second row has four doctors again, and by then the no-doctor
        // view is gone.
        await(() -> ((ViewGroup) main.findViewById(R.id.ll_popular_doctor_list_container_2)).getChildCount() == 4);
        assertEquals(View.GONE, main.findViewById(R.id.no_doctor).getVisibility());

        // Back to the tab and away again before the store's QR code comes: its answer is dropped.
        for (int tab : new int[]{R.id.tab2, R.id.tab1, R.id.tab2}) {
            Sessions.tab(main, tab).performClick();
            // Running pending fragment transactions makes each tab switch happen at once, so the
            // online tab is left again while its QR request is still unanswered.
            main.getSupportFragmentManager().executePendingTransactions();
        }
        // Idling lets that late answer arrive after the fragment has gone.
        Sessions.idle(10);
    }

    @Test
    public void withoutAStoreLoginTheTabAsksNothing() throws Exception {
        // MainActivity is built with no login intent, so there is no store, and the loading view
        // must stay gone after the store info is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ydInfoLayout).performClick();
        Sessions.idle(5);
        assertEquals(View.GONE, main.findViewById(R.id.loading_doctor).getVisibility());
    }

    @Test
    public void doctorButtonsRunTheChecksThenTheInquiryCheck() throws Exception {
        // The controller is kept so that a new intent can be delivered to the same activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, storeLogin()).setup();
        MainActivity main = controller.get();
        Sessions.idle(20);
        // With a store login, the content frame holds OnlineFragment, whose startInquiry is called
        // directly below.
        OnlineFragment online = (OnlineFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_content);

        // Offline, paused (paused wins), both services off, or the tapped one off: a message, no screen.
        String[][] cases = { // onlineStatus, active, imageTextFlag, videoFlag, tapped type, message
                {"0", "1", "1", "1", "typeText", "该医生已离线，请选择其他医生"},
                {"0", "3", "1", "1", "typeText", "该医生暂停接诊，请选择其他医生"},
                {"1", "3", "1", "1", "typeVideo", "该医生暂停接诊，请选择其他医生"},
                {"1", "1", "0", "0", "typeVideo", "该医生未开启问诊服务，请联系客服"},
                {"1", "1", "0", "1", "typeText", "该医生图文问诊未开启，请联系客服"},
                {"1", "1", "1", "0", "typeVideo", "该医生视频问诊未开启，请联系客服"},
        };
        for (String[] c : cases) {
            // loginStatus is fixed at 1 in every case, so only the four table columns vary.
            JSONObject json = new JSONObject().put("onlineStatus", c[0]).put("loginStatus", "1").put("active", c[1])
                    .put("imageTextFlag", c[2]).put("videoFlag", c[3]);
            online.startInquiry(new DoctorInfo(json), InquiryTypeEnum.valueOf(c[4]));
            assertEquals(c[5], Sessions.dialogText());
            // The latest dialog is dismissed after each case, so the next message read is the new
            // one.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // None of the refused cases opened the doctor detail screen.
        assertNull(Sessions.started(main, DoctorDetailActivity.class));
        // A member with an open inquiry is offered to continue it in the personal centre's records.
        Sessions.memberLogin(new Intent(main, VipLoginActivity.class), "13900000002");
        Sessions.hotDoctor(main, 0).findViewById(R.id.videoChatLayout).performClick();
        await(() -> "您有问诊进行中，请勿重复问诊".equals(Sessions.dialogText()));
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm);
        assertEquals("继续上次问诊", ((TextView) confirm).getText().toString());
        confirm.performClick();
        // Confirming restarts MainActivity with tab 4 in MAIN_SHOW_SPECIFIC_TAB_KEY. Delivering
        // that intent through the controller shows the personal fragment, which must hold the
        // record list under ASK_RECORD_FRAGMENT.
        Intent back = Sessions.started(main, MainActivity.class);
        assertEquals(4, back.getIntExtra("MAIN_SHOW_SPECIFIC_TAB_KEY", -1));
        controller.newIntent(back);
        Sessions.idle(5);
        InformationFragment personal = (InformationFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        assertNotNull(personal.getFragmentManager().findFragmentByTag("ASK_RECORD_FRAGMENT"));

    }
}
