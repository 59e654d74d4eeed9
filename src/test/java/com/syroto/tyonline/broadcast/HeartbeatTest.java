/*
 * Checks the heartbeat cycle. The main screen schedules a repeating alarm, and firing that alarm
 * uploads store and system info to the server. The server's heartbeatSeconds then reschedules the
 * alarm. Destroying the main screen sends the collected clicks and cancels the alarm. The static
 * state of UpdateReceiver and AppStatsUtils is reset first, because the assertions expect no
 * previous interval, a zero sequence and an empty click list.
 */
package com.syroto.tyonline.broadcast;

import android.app.AlarmManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.syroto.tyonline.PageRun;
import com.syroto.tyonline.R;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.utils.AppStatsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class HeartbeatTest extends PageRun {

    /**
     * The recordList object of the i-th heartbeat the server received, in arrival order.
     */
    private JsonObject beat(int i) {
        return server.heartBeats.get(i).getAsJsonObject().getAsJsonObject("recordList");
    }

    @Test
    public void alarmUploadsDeviceInfoAndTheServersIntervalRestartsIt() throws Exception {
        // A fresh process: no interval scheduled yet, no clicks collected.
        ReflectionHelpers.setStaticField(UpdateReceiver.class, "lastUploadInterval", 0);
        // Reset along with the click list, because the last upload asserts the first click's index
        // and number.
        ReflectionHelpers.setStaticField(AppStatsUtils.class, "sequence", 0);
        AppStatsUtils.clickDataList.clear();
        server.seed.addProperty("heartbeatSeconds", "120");
        ActivityController<MainActivity> main = mainScreen();
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) main.get().getSystemService(Context.ALARM_SERVICE));
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 300 seconds is the interval before any answer. The seeded 120 only applies once the
        // first beat has been answered.
        assertEquals(300 * 1000, alarm.getIntervalMs());

        // Sends the alarm's PendingIntent directly instead of waiting for the alarm to go off.
        alarm.operation.send();
        await(() -> server.heartBeats.size() == 1);
        assertEquals("10001", server.heartBeats.get(0).getAsJsonObject().get("storeId").getAsString());
        JsonObject system = beat(0).getAsJsonObject("systemInfo");
        assertEquals("10001/20001/1.0.0", system.get("eid").getAsString() + "/" + system.get("enterprise_id").getAsString()
                + "/" + system.get("app_version").getAsString());
        assertEquals(0, beat(0).getAsJsonArray("jlist").size());
        // The answer to the first beat carries 120 seconds, so the alarm becomes 120000 ms. The
        // size check after it shows the alarm was replaced, not added.
        await(() -> alarms.peekNextScheduledAlarm().getIntervalMs() == 120 * 1000);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Clicking common1 on the second tab must leave one click for the next beat to carry.
        showTab(main.get(), 1).findViewById(R.id.common1).performClick();
        // Destroying the screen must send a second beat with that click, empty the click list and
        // cancel the alarm.
        main.pause().stop().destroy();
        await(() -> server.heartBeats.size() == 2);
        JsonObject click = beat(1).getAsJsonArray("jlist").get(0).getAsJsonObject();
        assertEquals("0/1/20001", click.get("click_index").getAsString() + "/" + click.get("click_no").getAsString()
                + "/" + click.get("enterprise_id").getAsString());
        assertTrue(AppStatsUtils.clickDataList.isEmpty());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
