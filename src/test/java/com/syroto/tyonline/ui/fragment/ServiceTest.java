package com.syroto.tyonline.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.syroto.tyonline.PageRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class ServiceTest extends PageRun {

    private static String opened(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getStringExtra("url");
    }

    @Test
    public void firstTwoImagesOpenTheirPagesTheOthersAreComingSoon() throws Exception {
        MainActivity main = mainActivity();
        View page = showTab(main, 3);
        page.findViewById(R.id.img_1).performClick();
        assertEquals("http://h5.health.example:8081/service", opened(main));
        page.findViewById(R.id.img_2).performClick();
        assertEquals("http://h5.health.example:8081/game", opened(main));
        Thread.sleep(600); // img_2 and img_3 share the 500 ms rapid-click guard
        for (int id : new int[]{R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6, R.id.img_7, R.id.img_8}) {
            page.findViewById(id).performClick();
            assertEquals("功能即将上线", dialogText());
            assertNull(opened(main));
        }
    }

    @Test
    public void gamePageFallsBackToItsDefaultAddress() throws Exception {
        server.seed.getAsJsonObject("configLinks").remove("25");
        MainActivity main = mainActivity();
        showTab(main, 3).findViewById(R.id.img_2).performClick();
        assertEquals("http://pad.example", opened(main));
    }
}
