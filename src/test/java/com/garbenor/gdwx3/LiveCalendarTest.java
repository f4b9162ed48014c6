package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live calendar lists the day's lives from the server; booking one is stored and shown as booked. */
@RunWith(RobolectricTestRunner.class)
public class LiveCalendarTest {
    /** Taps row POS of the list (or grid) #ID of the current screen. */
    static void tapRow(Driver d, String id, int pos) throws Exception {
        ContentSteps.tapRow(d, d.current().getResources().getIdentifier(id, "id", d.current().getPackageName()), pos);
        d.settle(1);
    }

    /**
     * The start of each live as the server's lives list gives it (the coming ones, then the replays), by id. The
     * lives the tests book or enter start relative to the server's start, so their day depends on the hour.
     */
    static Map<String, ZonedDateTime> liveStarts() throws Exception {
        Map<String, ZonedDateTime> out = new HashMap<>();
        for (String replays : new String[] { "0", "1" }) {
            JsonObject res = JsonParser.parseString(
                    Driver.call("/api.example/uranus/gaodunapp/zhibo/getrecommentlis?num=99&is_playback=" + replays)).getAsJsonObject();
            for (JsonElement e : res.getAsJsonObject("result").getAsJsonArray("liveList")) {
                JsonObject l = e.getAsJsonObject();
                out.put(l.get("id").getAsString(), Instant.ofEpochSecond(l.get("startTime").getAsLong()).atZone(ZoneId.systemDefault()));
            }
        }
        return out;
    }

    /** Shows DAY's lives: taps its cell of the calendar's strip (the days of the month of today). */
    static void showDay(Driver d, LocalDate day) throws Exception {
        LocalDate today = LocalDate.now();
        assertTrue("the calendar's strip holds this month's days only, not " + day,
                day.getYear() == today.getYear() && day.getMonth() == today.getMonth());
        // the strip starts at the 1st: drag it until the day's cell shows whole, then tap it
        android.view.View cell = ((android.widget.GridView) d.current().findViewById(R.id.gv_calendar)).getChildAt(day.getDayOfMonth() - 1);
        android.view.View strip = d.current().findViewById(R.id.scrollView);
        int[] at = new int[2];
        for (int i = 0; i < 10; i++) {
            cell.getLocationInWindow(at);
            if (at[0] >= 0 && at[0] + cell.getWidth() <= strip.getWidth()) break;
            SaasCourseTest.swipe(d, strip, at[0] < 0 ? 0.5f : -0.5f);
        }
        d.click(cell);
    }

    /** The row of the calendar's list that shows the live TITLE. */
    static int rowOf(Driver d, String title) {
        android.widget.ListView list = d.current().findViewById(R.id.listview_zhibo);
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(((Zhibo) list.getItemAtPosition(i)).title)) return i;
        }
        throw new AssertionError(title + " is not on the day's list: " + d.screen());
    }

    /** A day of today's month, not today, on which the server has no live: the nearest one after or before today. */
    static LocalDate dayWithoutLives(Collection<ZonedDateTime> starts) {
        LocalDate today = LocalDate.now();
        for (int i = 1; i < 31; i++) {
            for (LocalDate day : new LocalDate[] { today.plusDays(i), today.minusDays(i) }) {
                if (day.getMonth() != today.getMonth()) continue;
                if (starts.stream().noneMatch(t -> t.toLocalDate().equals(day))) return day;
            }
        }
        throw new AssertionError("every day of the month has a live: " + starts);
    }

    /** Logs in and books live 801 (not yet begun) from the live calendar, on its day: its detail screen is on top. */
    static Driver bookALive() throws Exception {
        Driver d = new Driver().startLoggedIn();
        ContentSteps.closeGift(d);
        LocalDate day = liveStarts().get("801").toLocalDate();
        ZhiboActivity.startMe(d.current(), (short) 36);
        d.settle(3);
        showDay(d, day);
        tapRow(d, "listview_zhibo", rowOf(d, "CPA会计：合并报表入门"));
        d.step("click:#rl_order");
        d.settle(2);
        d.step("click:#tv_ok"); // the "You booked …" box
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
        ContentSteps.closeGift(d);
        Map<String, ZonedDateTime> starts = liveStarts();
        // the Discover feed, open before the booking: its card counts the bookings so far
        d.step("click:Discover");
        d.settle(3);
        RecyclerView feed = d.current().findViewById(R.id.rv_find_content);
        DiscoverTeachersTest.scrollTo(d, feed, 1, "CPA会计：合并报表入门");
        assertTrue(d.screen(), d.screen().contains("356 booked"));
        ZhiboActivity.startMe(d.current(), (short) 36);
        d.settle(3);
        // today's heading: its date and the name of its week day; the day strip's 50dp cells hold the short name whole
        LocalDate today = LocalDate.now();
        String day = today.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
        assertTrue(d.screen(), d.screen().contains(String.format("#tvDate \"%02d月%02d日 %s\"", today.getMonthValue(), today.getDayOfMonth(), day)));
        assertTrue(d.screen(), d.screen().contains("#weekName \"" + day + "\""));
        // the lives on air (data/live.json, begun before the server started) on their day's list (as the server
        // dates them: yesterday's just after midnight); a live's bookings: the number and its word apart
        showDay(d, starts.get("807").toLocalDate());
        assertTrue(d.screen(), d.screen().contains("CPA财管：期权估值（直播中）"));
        assertTrue(d.screen(), d.screen().matches("(?s).*#tv_people_num \"\\d+ \\S.*"));
        showDay(d, starts.get("808").toLocalDate());
        assertTrue(d.screen(), d.screen().contains("ACCA F7 合并报表答疑（直播中）"));

        // live 801 (content.json: 40 minutes after the server's start; tomorrow's late in the evening), in order of start
        LocalDate day801 = starts.get("801").toLocalDate();
        showDay(d, day801);
        assertTrue(d.onScreen(R.id.listview_zhibo)); // the list ends within the screen
        assertEquals(rowOf(d, "CPA会计：合并报表入门"), starts.values().stream().filter(t -> t.toLocalDate().equals(day801)
                && t.isBefore(starts.get("801"))).count());
        tapRow(d, "listview_zhibo", rowOf(d, "CPA会计：合并报表入门"));
        assertEquals(LiveDetailsActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("CPA会计：合并报表入门"));
        assertTrue(d.screen(), d.screen().contains(d.current().getString(R.string.details_not_order)) && d.onScreen(R.id.rl_order));
        d.step("click:#rl_order");
        d.settle(2);
        // "You booked …" stands in its own box on the dialog's transparent window; its Ok closes it on the detail, booked
        android.app.Dialog booked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(booked.isShowing() && ((android.view.View) booked.findViewById(R.id.tv_message).getParent()).getBackground() != null);
        d.step("click:#tv_ok");
        assertTrue(d.screen(), d.screen().contains(d.current().getString(R.string.details_order)));

        // opened again, the detail is read from the server anew: booked, one more booking counted
        d.step("back");
        tapRow(d, "listview_zhibo", rowOf(d, "CPA会计：合并报表入门"));
        assertTrue(d.screen(), d.screen().contains(d.current().getString(R.string.details_order)));
        assertTrue(d.screen(), d.screen().contains("357"));

        // a day without lives (by the server's dates: the nearest to today) says so
        d.step("back");
        showDay(d, dayWithoutLives(starts.values()));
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

        // lists loaded after the booking count it as the detail does: the Discover card, the lives list of its "View all"
        d.step("back");
        d.step("back");
        ContentSteps.closePrompts(d); // the home screen back: the day's sign-in prompt
        // the feed still shown, a pull from its top (a finger on the first card, below the banner's pager) reloads it:
        // the card counts the booking
        feed.scrollToPosition(0);
        d.settle(1);
        BuyCourseTest.drag(d, feed.getChildAt(1), false);
        d.settle(3);
        DiscoverTeachersTest.scrollTo(d, feed, 1, "CPA会计：合并报表入门");
        assertTrue(d.screen(), d.screen().contains("357 booked") && !d.screen().contains("356 booked"));
        DiscoverTeachersTest.scrollTo(d, feed, 1, "View all");
        d.step("click:View all");
        d.settle(2);
        android.widget.ListView lives = d.current().findViewById(R.id.gen_empty_data_container);
        int counted = -1;
        for (int i = 0; i < lives.getCount(); i++) {
            Zhibo live = (Zhibo) lives.getItemAtPosition(i);
            if ("CPA会计：合并报表入门".equals(live.title)) counted = live.countBespeak;
        }
        assertEquals(357, counted);
    }
}
