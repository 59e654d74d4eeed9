/*
 * Logs a store and then a member in through the screens. It then reads the app's content provider
 * the way another app would, checking that the single row holds the saved store, member and
 * version values.
 */
package com.syroto.tyonline.provider;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.syroto.tyonline.PageRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.ui.Sessions;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class SiruiContentProviderTest extends PageRun {

    @Test
    public void anotherAppReadsTheStoreAndMemberValuesTheAppSaved() throws Exception {
        MainActivity main = mainActivity();
        // With no member held, the personal tab starts the member login, and Sessions.memberLogin
        // drives that intent.
        main.findViewById(R.id.tab5).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        Sessions.memberLogin(open, "13900000001");
        await(() -> MyApplication.getInstance().getCurrentUser() != null);

        Cursor row = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://provider.SiruiContentProvider/data"), null, null, null, null);
        try {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getCount());
            // Each pair is a column name and its expected value. The name doubles as the assertion
            // message, so a failure says which column differs.
            String[][] saved = {{"id", "1"}, {"loginId", "10001"}, {"userId", "30001"}, {"enterpriseId", "20001"},
                    {"patientPhone", "13900000001"}, {"versionName", "1.0.0"}, {"versionCode", "1"}};
            for (String[] column : saved) {
                assertEquals(column[0], column[1], row.getString(row.getColumnIndexOrThrow(column[0])));
            }
        } finally {
            // The cursor is closed even when an assertion fails.
            row.close();
        }
    }
}
