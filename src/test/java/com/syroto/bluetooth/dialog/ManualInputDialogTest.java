/*
 * Tests the manual blood pressure entry dialog. A saved record is sent to the backend server, and
 * a server rejection keeps the form open. A success becomes the screen's last result, with its
 * grade text and image. Field hints enforce the 30 to 300 ranges and that diastolic is not above
 * systolic, and the time field's picker stops at the current time. The first test runs through the
 * store and member logins; the others show the dialog on a bare activity.
 */
package com.syroto.bluetooth.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syroto.bluetooth.BloodPressureActivity;
import com.syroto.bluetooth.MemberRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.ui.dialog.DateTimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class ManualInputDialogTest extends MemberRun {

    /**
     * The tests read hints right after setting text, with no idle, so the dialog's checks run as
     * the text changes.
     */
    private static void type(Dialog d, int id, String value) {
        ((EditText) d.findViewById(id)).setText(value);
    }

    /** The hint shown under the field, or null while it is hidden. */
    private static String hint(Dialog d, int id) {
        // Returning null for a hidden hint lets the tests assert that a hint is gone with
        // assertEquals(null, ...).
        TextView v = d.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    @Test
    public void savedRecordIsSentAndShownAsLastResult() throws Exception {
        store();
        login("13900000001");
        BloodPressureActivity bp = open();
        bp.findViewById(R.id.detection_manual_input).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.systolic_pressure_high, "165");
        type(d, R.id.diastolic_pressure_low, "90");
        // 260 is inside the dialog's own 30 to 300 range, so only the server can refuse it.
        type(d, R.id.heart_rate, "260");
        d.findViewById(R.id.manual_input_save).performClick();
        // The stand-in takes heart rates up to 250: its error is shown and the form stays.
        await(() -> ShadowDialog.getLatestDialog() != d || !d.isShowing());
        assertTrue(d.isShowing());
        assertEquals("心率数值不正确", message());
        type(d, R.id.heart_rate, "70");
        d.findViewById(R.id.manual_input_save).performClick();
        // The result label updates only after the server accepts the record.
        await(() -> text(bp, R.id.systolic_pressure_result).equals("165/90"));
        assertFalse(d.isShowing());
        assertEquals("录入成功", message());
        assertEquals("70", text(bp, R.id.heart_rate_result));
        // 165/90 gets this grade text and the high-result drawable.
        assertEquals("中度高血压（2级）", text(bp, R.id.detection_result));
        assertEquals(R.drawable.detection_result_high, shadowOf(((ImageView) bp.findViewById(
                R.id.detection_result_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rangeAndOrderRulesShowTheirHints() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ManualInputDialog d = new ManualInputDialog(host);
        d.show();
        View save = d.findViewById(R.id.manual_input_save);
        // 29 and 301 show the systolic hint and 300 clears it, so the upper bound is inclusive.
        type(d, R.id.systolic_pressure_high, "29");
        assertEquals("收缩压应在30～300之间", hint(d, R.id.systolic_pressure_high_error));
        type(d, R.id.systolic_pressure_high, "301");
        assertEquals("收缩压应在30～300之间", hint(d, R.id.systolic_pressure_high_error));
        type(d, R.id.systolic_pressure_high, "300");
        assertEquals(null, hint(d, R.id.systolic_pressure_high_error));
        type(d, R.id.diastolic_pressure_low, "29");
        assertEquals("舒张压应在30～300之间", hint(d, R.id.diastolic_pressure_low_error));
        // Diastolic 130 over systolic 120 shows the order hint; equal values, 120 and 120, pass.
        type(d, R.id.systolic_pressure_high, "120");
        type(d, R.id.diastolic_pressure_low, "130");
        assertEquals("舒张压不能高于收缩压", hint(d, R.id.diastolic_pressure_low_error));
        type(d, R.id.diastolic_pressure_low, "120");
        assertEquals(null, hint(d, R.id.diastolic_pressure_low_error));
        // Save stays disabled while the heart rate is empty or out of range.
        assertFalse(save.isEnabled());
        type(d, R.id.heart_rate, "301");
        assertEquals("心率应在30～300之间", hint(d, R.id.heart_rate_err));
        assertFalse(save.isEnabled());
        // 30 is an inclusive lower bound, and with all three fields valid, saving is enabled.
        type(d, R.id.heart_rate, "30");
        assertEquals(null, hint(d, R.id.heart_rate_err));
        assertTrue(save.isEnabled());
        // A value cleared after entry counts as 0 and fails the range.
        type(d, R.id.systolic_pressure_high, "");
        assertEquals("收缩压应在30～300之间", hint(d, R.id.systolic_pressure_high_error));
        assertFalse(save.isEnabled());
        // A keypad symbol or an overlong number fails the range too.
        type(d, R.id.heart_rate, "7#");
        assertEquals("心率应在30～300之间", hint(d, R.id.heart_rate_err));
        // Eleven digits exceed the range of an int.
        type(d, R.id.systolic_pressure_high, "12345678901");
        assertEquals("收缩压应在30～300之间", hint(d, R.id.systolic_pressure_high_error));
    }

    @Test
    public void timePickerIsCappedAtNow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ManualInputDialog d = new ManualInputDialog(host);
        d.show();
        // The time field starts with a preset text, and cancelling the picker must leave it
        // unchanged.
        TextView time = d.findViewById(R.id.manual_time);
        String shown = time.getText().toString();
        time.performClick();
        DateTimePickerDialog picker = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btn_cancel).performClick();
        assertEquals(shown, time.getText().toString());

        time.performClick();
        picker = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker date = picker.findViewById(R.id.dp_select_date);
        // The date picker's maximum is set to within a minute of now.
        assertTrue(Math.abs(date.getMaxDate() - System.currentTimeMillis()) < 60000);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(date.getMaxDate());
        // A date past the maximum is clamped back to the maximum's day.
        date.updateDate(now.get(Calendar.YEAR) + 1, 0, 1);
        assertEquals(now.get(Calendar.YEAR), date.getYear());
        assertEquals(now.get(Calendar.MONTH), date.getMonth());
        assertEquals(now.get(Calendar.DAY_OF_MONTH), date.getDayOfMonth());
        // DatePicker months count from 0, so index 4 is shown as month 5.
        date.updateDate(2024, 4, 6);
        TimePicker clock = picker.findViewById(R.id.dp_select_time);
        clock.setCurrentHour(9);
        clock.setCurrentMinute(5);
        picker.findViewById(R.id.btn_confirm).performClick();
        assertFalse(picker.isShowing());
        // Neither month nor minute is zero-padded: hour 9 and minute 5 show as "9:5".
        assertEquals("2024-5-6 9:5", time.getText().toString());
    }
}
