package com.syroto.tyonline.ui;

import android.content.Intent;
import android.widget.EditText;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class StoreLoginTest extends AppRun {

    @Test
    public void seededStoreAccountReachesMainScreen() throws Exception {
        final YdLoginActivity login = Robolectric.buildActivity(YdLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEdit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.passwordEdit)).setText("a123456");
        login.findViewById(R.id.loginBtn).performClick();

        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("10001", MyApplication.getInstance().getLoginBean().getStoreId());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        await(() -> true);
        assertFalse(main.isFinishing());
        assertNotNull(main.findViewById(R.id.frame_content));
    }
}
