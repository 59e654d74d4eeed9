/*
 * Resolves the package's launch intent and checks that it opens the store login form. The form
 * must be shown with visible account and password fields and with the login button disabled before
 * anything is typed.
 */
package com.syroto.tyonline.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syroto.tyonline.AppRun;
import com.syroto.tyonline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppRun {

    @Test
    public void launcherIntentOpensStoreLoginForm() throws Exception {
        // Going through the package manager means the manifest's launcher entry is what gets
        // checked, not a class named in the test.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.syroto.tyonline");
        assertEquals(YdLoginActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(YdLoginActivity.class, launch).setup().get();

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.accountEdit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.passwordEdit).getVisibility());
        assertFalse(activity.findViewById(R.id.loginBtn).isEnabled());
    }
}
