package com.garbenor.gdwx3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The my-study tab lists the courses the user owns, from the server, and offers the last one studied. */
@RunWith(RobolectricTestRunner.class)
public class MyStudyTest {
    @Test
    public void myStudyTabListsOwnedCoursesAndTheLastStudied() throws Exception {
        Driver d = new Driver().startLoggedIn();
        // the test's own grant: the demo user (10001) is enrolled in course 101 only
        Driver.call("/gdserver/test/enrol/10001/101");
        TOpt.tab(d, 2);
        await(d, "CPA会计精讲班");
        String screen = d.screen();
        // the header counts the days to the user's CPA exam (account.json: 2027-08-28) as Discover does, below
        String days = String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.of(2027, 8, 28)));
        assertTrue(screen, screen.contains("#tv_days \"" + days + "\""));
        assertTrue(screen, screen.contains("CPA会计精讲班"));
        assertFalse(screen, screen.contains("CPA审计精讲班"));
        assertFalse(screen, screen.contains("#tvZhiboName"));
        // the header's days to the exam, code scanner and messages can be tapped
        assertTrue(d.onScreen(R.id.ll_time) && d.onScreen(R.id.ic_ke_list_qr)
                && d.onScreen(R.id.ic_ke_list_message));
        // a tab's tap turns the pager to its page, which settles there; a pull on that page then reloads it
        android.support.v4.view.ViewPager pager = d.current().findViewById(R.id.vp_course_and_live);
        d.step("click:" + d.current().getString(R.string.my_ke_list_live));
        assertTrue("scrollX " + pager.getScrollX(), pager.getCurrentItem() == 1 && pager.getScrollX() == pager.getWidth());
        d.step("click:" + d.current().getString(R.string.my_ke_list_course));
        assertTrue("scrollX " + pager.getScrollX(), pager.getCurrentItem() == 0 && pager.getScrollX() == 0);
        Driver.call("/gdserver/test/enrol/10001/102");
        BuyCourseTest.drag(d, d.current().findViewById(R.id.swipe_my_course), false);
        ContentSteps.closePrompts(d); // the reloaded courses bring the WeChat note
        await(d, "CPA审计精讲班");
        assertTrue(d.screen(), d.screen().contains("CPA审计精讲班"));

        // studying a course makes it the last course, which the tab offers to continue
        d.step("click:CPA会计精讲班");
        await(d, "#tv_beginStudy");
        d.step("click:#tv_beginStudy");
        d.settle(4);
        d.step("back"); // the player: its first-run mask, then leave
        d.step("back");
        d.step("click:#btn_confirm");
        d.settle(2);
        d.step("back");
        await(d, "#tvZhiboName");
        assertTrue(d.screen(), d.screen().contains("#tvZhiboName \"CPA会计精讲班\""));
        // the bar's button (its edge is what shows of the bar): a picture, whole within the window
        android.widget.ImageView go = d.current().findViewById(R.id.btn_zhibo_status);
        int[] at = new int[2];
        go.getLocationInWindow(at);
        assertTrue(d.onScreen(go) && go.getDrawable() != null && at[0] >= 0 && at[0] + go.getWidth() <= d.root().getWidth());
        d.step("click:Discover");
        await(d, "#tv_number_exam");
        assertTrue(d.screen(), d.screen().contains("#tv_number_exam \"" + days + "\""));
        moreRowOpensTheFullList(d);
    }

    /** With 10 or more courses My study lists ten and a row under them, across the list, that opens the full list
     * (CourseListFragment), whose rows open their course. (A part of the test above: the app starts once a class.) */
    static void moreRowOpensTheFullList(Driver d) throws Exception {
        for (String cid : "103,104,105,201,301,302,311,401,501,601".split(",")) Driver.call("/gdserver/test/enrol/10001/" + cid);
        TOpt.tab(d, 2);
        BuyCourseTest.drag(d, d.current().findViewById(R.id.swipe_my_course), false);
        ContentSteps.closePrompts(d);
        android.support.v7.widget.RecyclerView list = d.current().findViewById(R.id.reycler_course);
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() < 11; i++) d.settle(1);
        list.scrollToPosition(10);
        d.settle(1);
        android.view.View more = list.findViewById(R.id.rl_load_more);
        assertTrue(d.screen(), d.onScreen(more) && more.getWidth() == list.getWidth()
                && Driver.shown(more, d.current().getString(R.string.find_take_all)) != null);
        d.click(more);
        assertTrue(d.screen(), d.current() instanceof CourseActivity
                && d.screen().contains("#tv_title \"" + d.current().getString(R.string.my_ke_list_all_course) + "\""));
        // All: a row shows its progress inside its ring, beside its title, and the first three rows fit on the screen
        android.view.View title = Driver.shown(d.root(), "CPA会计精讲班"), row = (android.view.View) title.getParent().getParent();
        android.view.View ring = row.findViewById(R.id.mCircleView), pct = row.findViewById(R.id.tv_studyProgress);
        assertTrue(d.screen(), AppStartTest.top(ring) < AppStartTest.bottom(title) && AppStartTest.top(ring) <= AppStartTest.top(pct)
                && AppStartTest.bottom(pct) <= AppStartTest.bottom(ring) && d.onScreen(Driver.shown(d.root(), "CPA会计每日一练")));
        // Finished: no course is finished, and the page says so where it shows; back on All a row opens its course
        d.step("click:Finished");
        assertTrue(d.screen(), d.onScreen(Driver.shown(d.root(), d.current().getString(R.string.my_ke_list_no_course))));
        d.step("click:All");
        d.step("click:CPA会计每日一练");
        await(d, "#tv_beginStudy");
        assertTrue(d.screen(), d.screen().contains("#tv_title \"CPA会计每日一练\"") && d.screen().contains("#tv_beginStudy"));
    }

    /** Waits (up to 20 s of the app's clock) for the server's answer to show TEXT on the screen. */
    static void await(Driver d, String text) throws Exception {
        for (int i = 0; i < 20 && !d.screen().contains(text); i++) {
            d.settle(1);
        }
    }

    /** Logs in, enrols the demo user in course CID (the test's own grant) and opens TITLE from the my-study tab. */
    static Driver openOwnedCourse(String cid, String title) throws Exception {
        Driver d = TOpt.home();
        Driver.call("/gdserver/test/enrol/10001/" + cid);
        TOpt.tab(d, 2);
        d.step("click:" + title);
        d.settle(6);
        return d;
    }
}
