package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the my-study tab's countdown, the exam dates: add one (a subject of the server's projects and one of
 * that subject's exam dates, or for a subject without fixed dates a day of the calendar); the server stores it and the
 * list shows it again; deleted, it is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamDateTest {
    @Test
    public void addedExamDateIsStoredAndShownAgain() throws Exception {
        Driver d = AccountSteps.home();
        TOpt.tab(d, 2);
        d.step("click:#ll_time");
        d.settle(2);
        assertEquals("My deadline", AccountSteps.text(d, R.id.tv_title));
        // the user's CPA 会计 date (account.json 2027-08-28) counts its days as the calendar does, at any hour
        assertEquals(daysTo(2027, 8, 28), daysOf(d, "CPA-会计"));

        d.step("click:#btn_add_deadline");
        d.settle(2);
        // with no subject yet the free calendar opens: the month's six week rows lie inside the dialog, and a tap on the
        // last day picks it
        d.step("click:#tv_modify_time");
        tapLastDay(d);
        d.step("click:#tv_modify_project");
        d.step("click:审计");
        d.step("click:#tv_subject_confirm");
        assertEquals("CPA", AccountSteps.text(d, R.id.tv_exam));
        // 审计's fixed dates are days (account.json 2027-08-29): the picker shows that day, and the list counts to it
        d.step("click:#tv_modify_time");
        d.toasts.setLength(0);
        d.step("click:#tv_date_confirm"); // OK with no date chosen (the exam is): it asks for a choice
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("Choose one from the list first"));
        d.step("click:2027年08月29日");
        d.step("click:#tv_date_confirm");
        assertEquals("2027年08月29日", AccountSteps.text(d, R.id.tv_time));
        d.step("click:#tv_confirm_right");
        d.settle(3);
        assertEquals("My deadline", AccountSteps.text(d, R.id.tv_title));
        assertEquals(daysTo(2027, 8, 29), daysOf(d, "CPA-审计"));

        // a subject without fixed exam dates (ACCA's) takes a day of the free calendar, which is saved and listed with
        // its days to go under their label
        d.step("click:#btn_add_deadline");
        d.settle(2);
        d.step("click:#tv_modify_exam");
        d.step("click:ACCA");
        d.step("click:#tv_project_confirm");
        d.step("click:#tv_modify_project");
        d.step("click:财务报告");
        d.step("click:#tv_subject_confirm");
        assertEquals("ACCA", AccountSteps.text(d, R.id.tv_exam));
        assertEquals("财务报告", AccountSteps.text(d, R.id.tv_project));
        d.step("click:#tv_modify_time");
        tapLastDay(d);
        d.step("click:#tv_confirm_right");
        d.settle(3);
        assertEquals("My deadline", AccountSteps.text(d, R.id.tv_title));
        TextView acca = Driver.shown(d.root(), "ACCA-财务报告");
        assertNotNull(d.screen(), acca);
        java.time.LocalDate today = java.time.LocalDate.now();
        ViewGroup item = (ViewGroup) acca.getParent();
        while (!(item instanceof com.belrefen.account.view.MyDeadlineItem)) item = (ViewGroup) item.getParent();
        assertEquals(String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(today, today.withDayOfMonth(today.lengthOfMonth()))), ((TextView) item.findViewById(R.id.tv_days)).getText().toString());
        TextView label = Driver.shown(item, d.current().getString(R.string.exam_days_left));
        assertTrue(d.screen(), label != null && label.getWidth() > 0 && label.getHeight() > 0);

        // a new visit reads the list from the server again
        d.step("back");
        d.step("click:#ll_time");
        d.settle(2);
        assertNotNull(d.screen(), Driver.shown(d.root(), "CPA-会计"));
        assertNotNull(d.screen(), Driver.shown(d.root(), "CPA-审计"));
        assertNotNull(d.screen(), Driver.shown(d.root(), "ACCA-财务报告"));

        // Edit on CPA-审计: its subject picker holds that subject only, and picking it keeps 审计 (not CPA's first
        // subject, 会计); a date from 审计's list is saved to that entry
        View audit = Driver.shown(d.root(), "CPA-审计");
        while (!(audit instanceof com.belrefen.account.view.MyDeadlineItem)) audit = (View) audit.getParent();
        d.click(audit.findViewById(R.id.tv_modify));
        d.settle(2);
        d.step("click:#tv_modify_project");
        d.step("click:审计");
        d.step("click:#tv_subject_confirm");
        assertEquals("审计", AccountSteps.text(d, R.id.tv_project));
        d.step("click:#tv_modify_time");
        d.step("click:2028年08月28日");
        d.step("click:#tv_date_confirm");
        d.step("click:#tv_confirm_right");
        d.settle(3);
        assertEquals("My deadline", AccountSteps.text(d, R.id.tv_title));
        assertEquals(daysTo(2028, 8, 28), daysOf(d, "CPA-审计"));

        // both are deleted through the Delete dialog, a card whose Confirm and Cancel can be read and pressed; the
        // waiting dialog shown meanwhile has its words under its picture; the emptied list leaves no row behind
        java.util.List<TextView> waits = new java.util.ArrayList<>();
        // as each waiting dialog goes (its views keep their last size)
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { Application.ActivityLifecycleCallbacks.class }, (p, m, args) -> {
                    if (m.getName().equals("onActivityPaused") && args[0] instanceof CustDialogActivity)
                        waits.add(((Activity) args[0]).findViewById(R.id.tv_content));
                    return null;
                }));
        for (String row : new String[] { "CPA-会计", "CPA-审计", "ACCA-财务报告" }) {
            d.step("click:Delete");
            View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            for (int id : new int[] { R.id.btn_confirm, R.id.btn_cancel }) {
                TextView b = box.findViewById(id);
                assertTrue(b.getText() + " " + b.getWidth() + "x" + b.getHeight(), b.isShown() && b.getWidth() > 0 && b.getHeight() > 0 && b.getText().length() > 0);
            }
            d.step("click:Confirm");
            d.settle(2);
            assertNull(d.screen(), Driver.shown(d.root(), row));
        }
        assertFalse(waits.isEmpty());
        for (TextView w : waits) assertTrue(w.getText() + " " + w.getHeight(), w.getText().length() > 0 && w.getHeight() > 0);
        assertNull(d.screen(), Driver.shown(d.root(), "Delete"));
    }

    /**
     * In the free calendar (a dialog with the date picker), taps the month's last day, inside the dialog with its six
     * week rows, and confirms it: the page shows that day.
     */
    static void tapLastDay(Driver d) throws Exception {
        Calendar now = Calendar.getInstance();
        int last = now.getActualMaximum(Calendar.DAY_OF_MONTH);
        View month = null, root = null;
        for (Dialog g : ShadowDialog.getShownDialogs())
            if (g.isShowing() && g.findViewById(R.id.datePicker) != null) month = monthShown(root = g.getWindow().getDecorView());
        assertNotNull("the free calendar is open\n" + d.screen(), month);
        Rect cell = new Rect(), seen = new Rect();
        java.lang.reflect.Method bounds = month.getClass().getMethod("getBoundsForDay", int.class, Rect.class);
        bounds.setAccessible(true);
        assertTrue((Boolean) bounds.invoke(month, last, cell));
        int[] at = new int[2];
        month.getLocationInWindow(at);
        cell.offset(at[0], at[1]);
        boolean inView = month.getGlobalVisibleRect(seen);
        assertTrue(seen + " " + cell, inView && seen.contains(cell) && seen.height() == month.getHeight() && cell.bottom <= root.getHeight());
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cell.centerX(), cell.centerY(), 0));
        d.step("click:#tv_birth_confirm");
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月" + last + "日", AccountSteps.text(d, R.id.tv_time));
    }

    /** The days from today to the date Y-M-D, as the list should show them. */
    private static String daysTo(int y, int m, int day) {
        return String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.of(y, m, day)));
    }

    /** The days to go that My deadline's row NAME shows. */
    private static String daysOf(Driver d, String name) {
        TextView t = Driver.shown(d.root(), name);
        assertNotNull(d.screen(), t);
        View item = t;
        while (!(item instanceof com.belrefen.account.view.MyDeadlineItem)) item = (View) item.getParent();
        return ((TextView) item.findViewById(R.id.tv_days)).getText().toString();
    }

    /** The calendar's month page that lies in view (the pager keeps its neighbours to either side). */
    private static View monthShown(View v) {
        if (v.getClass().getSimpleName().equals("SimpleMonthView") && v.getLeft() - ((View) v.getParent()).getScrollX() == 0) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View m = monthShown(((ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        return null;
    }
}
