package com.garbenor.gdwx3;

import static com.garbenor.gdwx3.MyStudyTest.await;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: a task course without a plan opens the rules pages (mode, first day, week days); the plan saved, study goes to the next task. */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {
    @Test
    public void rulesSetThePlanThenStudyOpensTheNextTask() throws Exception {
        Driver d = TOpt.home();
        Driver.call("/gdserver/test/enrol/10001/103");
        TOpt.tab(d, 2);
        await(d, "CPA会计每日一练");
        d.step("click:CPA会计每日一练");
        d.settle(6);
        await(d, "#tv_beginStudy");
        d.step("click:Curriculum schedule"); // no plan yet: the rules pages
        d.settle(6);
        onPage(d, "标准模式");
        onPage(d, "#btn_next");
        onPage(d, "2027-08-28"); // the demo user's exam day of the subject
        onPage(d, "#btn_next");
        onPage(d, "Mon");
        onPage(d, "Wed");
        onPage(d, "#btn_week_next");
        String done = d.screen(); // the course's two days from the day chosen
        assertTrue(done, done.contains("#tv_start_time \"Starts: 2027-08-28\"") && done.contains("#tv_end_time \"Ends: 2027-08-29\""));
        onPage(d, "#taskSuccessView");
        d.step("click:#tv_beginStudy");
        d.settle(6);
        String next = d.screen();
        assertTrue(next, d.current() instanceof FullScreenMediaActivity && next.contains("#tv_video_name \"会计要素精讲\""));
    }

    /**
     * Clicks TEXT (or #id) on the rules pager's page in view (the pages beside it are laid out too, with the same
     * ids), then lets the pager scroll: it moves in computeScroll, which a device calls on each drawn frame and
     * the Driver, drawing none, never does.
     */
    private static void onPage(Driver d, String key) throws Exception {
        ViewPager p = d.current().findViewById(R.id.gen_viewpager);
        for (int i = 0; i < p.getChildCount(); i++) {
            View page = p.getChildAt(i);
            if (page.getLeft() != p.getScrollX()) continue;
            View v = key.startsWith("#")
                    ? page.findViewById(d.current().getResources().getIdentifier(key.substring(1), "id", d.current().getPackageName()))
                    : Driver.shown(page, key);
            if (v == null) throw new AssertionError("cannot click " + key + "\n" + d.screen());
            d.click(v);
            for (int f = 0; f < 3; f++) {
                d.settle(1);
                p.computeScroll();
            }
            d.settle(1);
            return;
        }
        throw new AssertionError("no page in view\n" + d.screen());
    }
}
