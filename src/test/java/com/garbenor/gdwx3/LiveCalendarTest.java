package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 30: the live calendar lists the day's lives from the server; booking one is stored and shown as booked. */
@RunWith(RobolectricTestRunner.class)
public class LiveCalendarTest {
    /** Taps row POS of the list (or grid) #ID of the current screen. */
    static void tapRow(Driver d, String id, int pos) throws Exception {
        ContentSteps.tapRow(d, d.current().getResources().getIdentifier(id, "id", d.current().getPackageName()), pos);
        d.settle(1);
    }

    /** The view #ID of the top window is shown, has a size and lies in the window: a tap can reach it. */

    /** Logs in and books the day's third live from the live calendar: its detail screen is on top. */
    static Driver bookALive() throws Exception {
        Driver d = new Driver().startLoggedIn();
        ZhiboActivity.startMe(d.current(), (short) 36);
        d.settle(3);
        tapRow(d, "listview_zhibo", 2);
        d.step("click:#rl_order");
        d.settle(2);
        return d;
    }

    /** Opens the live centre from the home tab's menu item "直播" and scrolls down to its replays. */
    static void openReplays(Driver d) throws Exception {
        for (int i = 0; i < 10 && !d.screen().contains("\"直播\""); i++) d.settle(1);
        d.step("click:直播");
        RecyclerView list = d.current().findViewById(R.id.recycler_view);
        for (int i = 0; i < 10 && !d.screen().contains("精彩回放"); i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 2);
            d.settle(1);
        }
    }

    @Test
    public void bookingALiveOfTheDayIsShownAsBooked() throws Exception {
        Driver d = new Driver().startLoggedIn();
        ZhiboActivity.startMe(d.current(), (short) 36);
        d.settle(3);
        // today's heading: its date and the name of its week day; the day strip's 50dp cells hold the short name whole
        LocalDate today = LocalDate.now();
        String day = today.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
        assertTrue(d.screen(), d.screen().contains(String.format("#tvDate \"%02d月%02d日 %s\"", today.getMonthValue(), today.getDayOfMonth(), day)));
        assertTrue(d.screen(), d.screen().contains("#weekName \"" + day + "\""));
        // a live's bookings: the number and its word apart
        assertTrue(d.screen(), d.screen().matches("(?s).*#tv_people_num \"\\d+ \\S.*"));
        // today's lives, in order of start (data/live.json and content.json)
        assertTrue(d.screen(), d.screen().contains("CPA财管：期权估值（直播中）"));
        assertTrue(d.screen(), d.screen().contains("ACCA F7 合并报表答疑（直播中）"));
        assertTrue(d.onScreen(R.id.listview_zhibo)); // the list ends within the screen

        tapRow(d, "listview_zhibo", 2);
        assertEquals(LiveDetailsActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("CPA会计：合并报表入门"));
        assertTrue(d.screen(), d.screen().contains(d.current().getString(R.string.details_not_order)) && d.onScreen(R.id.rl_order));
        d.step("click:#rl_order");
        d.settle(2);
        assertTrue(d.screen(), d.screen().contains(d.current().getString(R.string.details_order)));
        // "You booked …" stands in its own box on the dialog's transparent window
        android.app.Dialog booked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(booked.isShowing() && ((android.view.View) booked.findViewById(R.id.tv_message).getParent()).getBackground() != null);

        // opened again, the detail is read from the server anew: booked, one more booking counted
        d.step("back");
        tapRow(d, "listview_zhibo", 2);
        assertTrue(d.screen(), d.screen().contains(d.current().getString(R.string.details_order)));
        assertTrue(d.screen(), d.screen().contains("357"));

        // a day without lives (tomorrow; yesterday on a month's last day) says so
        d.step("back");
        tapRow(d, "gv_calendar", today.getDayOfMonth() < today.lengthOfMonth() ? today.getDayOfMonth() : today.getDayOfMonth() - 2);
        assertTrue(d.screen(), d.onScreen(R.id.emptyView) && d.screen().contains("#emptyView \"" + d.current().getString(R.string.no_zb) + "\""));

        // the title bar's right word names the page it opens
        d.step("click:My lives");
        assertTrue(d.screen(), d.screen().contains("#tv_title \"My live classes\""));
        // its tabs on the screen, the list in its refresh layout, the booked live's state in its box
        android.view.View list = d.current().findViewById(R.id.gen_empty_data_container), status = d.current().findViewById(R.id.tv_status);
        assertTrue(d.screen(), d.onScreen(R.id.tabLayout) && d.onScreen(list) && ((android.view.View) list.getParent()).getId() == R.id.gen_empty_refresh_layout);
        assertTrue(d.screen(), d.screen().contains("#tv_status \"Booked\"") && ((android.view.View) status.getParent()).getId() == R.id.rl_status);
        // Replays can be chosen: its list shows in place of all
        d.step("click:Replays");
        assertTrue(d.screen(), d.onScreen(R.id.playback_zhibo_container) && !d.current().findViewById(R.id.all_zhibo_container).isShown());
    }
}
