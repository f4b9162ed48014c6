package com.garbenor.gdwx3;

import static com.garbenor.gdwx3.MyStudyTest.await;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A task course without a plan opens the rules pages (mode, exam day or start date, week days); the plan saved, study goes to the next task. */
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
        assertTrue(d.screen(), d.screen().contains("#tv_title \"Study mode\"")); // the first page's title names its choice
        onPage(d, "标准模式");
        onPage(d, "#btn_next");
        // the exam day stands on one line in its tile, measured at the tile's size; the test's fonts set a character in
        // 1 px, so the tile must also hold the date's characters at a device font's digit (Roboto's: 0.56 em)
        TextView tile = Driver.shown(d.current().findViewById(R.id.gen_viewpager), "2027-08-28");
        ViewGroup.LayoutParams size = tile.getLayoutParams();
        tile.measure(View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY));
        int inside = tile.getMeasuredWidth() - tile.getTotalPaddingLeft() - tile.getTotalPaddingRight();
        assertTrue(inside + " px", tile.getLineCount() == 1 && inside >= tile.length() * tile.getTextSize() * 0.55f);
        onPage(d, "2027-08-28"); // the demo user's exam day of the subject (a Saturday)
        onPage(d, "#btn_day_next");
        onPage(d, "Mon");
        onPage(d, "Wed");
        onPage(d, "#btn_week_next");
        String done = d.screen(); // the course's two days: the last Monday and Wednesday before the exam
        assertTrue(done, done.contains("#tv_start_time \"Starts: 2027-08-23\"") && done.contains("#tv_end_time \"Ends: 2027-08-25\""));
        View backdrop = d.current().findViewById(R.id.taskSuccessView); // a tap beside the card closes the page
        d.clickAt(backdrop, backdrop.getWidth() / 2f, backdrop.getHeight() / 10f);
        d.settle(2);
        d.step("click:#tv_beginStudy");
        d.settle(6);
        CourseVideoTest.showControls(d);
        String next = d.screen();
        assertTrue(next, d.current() instanceof FullScreenMediaActivity && next.contains("#tv_video_name \"会计要素精讲\""));

        // with the exam date deleted (My deadline), a plan reset gives the start-date page: from today, on Tue and Fri
        d.step("back"); // the player asks whether to leave
        d.step("click:#btn_confirm");
        d.settle(2);
        d.step("back");
        d.step("click:#ll_time");
        d.settle(2);
        d.step("click:Delete");
        d.step("click:Confirm");
        d.settle(2);
        d.step("back");
        ContentSteps.closePrompts(d); // My study, read again, brings its WeChat note
        d.step("click:CPA会计每日一练");
        d.settle(6);
        d.step("click:Curriculum schedule");
        d.settle(6);
        d.step("click:Reset plan");
        d.settle(6);
        onPage(d, "标准模式");
        onPage(d, "#btn_next");
        SmartStudy.frames(d); // the month is drawn: its cells are sized
        LocalDate today = LocalDate.now();
        TaskCourseTest.tapDay(d, d.current().findViewById(0xFF0000), today); // SelMonthViewAdapter's first page: this month
        onPage(d, "#btn_day_next");
        onPage(d, "Tue");
        onPage(d, "Fri");
        onPage(d, "#btn_week_next");
        java.util.List<LocalDate> on = new java.util.ArrayList<>(); // the first Tuesday or Friday from today, and the next
        for (LocalDate day = today; on.size() < 2; day = day.plusDays(1))
            if (day.getDayOfWeek() == DayOfWeek.TUESDAY || day.getDayOfWeek() == DayOfWeek.FRIDAY) on.add(day);
        LocalDate first = on.get(0), second = on.get(1);
        String plan = d.screen();
        assertTrue(plan, plan.contains("#tv_start_time \"Starts: " + first + "\"") && plan.contains("#tv_end_time \"Ends: " + second + "\""));
    }

    /**
     * Clicks TEXT (or #id) on the rules pager's page in view (the pages beside it are laid out too, with the same
     * ids), then lets the pager scroll to the next page.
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
            d.settle(4);
            return;
        }
        throw new AssertionError("no page in view\n" + d.screen());
    }
}
