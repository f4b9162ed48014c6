package com.garbenor.gdwx3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: an owned course opens on its progress and its timetable of chapters; a course not bought opens on its
 * sales page (price, teacher), both from the server's data. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    @Test
    public void ownedCourseShowsItsChaptersAndAnotherItsPrice() throws Exception {
        Driver d = new Driver().start();
        d.settle(6); // the launcher waits for the server's first answers
        d.step("click:#tv_login_or_register");
        d.step("type:#edit_account=13800138000");
        d.step("type:#edit_password=demo123");
        d.step("click:#tv_submit");
        d.settle(4);
        undim(d);
        Driver.call("/gdserver/test/enrol/10001/101");
        d.step("click:My study");
        d.settle(6);
        undim(d);
        d.step("click:CPA会计精讲班");
        d.settle(6);
        undim(d);
        await(d, "#tv_beginStudy");
        assertTrue(d.screen(), d.screen().contains("#tv_beginStudy"));
        d.step("click:Curriculum schedule");
        d.settle(6);
        undim(d);
        await(d, "第一章 总论");
        String timetable = d.screen();
        assertTrue(timetable, timetable.contains("第一章 总论") && timetable.contains("强化阶段"));
        d.step("back");
        d.step("click:CPA审计精讲班");
        d.settle(6);
        undim(d);
        await(d, "¥1580");
        String other = d.screen();
        assertTrue(other, other.contains("¥1580") && other.contains("李老师"));
        assertFalse(other, other.contains("#tv_beginStudy"));
    }

    /** The wait window a screen opens twice stays behind under the Driver (it creates covered screens too). */
    private static void undim(Driver d) throws Exception {
        while (d.current() instanceof CustDialogActivity) d.step("back");
    }

    /** Waits (up to 20 s of the app's clock) for the server's answer to show TEXT on the screen. */
    private static void await(Driver d, String text) throws Exception {
        for (int i = 0; i < 20 && !d.screen().contains(text); i++) {
            d.settle(1);
            undim(d);
        }
    }
}
