package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The statistics the app records are kept while offline and sent on a later start, and the online time is
 * reported by GDStatistic; the server stores them. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @Test
    public void eventsKeptOfflineAreSentOnTheNextStart() throws Exception {
        Driver d = new Driver().startLoggedIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        new Driver().start(); // the app comes back while offline: nothing reaches the server
        assertTrue(Driver.call("/gdserver/test/stats").contains("\"events\":0"));

        shadowOf(cm).setActiveNetworkInfo(online);
        new Driver().start();
        String sent = Driver.call("/gdserver/test/stats?kind=events&e=100"); // 100: the app's start
        // the starts before and while offline, both by the demo user (10001)
        assertEquals(sent, 2, sent.split("\"e\":100,").length - 1);
        assertEquals(sent, 2, sent.split("\"user_id\":\"10001\"").length - 1);

        // GDStatistic's online time: a heartbeat every 15 s (real time) of the logged-in user
        String beats = "";
        for (int i = 0; i < 40 && !beats.contains("student_id"); i++) {
            Thread.sleep(500);
            d.settle(0.1);
            beats = Driver.call("/gdserver/test/stats?kind=heartbeats&event_name=env_appruntime");
        }
        assertTrue(beats, beats.contains("\"student_id\":\"10001\""));
    }
}
