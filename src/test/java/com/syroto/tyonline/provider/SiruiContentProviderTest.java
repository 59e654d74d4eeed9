package com.syroto.tyonline.provider;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import com.syroto.tyonline.PageRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.ui.VipLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class SiruiContentProviderTest extends PageRun {

    @Test
    public void anotherAppReadsTheStoreAndMemberValuesTheAppSaved() throws Exception {
        MainActivity main = storeLogin();
        main.findViewById(R.id.tab5).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        VipLoginActivity login = Robolectric.buildActivity(VipLoginActivity.class, open).setup().get();
        ((EditText) login.findViewById(R.id.nameEdit)).setText("13900000001");
        // The stand-in is the SMS gateway: it prints the code it sends.
        PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        final Pattern sms = Pattern.compile("SMS code for 13900000001: (\\d+)");
        try {
            login.findViewById(R.id.vcodeBtn).performClick();
            await(() -> sms.matcher(printed.toString("UTF-8")).find());
        } finally {
            System.setOut(out);
        }
        Matcher code = sms.matcher(printed.toString("UTF-8"));
        ((EditText) login.findViewById(R.id.vcodeEdit)).setText(code.find() ? code.group(1) : "");
        login.findViewById(R.id.loginBtn).performClick();
        await(() -> MyApplication.getInstance().getCurrentUser() != null);

        Cursor row = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://provider.SiruiContentProvider/data"), null, null, null, null);
        try {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getCount());
            String[][] saved = {{"id", "1"}, {"loginId", "10001"}, {"userId", "30001"}, {"enterpriseId", "20001"},
                    {"patientPhone", "13900000001"}, {"versionName", "1.0.0"}, {"versionCode", "1"}};
            for (String[] column : saved) {
                assertEquals(column[0], column[1], row.getString(row.getColumnIndexOrThrow(column[0])));
            }
        } finally {
            row.close();
        }
    }
}
