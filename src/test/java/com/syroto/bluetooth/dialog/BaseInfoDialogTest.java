/*
 * Tests the base information dialog of the blood pressure screen. It opens filled from the
 * logged-in member, and saving sends the edits to the backend server and hands the new name back
 * to the screen. A failed save closes the dialog with an error and leaves the screen unchanged.
 * The first two tests go through the store login, the member login and the blood pressure screen.
 * The third shows the dialog on a bare activity, where only the name and age rules decide whether
 * saving is allowed.
 */
package com.syroto.bluetooth.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syroto.bluetooth.BloodPressureActivity;
import com.syroto.bluetooth.MemberRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.AppManager;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.data.User;
import com.syroto.tyonline.http.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Runs on a simulated landscape screen 1024 by 600 dp at mdpi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class BaseInfoDialogTest extends MemberRun {

    private static String field(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static boolean shows(Dialog d, int id) {
        return d.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void profileFilledFromMemberIsStoredAndHandedBack() throws Exception {
        store();
        login("13900000001");
        BloodPressureActivity bp = open();
        bp.findViewById(R.id.base_information).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Seeded member 13900000001 fills the form; the birth field holds the age, 56.
        assertEquals("张三", field(d, R.id.base_info_name));
        assertEquals("56", field(d, R.id.base_info_birth));
        assertTrue(((RadioButton) d.findViewById(R.id.base_info_sex_male)).isChecked());
        assertEquals("172", field(d, R.id.base_info_height));
        assertEquals("70", field(d, R.id.base_info_weight));

        ((EditText) d.findViewById(R.id.base_info_name)).setText("张三丰");
        ((RadioButton) d.findViewById(R.id.base_info_sex_female)).setChecked(true);
        ((EditText) d.findViewById(R.id.base_info_weight)).setText("68");
        d.findViewById(R.id.base_info_save).performClick();
        // The dialog closes only after the save's answer arrives, so the test polls for it.
        await(() -> !d.isShowing());
        // The screen's user label shows the new name only after a successful save.
        assertEquals("张三丰", text(bp, R.id.blood_pressure_user));
        assertEquals("保存信息成功", message());

        // The server kept it: a new login of the member brings it back.
        AppManager.getInstance().clear();
        // A fresh login fetches the member again, so these values must come from the server.
        login("13900000001");
        User user = MyApplication.getInstance().getCurrentUser();
        assertEquals("张三丰", user.getRealName());
        // Checking the female button is stored as sex "0".
        assertEquals("0", user.getSex());
        assertEquals("68", user.getWeight());
    }

    @Test
    public void failedSaveHandsBackNothingAndCloses() throws Exception {
        store();
        login("13900000001");
        BloodPressureActivity bp = open();
        bp.findViewById(R.id.base_information).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.base_info_name)).setText("张三丰");
        // Sends later requests to port 1 on loopback, so the save cannot reach the backend server.
        System.setProperty(HttpClient.BASE_OVERRIDE_PROPERTY, "http://127.0.0.1:1");
        d.findViewById(R.id.base_info_save).performClick();
        await(() -> !d.isShowing());
        assertEquals("保存信息失败", message());
        // The label keeps the member's old name, 张三.
        assertEquals("张三", text(bp, R.id.blood_pressure_user));
    }

    @Test
    public void nameAndAgeRulesGateSaving() {
        // A bare activity hosts the dialog, with no screen or member behind it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaseInfoDialog d = new BaseInfoDialog(host);
        d.show();
        EditText name = d.findViewById(R.id.base_info_name);
        EditText age = d.findViewById(R.id.base_info_birth);
        View save = d.findViewById(R.id.base_info_save);
        // With empty fields, the save button starts disabled.
        assertFalse(save.isEnabled());
        // These names are rejected: one character, a digit, Latin letters with a space, and empty.
        for (String bad : new String[]{"张", "张3", "Li Ming", ""}) {
            name.setText(bad);
            assertTrue(bad, shows(d, R.id.base_info_name_error));
        }
        // These names are accepted: Latin letters, Chinese characters joined by a middle dot, and
        // two Chinese characters.
        for (String good : new String[]{"Tom", "阿·布", "王五"}) {
            name.setText(good);
            assertFalse(good, shows(d, R.id.base_info_name_error));
        }
        // A valid name alone does not enable saving while the age is empty.
        assertFalse(save.isEnabled());
        // These ages are rejected: zero, a leading zero, 100, a letter and empty. Save stays
        // disabled for each.
        for (String bad : new String[]{"0", "05", "100", "4a", ""}) {
            age.setText(bad);
            assertTrue(bad, shows(d, R.id.base_info_birth_error));
            assertFalse(save.isEnabled());
        }
        // The bounds 1 and 99 pass, and with a valid name they enable saving.
        for (String good : new String[]{"1", "99"}) {
            age.setText(good);
            assertFalse(good, shows(d, R.id.base_info_birth_error));
            assertTrue(save.isEnabled());
        }
        // The rules are checked on each edit: an invalid name disables saving again, even with a
        // valid age.
        name.setText("张");
        assertFalse(save.isEnabled());
    }
}
