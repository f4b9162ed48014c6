package com.garbenor.gdwx3;

import static com.garbenor.gdwx3.MyStudyTest.await;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Begin study" plays the course's first lesson in the player; the lesson studied is synced to the server,
 * which then counts it in the course's progress (my-study list and course page). */
@RunWith(RobolectricTestRunner.class)
public class CourseVideoTest {
    @Test
    public void playedLessonCountsInTheCourseProgress() throws Exception {
        Driver d = MyStudyTest.openOwnedCourse("101", "CPA会计精讲班");
        await(d, "#tv_beginStudy");
        d.step("click:#tv_beginStudy");
        d.settle(6);
        assertTrue(d.screen(), d.current() instanceof FullScreenMediaActivity);
        showControls(d);
        assertTrue(d.screen(), d.screen().contains("#tv_video_name \"1.1 会计概述\""));
        d.step("click:Speed"); // the speed menu opens by its word
        d.step("click:1.25x");
        assertTrue(d.screen(), d.screen().contains("#media_tv_beishu \"1.25x\""));
        // the lesson menu: a row a lesson, the chapter's name over its first row only
        d.step("click:#iv_media_top_menu");
        android.widget.ListView menu = d.current().findViewById(R.id.listview_menu);
        assertTrue(d.screen(), d.onScreen(menu) && Driver.shown(menu.getChildAt(0), "Section 第一章 总论") != null
                && Driver.shownAll(menu.getChildAt(1), R.id.title).isEmpty());
        // it opens under the top bar (gp_infobar: back, title, Speed, ..., menu), so a tap on the menu icon closes it
        android.view.View bar = d.current().findViewById(R.id.gp_infobar);
        int menuTop = AppStartTest.top(menu), barBottom = AppStartTest.bottom(bar);
        assertTrue("menu top " + menuTop + ", bar bottom " + barBottom + "\n" + d.screen(),
                d.onScreen(bar) && bar.getHeight() > 0 && menuTop >= barBottom);
        d.step("click:#iv_media_top_menu");
        assertTrue(d.screen(), !menu.isShown() && d.onScreen(bar));
        d.step("back"); // asks whether to leave
        d.step("click:#btn_confirm");
        d.settle(2);
        d.step("back");
        d.settle(2);
        d.step("click:Me"); // a portal tab syncs the study records
        d.settle(4);
        TOpt.tab(d, 2);
        await(d, "14%");
        assertTrue(d.screen(), d.screen().contains("#tv_studyProgress \"14%\""));
        d.step("click:CPA会计精讲班");
        d.settle(6);
        await(d, "1/7");
        assertTrue(d.screen(), d.screen().contains("#tv_hasLearn \"1/7\""));
        // its sales page (from another course's suggestions) has a preview: a source the player cannot open gives
        // the preview's start button back
        d.step("click:CPA审计精讲班");
        d.settle(6);
        await(d, "¥1580");
        d.step("click:Suggested");
        d.step("click:CPA会计精讲班");
        d.settle(6);
        d.step("click:#iv_play");
        d.settle(2);
        assertTrue(d.screen(), d.onScreen(R.id.iv_play));
    }

    /** In the full-screen player: closes the first-run mask that lies over it (a tap), then, as the controls (the top
     * bar gp_infobar with the lesson's title, Speed, download and menu, and the bottom bar) hide while a lesson plays,
     * taps the picture to bring them back. */
    static void showControls(Driver d) throws Exception {
        if (d.onScreen(R.id.img_mask)) d.step("click:#img_mask");
        if (!d.onScreen(R.id.gp_infobar)) d.step("click:#gp_playerctrl");
        assertTrue(d.screen(), d.onScreen(R.id.gp_infobar));
    }
}
