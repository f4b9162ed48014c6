package com.garbenor.gdwx3;

import static com.garbenor.gdwx3.MyStudyTest.await;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A study-task course's schedule shows today's tasks of the plan, from the server. */
@RunWith(RobolectricTestRunner.class)
public class TaskCourseTest {
    @Test
    public void taskCourseScheduleListsItsDays() throws Exception {
        Driver d = TOpt.home();
        Driver.call("/gdserver/test/enrol/10001/103");
        Driver.call("/gdserver/test/task-plan/10001/103"); // the plan was set on the rules screen (TaskRulesTest)
        TOpt.tab(d, 2);
        await(d, "CPA会计每日一练");
        d.step("click:CPA会计每日一练");
        d.settle(6);
        await(d, "#tv_beginStudy");
        d.step("click:Curriculum schedule");
        d.settle(6);
        await(d, "#tv_classhour");
        String today = d.screen(); // the plan starts today: the first day's tasks, not the second's
        assertTrue(today, today.contains("#tv_classhour \"会计要素精讲\"") && today.contains("#tv_classhour \"会计要素练习\""));
        assertFalse(today, today.contains("收入确认五步法"));
        assertTrue(today, today.contains("#tv_content \"Today's tasks (" + LocalDate.now() + ")\""));
        // a day chosen on the calendar: its list's header names it
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        d.step("click:Calendar");
        assertTrue(d.screen(), d.current() instanceof EditActivity);
        pickDay(d, tomorrow);
        String next = d.screen();
        assertTrue(next, next.contains("#tv_content \"Tasks of " + tomorrow + "\"") && next.contains("#tv_classhour \"收入确认五步法\""));
        assertFalse(next, next.contains("会计要素练习"));
        d.step("click:Calendar");
        pickDay(d, LocalDate.now());
        assertTrue(d.screen(), d.screen().contains("#tv_content \"Today's tasks (" + LocalDate.now() + ")\""));
        d.step("click:会计要素练习"); // the day's exercise: the bought course opens its paper
        TikuMockExamTest.until(d, "#tk_qustion_serial_text \"1/3\"");
    }

    /** On the plan's calendar (one month a page, this month the 13th), turns to DAY's month and taps its cell; the
     * calendar closes and the schedule shows the day. */
    private static void pickDay(Driver d, LocalDate day) throws Exception {
        ViewPager months = d.current().findViewById(R.id.gen_viewpager);
        int page = 12 + (int) ChronoUnit.MONTHS.between(YearMonth.now(), YearMonth.from(day));
        for (int i = 0; i < 6 && months.getCurrentItem() != page; i++) {
            SaasCourseTest.swipe(d, months, months.getCurrentItem() < page ? -0.6f : 0.6f);
            d.settle(1);
        }
        SmartStudy.frames(d); // the month is drawn: its cells are sized
        tapDay(d, months.findViewById(0xFF0000 | page), day);
        d.settle(2);
    }

    /** Taps DAY's cell on a drawn month of the plan's calendar (a week a row, Monday first, under its head and week line). */
    static void tapDay(Driver d, View month, LocalDate day) throws Exception {
        int cell = day.getDayOfMonth() - 1 + day.withDayOfMonth(1).getDayOfWeek().getValue() - 1; // Monday first
        int top = d.current().getResources().getDimensionPixelSize(R.dimen.rili_headH) + d.current().getResources().getDimensionPixelSize(R.dimen.rili_weekH);
        d.clickAt(month, (cell % 7 + 0.5f) * month.getWidth() / 7, top + (cell / 7 + 0.5f) * (month.getHeight() - top) / 6);
    }
}
