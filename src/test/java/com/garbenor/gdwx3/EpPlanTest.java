package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 28: the student makes a study plan from the EP course home; the plan dates must come in order (start, done,
 * exam), and the plan the server keeps is shown on the calendar and on the home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xxhdpi")
public class EpPlanTest {
    @Test
    public void aPlanWithDatesInOrderIsSavedAndShownOnTheCalendar() throws Exception {
        Driver d = SmartStudy.enrolAndOpen("311", "CPA会计智能学习班");
        SmartStudy.closeGuide(d);
        d.step("click:还没有学习计划，去制定"); // the plan row shows the schedule
        d.settle(2);
        SmartStudy.closeWait(d);
        assertEquals(d.screen(), EpiphanyPlanActivity.class, d.current().getClass());

        // the exam before the end of study: refused on the screen, nothing is sent
        LocalDate today = LocalDate.now();
        pick(d, "#gp_when_study", today);
        pick(d, "#gp_when_done", today.plusDays(20));
        pick(d, "#gp_exam_time", today.plusDays(10));
        d.step("click:#gp_in_week");
        assertTrue(SmartStudy.tapPopup(d, R.id.tv_day));
        SmartStudy.tapPopup(d, R.id.btn_week_commit);
        d.step("click:#btn_commit");
        d.settle(2);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains(d.current().getString(R.string.ep_plan_toast1)));
        assertEquals(EpiphanyPlanActivity.class, d.current().getClass());

        // in order: saved; the calendar shows the days to the exam and the 15 steps spread over the 3 study days
        pick(d, "#gp_exam_time", today.plusDays(40));
        d.step("click:#btn_commit");
        for (int i = 0; i < 3; i++) {
            d.settle(2);
            SmartStudy.closeWait(d);
        }
        String calendar = d.screen();
        assertTrue(calendar, calendar.contains("#tv_time \"40\"") && calendar.contains("#tv_day_time \"100分钟\""));
        assertTrue(calendar, d.onScreen(R.id.tv_time_label) && d.onScreen(R.id.tv_day_time_label));

        SmartStudy.backTo(d, "My notes");
        assertTrue(d.screen(), d.screen().contains("#tv_schedule \"按计划学习中\""));
    }

    private static void pick(Driver d, String row, LocalDate day) throws Exception {
        d.step("click:" + row);
        ((DatePicker) SmartStudy.popView(d, R.id.datePicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        SmartStudy.tapPopup(d, R.id.tv_date_commit);
    }
}
