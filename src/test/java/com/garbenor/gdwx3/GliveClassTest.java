package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The face-to-face class of an enrolled glive course shows its next meeting from the server (today's, or
 * tomorrow's late in the evening: live.json 900101 starts ten minutes after the server); signing in needs a location
 * fix, and with none (the location stand-in fails) nothing is signed: a dialog says why. Yesterday's meeting (900099)
 * has ended: its detail offers 评价 and its courseware, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GliveClassTest {
    @Test
    public void classShowsTodaysMeetingAndSignInWithoutAFixIsRefused() throws Exception {
        Driver d = new Driver().startLoggedIn();
        Driver.call("/gdserver/test/enrol/10001/301");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TOpt.tab(d, 2);
        d.step("click:CPA面授冲刺班");
        d.settle(3);
        assertEquals(GliveWebViewActivity.class, d.current().getClass());
        assertTrue(d.onScreen(R.id.iv_ref));
        // the schedule tab (open already when a meeting is on today) shows the day of the class's next meeting
        d.step("click:#tv_ke");
        d.settle(1);
        assertTrue(d.screen(), d.screen().contains("第1讲 财务报表分析（面授）"));
        // the script gives the meeting one action: one button, no second one
        assertTrue(d.screen(), d.screen().contains("#tvFirst \"签到\"") && !d.screen().contains("#tvSecond"));

        d.step("click:签到");
        d.settle(2);
        // no fix: the app asks for the location instead of sending a sign-in; the meeting still offers it
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != null && shown.isShowing());
        assertTrue(texts(shown.getWindow().getDecorView()).contains(d.current().getString(R.string.label_open_location_auth)));
        // and says why: the sign-in checks the classroom's place (a dialog of no owner activity: the Driver's root is the page)
        assertTrue(d.onScreen(shown.findViewById(R.id.tv_open_location_why)));
        View close = shown.findViewById(R.id.iv_close_dialog);
        assertTrue(d.onScreen(close));
        d.click(close);
        assertTrue(!shown.isShowing());
        assertTrue(d.screen(), d.screen().contains("#tvFirst \"签到\""));

        // the list's meeting of yesterday has ended (live.json 900099): its detail, with a close control, offers 评价
        d.step("click:#tv_liebiao");
        tapRow(d, "第0讲 会计要素（面授）");
        assertTrue(d.screen(), d.screen().contains("#tvKeStatus \"课程已结束\"") && d.onScreen(R.id.imgClose));
        // its courseware: a page as wide as the screen (the server draws its title with a CJK font)
        d.step("click:第0讲讲义"); // read before the bar hides, 3 s after the page opens
        assertTrue(d.screen(), d.screen().contains("#tv_index \"1/2\""));
        // its title and page count stand in the bar of the back control, and hide with it after 3 s
        View bar = d.root().findViewById(R.id.gp_titleview);
        assertTrue("title and page count outside the bar", d.root().findViewById(R.id.tv_title).getParent() == bar
                && d.root().findViewById(R.id.tv_index).getParent() == bar);
        d.settle(4);
        assertTrue(d.screen(), !d.onScreen(bar) && !d.onScreen(R.id.tv_title) && !d.onScreen(R.id.tv_index));
        java.awt.image.BufferedImage page = javax.imageio.ImageIO.read(new java.net.URL(
                Driver.startServer() + "/uploadfiles.edu-app.example/cw/cw8999/1.png"));
        assertEquals(d.current().getResources().getDisplayMetrics().widthPixels, page.getWidth());
        d.step("back");
        d.step("click:评价");
        d.settle(2);
        assertTrue(d.screen(), d.screen().contains("#tv_title \"评价\""));
        d.step("back");
        d.step("click:#imgClose");
        assertTrue(d.screen(), d.screen().contains("#tv_liebiao"));
    }

    /** Taps the list row that shows TEXT, as a finger does (the list's item click). */
    private static void tapRow(Driver d, String text) throws Exception {
        d.step("click:" + text);
        d.settle(2);
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
