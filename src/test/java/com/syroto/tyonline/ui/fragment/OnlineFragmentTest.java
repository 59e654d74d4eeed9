package com.syroto.tyonline.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class OnlineFragmentTest extends AppRun {

    private static View card(MainActivity main, int index) {
        ViewGroup row = main.findViewById(index < 4 ? R.id.ll_popular_doctor_list_container_1
                : R.id.ll_popular_doctor_list_container_2);
        return row.getChildAt(index % 4);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int colour(View card, int id) {
        return ((ColorDrawable) card.findViewById(id).getBackground()).getColor();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? text(d.getWindow().getDecorView(), R.id.tv_content) : null;
    }

    @Test
    public void onlineTabShowsStoreHotDoctorsAndQrCodeAndReloads() throws Exception {
        MainActivity main = Sessions.mainScreen();
        assertEquals("康宁大药房(人民路店)", text(main.getWindow().getDecorView(), R.id.ydText));
        assertEquals("ID: 10001", text(main.getWindow().getDecorView(), R.id.ydID));

        // Eight hot doctors in two rows of four, online ones by their inquiry count.
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.ll_popular_doctor_list_container_1)).getChildCount());
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.ll_popular_doctor_list_container_2)).getChildCount());
        assertEquals("吴桂兰", text(card(main, 0), R.id.doctorNameText));
        assertEquals("可立即问诊", text(card(main, 0), R.id.tv_doctor_ready_for_consult));
        assertEquals("当前排队1人", text(card(main, 2), R.id.tv_doctor_ready_for_consult));
        assertEquals("暂停接诊", text(card(main, 6), R.id.tv_doctor_ready_for_consult));
        int green = main.getResources().getColor(R.color.color_aed257);
        int cyan = main.getResources().getColor(R.color.color_09cacd);
        int[][] buttons = {{green, cyan}, {green, main.getResources().getColor(R.color.color_a0)},
                {main.getResources().getColor(R.color.color_b5), cyan}};
        int[] cards = {0, 3, 5}; // all on; video off (冯静); text off (周伟)
        for (int i = 0; i < cards.length; i++) {
            assertEquals(buttons[i][0], colour(card(main, cards[i]), R.id.textChatLayout));
            assertEquals(buttons[i][1], colour(card(main, cards[i]), R.id.videoChatLayout));
        }

        // The QR code carries the address the server gave for this store.
        Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_scan_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("http://h5.health.example:8081/inquiry/scan?storeId=10001&qrType=1", new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        // A doctor's text button, no member held: the detail screen of that doctor.
        card(main, 1).findViewById(R.id.textChatLayout).performClick();
        Intent detail = Sessions.started(main, DoctorDetailActivity.class);
        assertEquals("王建国", ((DoctorInfo) detail.getSerializableExtra("doctor")).getDoctorName());
        assertEquals(InquiryTypeEnum.typeText, detail.getSerializableExtra("type"));

        // Server gone: the refresh button (back two minutes after a load) shows the no-data text.
        server.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_refresh).getVisibility());
        main.findViewById(R.id.fl_refresh).performClick();
        await(() -> main.findViewById(R.id.no_doctor).getVisibility() == View.VISIBLE);
        assertEquals("网络异常，点击重试", text(main.getWindow().getDecorView(), R.id.tv_doctor_no_data));

        // Server back: tapping the no-data text loads the doctors again.
        server = BackendServer.start();
        System.setProperty(HttpClient.BASE_OVERRIDE_PROPERTY, server.baseUrl());
        main.findViewById(R.id.tv_doctor_no_data).performClick();
        await(() -> ((ViewGroup) main.findViewById(R.id.ll_popular_doctor_list_container_2)).getChildCount() == 4);
        assertEquals(View.GONE, main.findViewById(R.id.no_doctor).getVisibility());
    }

    @Test
    public void doctorButtonsRunTheChecksThenTheInquiryCheck() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Sessions.storeLogin()).setup();
        MainActivity main = controller.get();
        Sessions.idle(20);
        OnlineFragment online = (OnlineFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_content);

        // Offline, paused (paused wins), both services off, or the tapped one off: a message, no screen.
        String base = "{onlineStatus:'1',loginStatus:'1',active:'1',imageTextFlag:'1',videoFlag:'1'}";
        Object[][] cases = {
                {"{onlineStatus:'0'}", InquiryTypeEnum.typeText, "该医生已离线，请选择其他医生"},
                {"{onlineStatus:'0',active:'3'}", InquiryTypeEnum.typeText, "该医生暂停接诊，请选择其他医生"},
                {"{active:'3'}", InquiryTypeEnum.typeVideo, "该医生暂停接诊，请选择其他医生"},
                {"{imageTextFlag:'0',videoFlag:'0'}", InquiryTypeEnum.typeVideo, "该医生未开启问诊服务，请联系客服"},
                {"{imageTextFlag:'0'}", InquiryTypeEnum.typeText, "该医生图文问诊未开启，请联系客服"},
                {"{videoFlag:'0'}", InquiryTypeEnum.typeVideo, "该医生视频问诊未开启，请联系客服"},
        };
        for (Object[] c : cases) {
            JSONObject json = new JSONObject(base);
            JSONObject change = new JSONObject((String) c[0]);
            for (java.util.Iterator<String> k = change.keys(); k.hasNext(); ) {
                String key = k.next();
                json.put(key, change.get(key));
            }
            online.startInquiry(new DoctorInfo(json), (InquiryTypeEnum) c[1]);
            assertEquals(c[2], dialogText());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // The same on the cards: 周伟's text button is off.
        card(main, 5).findViewById(R.id.textChatLayout).performClick();
        assertEquals("该医生图文问诊未开启，请联系客服", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(Sessions.started(main, DoctorDetailActivity.class));

        // A member with an open inquiry is offered to continue it in the personal centre's records.
        Sessions.memberLogin(new Intent(main, VipLoginActivity.class), "13900000002");
        card(main, 0).findViewById(R.id.videoChatLayout).performClick();
        await(() -> "您有问诊进行中，请勿重复问诊".equals(dialogText()));
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm);
        assertEquals("继续上次问诊", ((TextView) confirm).getText().toString());
        confirm.performClick();
        Intent back = Sessions.started(main, MainActivity.class);
        assertEquals(4, back.getIntExtra("MAIN_SHOW_SPECIFIC_TAB_KEY", -1));
        controller.newIntent(back);
        Sessions.idle(5);
        InformationFragment personal = (InformationFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        assertNotNull(personal.getChildFragmentManager().findFragmentByTag("ASK_RECORD_FRAGMENT"));

        // A member without one goes on to the doctor's detail.
        Sessions.memberLogin(new Intent(main, VipLoginActivity.class), "13900000001");
        Sessions.tab(main, R.id.tab1).performClick();
        Sessions.idle(20);
        card(main, 1).findViewById(R.id.videoChatLayout).performClick();
        Intent[] detail = new Intent[1];
        await(() -> (detail[0] = Sessions.started(main, DoctorDetailActivity.class)) != null);
        assertEquals(InquiryTypeEnum.typeVideo, detail[0].getSerializableExtra("type"));
    }
}
