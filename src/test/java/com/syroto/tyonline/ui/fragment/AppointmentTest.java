/*
 * Tests the service tiles of the main screen's tab page, each of which opens a web page configured
 * in the backend seed. configLinks maps a page index, used as a string key, to an array whose
 * element 1 is the URL. PAGES maps each tab's tiles to those indexes. One test taps every tile of
 * all eight tabs as a member. The other checks the redirect to member login, a tile turned off in
 * the config, and two shortcut buttons.
 */
package com.syroto.tyonline.ui.fragment;

import android.view.View;

import com.google.gson.JsonArray;
import com.syroto.tyonline.PageRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.ui.VipLoginActivity;
import com.syroto.tyonline.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class AppointmentTest extends PageRun {
    /** The page index of each tile, tab by tab, as the tab fragments give them. */
    private static final int[][] PAGES = {{0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10}, {11}, {12}, {13, 14, 15}, {16}, {17}};
    private static final int[] TABS = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab6, R.id.tab7, R.id.tab8};
    private static final int[] TILES = {R.id.common1, R.id.common2, R.id.common3, R.id.common4};

    private String url(int page) {
        // For example, url(20) reads configLinks["20"] and returns its second element.
        return ((JsonArray) server.seed.getAsJsonObject("configLinks").get(String.valueOf(page))).get(1).getAsString();
    }

    /** The activity started for a result, taken off both lists the shadow keeps. */
    private static IntentForResult next(MainActivity main) {
        // A start for a result is recorded in both shadow lists; draining the plain list keeps
        // later getNextStartedActivity checks from seeing this start.
        shadowOf(main).getNextStartedActivity();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private void assertOpens(MainActivity main, String url) {
        IntentForResult next = next(main);
        assertEquals(WebActivity.class.getName(), next.intent.getComponent().getClassName());
        // Web pages open with request code 11, while the member login below uses 10.
        assertEquals(11, next.requestCode);
        assertEquals(url, next.intent.getStringExtra("url"));
        assertTrue(next.intent.getBooleanExtra("show_back_btn", false));
    }

    @Test
    public void everyTileOfEveryTabOpensItsConfiguredPageForAMember() throws Exception {
        MainActivity main = mainActivity();
        View page = showTab(main, 1);
        // holdMember comes after showTab and before the taps, so tiles open their pages and not
        // the member login.
        holdMember();
        for (int t = 0; t < TABS.length; t++) {
            page.findViewById(TABS[t]).performClick();
            await(() -> true);
            View content = page.findViewById(R.id.tab_content);
            for (int i = 0; i < TILES.length; i++) {
                View tile = content.findViewById(TILES[i]);
                // A tile must exist exactly when its index fits the tab's row; for tab 3, PAGES
                // has three entries, so common4 must be absent.
                assertEquals("tab " + (t + 1) + " tile " + (i + 1), i < PAGES[t].length, tile != null);
                if (tile != null) {
                    tile.performClick();
                    assertOpens(main, url(PAGES[t][i]));
                }
            }
        }
    }

    @Test
    public void tilesAndShortcutsFollowTheConfigAndTheMemberLogin() throws Exception {
        // Adding "1" to page 5's entry, which PAGES places at tab 2's second tile, happens before
        // the main screen loads the config. It makes that tile show the not-online dialog instead
        // of opening.
        JsonArray disabled = server.seed.getAsJsonObject("configLinks").getAsJsonArray("5");
        disabled.add("1");
        MainActivity main = mainActivity();
        View page = showTab(main, 1);

        // With no member yet, the first tile opens VipLoginActivity for a result instead of its
        // page.
        page.findViewById(R.id.common1).performClick();
        IntentForResult login = next(main);
        assertEquals(VipLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(10, login.requestCode);

        holdMember();
        page.findViewById(R.id.tab2).performClick();
        await(() -> true);
        page.findViewById(R.id.tab_content).findViewById(R.id.common2).performClick();
        assertEquals("该功能未上线", dialogText());
        assertNull(shadowOf(main).getNextStartedActivity());

        // btn_cardiov shows a dialog and starts nothing, while btn_gynecology opens page 20's URL.
        page.findViewById(R.id.btn_cardiov).performClick();
        assertEquals("此模块未开启", dialogText());
        assertNull(shadowOf(main).getNextStartedActivity());

        page.findViewById(R.id.btn_gynecology).performClick();
        assertOpens(main, url(20));
    }
}
