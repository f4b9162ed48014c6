package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;

import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The live going on now opens its class room from its detail; the room joins through the server (access
 * check, config, join) and takes chat; the stream itself (RTMP stand-in) never connects.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    @Test
    public void theLiveGoingOnOpensItsRoomAndTakesChat() throws Exception {
        Driver d = new Driver().startLoggedIn();
        ContentSteps.closeGift(d);
        // live.json 807, begun 20 minutes before the server started: on the calendar on the day the server gives it
        java.time.LocalDate day = LiveCalendarTest.liveStarts().get("807").toLocalDate();
        ZhiboActivity.startMe(d.current(), (short) 36);
        d.settle(3);
        LiveCalendarTest.showDay(d, day);
        LiveCalendarTest.tapRow(d, "listview_zhibo", LiveCalendarTest.rowOf(d, "CPA财管：期权估值（直播中）"));
        for (int i = 0; i < 10 && !(d.current() instanceof LiveDetailsActivity); i++) d.settle(1);
        assertTrue(d.screen(), d.screen().contains("CPA财管：期权估值（直播中）"));
        d.step("click:#ll_zhibo_status");
        // the room's loading dialog stays until the server has answered the access check, the join and the config
        for (int i = 0; i < 20 && (!(d.current() instanceof ZhiboRoomActivity) || ShadowDialog.getLatestDialog().isShowing()); i++)
            d.settle(1);
        d.settle(3); // then the room enters the meeting (its keys) and starts the stream
        // the loading box is as small as its animation, over the dimmed room: its window measured as the screen lays out a box
        android.app.Dialog wait = com.belrefen.utils.GdwxUtils.getMyDialog(d.current());
        View box = wait.getWindow().getDecorView(), gif = wait.findViewById(R.id.gif_view);
        box.measure(MeasureSpec.makeMeasureSpec(d.root().getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(d.root().getHeight(), MeasureSpec.AT_MOST));
        assertTrue(box.getMeasuredWidth() + "x" + box.getMeasuredHeight(), gif.getMeasuredWidth() > 0 && gif.getBackground() != null
                && box.getMeasuredWidth() == gif.getMeasuredWidth() && box.getMeasuredHeight() == gif.getMeasuredHeight()
                && box.getMeasuredWidth() < d.root().getWidth() / 4
                && (wait.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        // a room the server refuses closes with a toast; this one has joined
        assertEquals(d.screen(), ZhiboRoomActivity.class, d.current().getClass());
        // the chat bar is on the screen, with its more button
        assertTrue(d.onScreen(R.id.et_chart) && d.onScreen(R.id.img_plus));
        // its hint fits the field whole (a Latin letter is about half its size wide; this machine measures no glyphs)
        EditText chat = d.current().findViewById(R.id.et_chart);
        int room = chat.getWidth() - chat.getCompoundPaddingLeft() - chat.getCompoundPaddingRight();
        assertTrue(room + " px for the hint", chat.getHint().length() * chat.getTextSize() * 0.47f <= room);
        String initialising = d.current().getString(R.string.zhibo_init);

        // the help overlay opens only once the join has given the meeting's keys
        d.step("click:#btn_topr_img");
        assertFalse(d.toasts.toString(), d.toasts.toString().contains(initialising));
        assertTrue(d.current().findViewById(R.id.img_tips).isShown());
        d.step("click:#img_tips");

        d.step("type:#et_chart=老师好");
        // the bar enables Send as the window is laid out: on a device the keyboard that the user types on does that
        // as it comes up; Robolectric has none
        d.root().requestLayout();
        d.settle(1);
        d.step("click:#btn_send");
        assertEquals("", ((EditText) d.current().findViewById(R.id.et_chart)).getText().toString());
    }
}
