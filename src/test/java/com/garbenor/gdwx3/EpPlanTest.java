package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The student makes a study plan from the EP course home; the plan dates must come in order (start, done,
 * exam), and the plan the server keeps is shown on the calendar and on the home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xxhdpi")
public class EpPlanTest {
    @Test
    public void aPlanWithDatesInOrderIsSavedAndShownOnTheCalendar() throws Exception {
        Driver d = SmartStudy.afterPreTest();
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
        // tomorrow's weekday: today is no study day
        String studyDay = d.current().getResources().getStringArray(R.array.WEEK_DAYS)[today.plusDays(1).getDayOfWeek().getValue() % 7];
        d.step("click:" + studyDay);
        // the week pop-up holds the days and one OK; the chosen day is marked
        String week = d.screen();
        assertEquals(week, 1, week.split("\"OK\"", -1).length - 1);
        List<View> days = Driver.shownAll(d.root(), R.id.tv_day);
        TextView chosen = Driver.shown(d.root(), studyDay);
        assertNotEquals(week, chosen.getCurrentTextColor(), ((TextView) days.get(days.get(0) == chosen ? 1 : 0)).getCurrentTextColor());
        d.step("click:#btn_week_commit");
        // each row a finger can take, its value beside its name
        for (int id : new int[] { R.id.gp_when_study, R.id.gp_when_done, R.id.gp_exam_time, R.id.gp_in_week }) {
            View row = d.current().findViewById(id);
            assertTrue(d.screen(), row.getHeight() >= 48 * row.getResources().getDisplayMetrics().density
                    && row.findViewById(R.id.tv_date).getTop() < row.findViewById(R.id.tv_plan_name).getBottom());
        }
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
        // today has no task: its words stand under "Today's tasks"
        TextView none = d.root().findViewById(R.id.tv_empty);
        int[] title = new int[2], empty = new int[2];
        d.root().findViewById(R.id.tv_day_title).getLocationInWindow(title);
        none.getLocationInWindow(empty);
        assertTrue(calendar, d.onScreen(none) && none.getText().length() > 0 && empty[1] > title[1]);
        // the month title parts the year from the month ("2026 Dec")
        android.support.v4.view.ViewPager months = d.root().findViewById(R.id.ep_viewpager);
        java.lang.reflect.Field month = com.belrefen.ep.view.EpCustCalendarView.class.getDeclaredField("strYear");
        month.setAccessible(true);
        for (int i = 0; i < months.getChildCount(); i++) {
            String shown = (String) month.get(months.getChildAt(i));
            assertTrue(shown, shown.matches("\\d{4} \\S+"));
        }

        SmartStudy.backHome(d);
        assertTrue(d.screen(), d.screen().contains("#tv_schedule \"按计划学习中\""));
    }

    /** Opens ROW's date pop-up, taps the day spinner's next day (below its middle) or the day before (above it) until
     * the pop-up shows DAY, then OK. */
    private static void pick(Driver d, String row, LocalDate day) throws Exception {
        d.step("click:" + row);
        DatePicker picker = d.root().findViewById(R.id.datePicker);
        android.view.View days = picker.findViewById(android.content.res.Resources.getSystem().getIdentifier("day", "id", "android"));
        for (int i = 0; i < 90 && !day.equals(shown(picker)); i++) {
            d.clickAt(days, days.getWidth() / 2f, days.getHeight() * (day.isAfter(shown(picker)) ? 5 : 1) / 6f);
            d.settle(0.4); // the spinner turns on to the next day
        }
        assertEquals(day, shown(picker));
        d.step("click:#tv_date_commit");
    }

    private static LocalDate shown(DatePicker picker) {
        return LocalDate.of(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }
}
