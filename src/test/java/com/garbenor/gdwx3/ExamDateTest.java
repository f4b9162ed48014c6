package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 7: from the my-study tab's countdown, the exam dates: add one (a subject of the server's projects and one of
 * that subject's exam dates); the server stores it and the list shows it again.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamDateTest {
    @Test
    public void addedExamDateIsStoredAndShownAgain() throws Exception {
        Driver d = AccountSteps.home();
        d.step("click:My study");
        d.settle(3);
        d.step("click:#ll_time");
        d.settle(2);
        assertEquals("My deadline", AccountSteps.text(d, R.id.tv_title));
        assertNotNull(d.screen(), Driver.shown(d.root(), "CPA-会计"));

        d.step("click:#btn_add_deadline");
        d.settle(2);
        d.step("click:#tv_modify_project");
        AccountSteps.clickInDialog(d, "审计");
        AccountSteps.clickInDialog(d, "#tv_subject_confirm");
        assertEquals("CPA", AccountSteps.text(d, R.id.tv_exam));
        d.step("click:#tv_modify_time");
        AccountSteps.clickInDialog(d, "2028年08月27日");
        AccountSteps.clickInDialog(d, "#tv_date_confirm");
        assertEquals("2028年08月27日", AccountSteps.text(d, R.id.tv_time));
        d.step("click:#tv_confirm_right");
        d.settle(3);
        assertEquals("My deadline", AccountSteps.text(d, R.id.tv_title));
        assertNotNull(d.screen(), Driver.shown(d.root(), "CPA-审计"));

        // a new visit reads the list from the server again
        d.step("back");
        d.step("click:#ll_time");
        d.settle(2);
        assertNotNull(d.screen(), Driver.shown(d.root(), "CPA-会计"));
        assertNotNull(d.screen(), Driver.shown(d.root(), "CPA-审计"));
    }
}
