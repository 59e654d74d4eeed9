/*
 * Logs in with the seeded store account through storeLogin from AppRun and checks that the
 * returned intent targets MainActivity and that the application's login bean carries store id
 * 10001. It then builds MainActivity from that same intent and checks that the screen stays open
 * and has the content frame the tab fragments are placed in.
 */
package com.syroto.tyonline.ui;

import android.content.Intent;

import com.syroto.tyonline.AppRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class StoreLoginTest extends AppRun {

    @Test
    public void seededStoreAccountReachesMainScreen() throws Exception {
        Intent next = storeLogin();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", MyApplication.getInstance().getLoginBean().getStoreId());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        await(() -> true);
        assertFalse(main.isFinishing());
        assertNotNull(main.findViewById(R.id.frame_content));
    }
}
