package com.syroto.tyonline;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.data.User;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.ui.dialog.CommonDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


/** A store logged in through the login screen, the main screen it opens, and the member a member login holds. */
public abstract class PageRun extends AppRun {

    protected MainActivity mainActivity() throws Exception {
        return mainScreen().get();
    }

    protected ActivityController<MainActivity> mainScreen() throws Exception {
        // The app's dialog is a process-wide singleton: drop the one an earlier test's app left.
        ReflectionHelpers.setStaticField(CommonDialog.class, "instance", null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, storeLogin()).setup();
        awaitMainScreen(main.get());
        return main;
    }

    /** Taps a tab of the bottom bar (its ids recur in the appointment page); gives the page shown. */
    protected static View showTab(MainActivity main, int tab) throws Exception {
        // tabLayouts is read by reflection and indexed from 0. An index past its length throws.
        ReflectionHelpers.<RelativeLayout[]>getField(main, "tabLayouts")[tab].performClick();
        // One idle pass lets the fragment switch commit before the page is read.
        await(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_content).getView();
    }

    /** Holds the seeded member 张三 as a member login leaves him (its answer's data). */
    protected static User holdMember() {
        // Sets the user directly on the application. No login screen runs and no request is made.
        User user = new Gson().fromJson("{\"patientId\":\"50001\",\"token\":\"t1\",\"realName\":\"张三\",\"sex\":\"1\",\"age\":\"56\","
                + "\"birthday\":\"1968-04-12\",\"cartNo\":\"6200001001\",\"height\":\"172\",\"weight\":\"70\","
                + "\"patientMobile\":\"13900000001\",\"isVisitor\":\"0\"}", User.class);
        MyApplication.getInstance().setCurrentUser(user);
        return user;
    }

    /** The text of the app's dialog on screen, or null. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is dismissed. A showing dialog must have
        // tv_content, or this throws.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }
}
