/*
 * Robolectric tests of the measuring screen with a paired meter. The first test feeds text lines
 * into the meter's Bluetooth socket and checks each stage on screen, the upload of the result, the
 * check before measuring again, and logout. The second test checks that an incomplete profile is
 * handled first and that turning the adapter on is asked for afterwards.
 */
package com.syroto.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.syroto.bluetooth.dialog.BaseInfoDialog;
import com.syroto.bluetooth.dialog.SelfConfirmDialog;
import com.syroto.tyonline.R;
import com.syroto.tyonline.ui.VipLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class DetectionTest extends MemberRun {

    /**
     * Each call writes one ASCII chunk that carries its own line ends. The test uses both \r\n and
     * \n.
     */
    private static void send(OutputStream meter, String line) throws Exception {
        meter.write(line.getBytes(StandardCharsets.US_ASCII));
        meter.flush();
    }

    @Test
    public void pairedMeterReadingsReachScreenAndResultIsUploaded() throws Exception {
        store();
        login("13900000001");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice meter = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(meter));
        // Bytes written to this feeder arrive as the input stream of the RFCOMM socket for this
        // UUID on the bonded device.
        OutputStream lines = shadowOf(meter.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getInputStreamFeeder();

        ActivityController<DetectionActivity> controller = Robolectric.buildActivity(DetectionActivity.class,
                new Intent().putExtra("lastDetectionTime", "2024-03-05 20:10")).setup();
        DetectionActivity det = controller.get();
        // The time passed in the lastDetectionTime extra must appear in the last-measurement
        // label.
        assertEquals("上次测量时间：2024-03-05 20:10", text(det, R.id.last_time_detection_time));
        assertEquals("张三", text(det, R.id.detection_user_name));
        await(() -> text(det, R.id.detection_tip_content).equals("正在测量中..."));
        send(lines, "P,120\r\n");
        await(() -> text(det, R.id.detection_running_value).equals("120"));
        // Two battery lines in one write must lead to the low-battery tip.
        send(lines, "B,3700\nB,3500\n");
        await(() -> text(det, R.id.detection_tip_content).equals("血压计电量过低，请充电再进行测量"));
        send(lines, "E,1\n");
        await(() -> text(det, R.id.detection_tip_content).equals("测量出错"));
        // A reading with a non-numeric field comes before a valid one. Only the valid reading may
        // reach the screen.
        send(lines, "R,x,1,2\nR,135,85,76\n");
        await(() -> text(det, R.id.detection_result).length() > 0);
        assertEquals("135", text(det, R.id.systolic_pressure));
        assertEquals("85", text(det, R.id.diastolic_pressure));
        assertEquals("76", text(det, R.id.heart_rate));
        assertEquals("测量完成", text(det, R.id.detection_tip_content));
        assertEquals("正常高值血压", text(det, R.id.detection_result));
        assertTrue(text(det, R.id.result_proposal).startsWith("血压处于正常高值"));

        // The uploaded reading is now the member's last result.
        BloodPressureActivity bp = open();
        assertEquals("135/85", text(bp, R.id.systolic_pressure_result));

        det.findViewById(R.id.again_detection).performClick();
        SelfConfirmDialog check = (SelfConfirmDialog) ShadowDialog.getLatestDialog();
        // Confirming the member must close the check dialog and show the reminder to switch the
        // meter on.
        check.findViewById(R.id.is_myself).performClick();
        assertFalse(check.isShowing());
        assertEquals("请确保血压计处于开启状态!", message());
        shadowOf(Looper.getMainLooper()).idle();

        // Logout must open login and finish the measuring screen.
        det.findViewById(R.id.exit_login).performClick();
        assertEquals(VipLoginActivity.class.getName(),
                shadowOf(det).getNextStartedActivity().getComponent().getClassName());
        assertTrue(det.isFinishing());
        controller.destroy();
    }

    @Test
    public void incompleteProfileComesFirstThenSwitchedOffAdapterIsAskedOn() throws Exception {
        store();
        login("13900000009");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        ActivityController<DetectionActivity> controller = Robolectric.buildActivity(DetectionActivity.class).setup();
        DetectionActivity det = controller.get();
        // Without the lastDetectionTime extra, the last-measurement row must be hidden.
        assertTrue(det.findViewById(R.id.ll_last_time_detection_time).getVisibility() != android.view.View.VISIBLE);
        BaseInfoDialog profile = (BaseInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(profile.isShowing());
        // No activity is started for a result while the profile dialog is showing, so the request
        // to turn the adapter on waits until the profile is saved.
        assertNull(shadowOf(det).getNextStartedActivityForResult());

        ((EditText) profile.findViewById(R.id.base_info_name)).setText("王五");
        ((EditText) profile.findViewById(R.id.base_info_birth)).setText("40");
        ((EditText) profile.findViewById(R.id.base_info_height)).setText("175");
        ((EditText) profile.findViewById(R.id.base_info_weight)).setText("68");
        // Saving a complete profile must close the dialog and show the new name.
        profile.findViewById(R.id.base_info_save).performClick();
        await(() -> !profile.isShowing());
        assertEquals("王五", text(det, R.id.detection_user_name));

        ShadowActivity.IntentForResult enable = shadowOf(det).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // A refusal must show the message that Bluetooth could not be opened. An accepted request
        // then starts the search.
        shadowOf(det).receiveResult(enable.intent, Activity.RESULT_CANCELED, null);
        assertEquals("蓝牙无法正常打开!", message());
        shadowOf(det).receiveResult(enable.intent, Activity.RESULT_OK, null);
        // This test sets no bonded devices, so the search must end with the no-device tip.
        await(() -> text(det, R.id.detection_tip_content).equals("未搜索到设备"));
        controller.destroy();
    }
}
