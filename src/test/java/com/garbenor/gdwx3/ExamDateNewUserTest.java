package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * For a new user: registered by SMS code and onboarded, the student has no exam date, so My study offers "Set
 * exam date"; it leads to My deadline, where a subject's exam date is added; My study, which reads its summary at a
 * log-in, then counts the days to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamDateNewUserTest {
    @Test
    public void aNewUserSetsAnExamDateFromMyStudy() throws Exception {
        Driver d = AccountSteps.join("13700137000", "CPA");
        TOpt.tab(d, 2);
        assertTrue(d.screen(), d.onScreen(R.id.tv_set_time) && !d.onScreen(R.id.rl_data_time));

        d.step("click:#tv_set_time");
        d.settle(2);
        assertEquals("My deadline", AccountSteps.text(d, R.id.tv_title));
        d.step("click:Add an exam date");
        d.settle(2);
        d.step("click:#tv_modify_project");
        d.step("click:会计");
        d.step("click:#tv_subject_confirm");
        d.step("click:#tv_modify_time");
        d.step("click:2027年08月28日");
        d.step("click:#tv_date_confirm");
        d.step("click:#tv_confirm_right");
        d.settle(3);
        assertNotNull(d.screen(), Driver.shown(d.root(), "CPA-会计"));

        // log out (Me, Settings) and in again with a new code: My study counts the days to the date set
        d.step("back");
        AccountSteps.logOutAndInByCode(d, "13700137000");
        d.step("back"); // the Settings page the log-out left open
        TOpt.tab(d, 2);
        String days = String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.of(2027, 8, 28)));
        assertTrue(d.screen(), d.screen().contains("#tv_days \"" + days + "\"") && !d.onScreen(R.id.tv_set_time));
    }
}
