package com.garbenor.gdwx3;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 35's rule: the ask permission stays in force: the demo user (no permission) is told so on a course's Q&A
 * entry, which opens nothing, and a reply to his own question opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class FaqRulesTest {
    @Test
    public void withoutPermissionAskingIsRefused() throws Exception {
        Driver d = TOpt.home();
        Driver.call("/gdserver/test/enrol/10001/101");
        TOpt.tab(d, 2); // the Me tab's page, made beside it, brings the day's sign-in prompt
        TOpt.await(d, "CPA会计精讲班");
        d.step("click:CPA会计精讲班");
        TOpt.await(d, "#tv_faq");
        d.step("click:#tv_faq");
        d.settle(1);
        assertTrue(d.toasts.toString(), d.current() instanceof CourseActivity
                && d.toasts.toString().contains(d.current().getString(R.string.faq_cannot_faq)));

        while (!(d.current() instanceof MainActivity)) d.step("back");
        ContentSteps.closePrompts(d); // the home screen back: the day's sign-in prompt
        d.step("click:#tv_ke_list_faq");
        TOpt.await(d, "存货跌价准备转回时");
        ContentSteps.tapRow(d, R.id.gen_empty_data_container, 0);
        TOpt.await(d, "#tv_faq_content");
        Activity detail = d.current();
        d.step("click:Write a reply");
        d.settle(2);
        assertSame(d.screen(), detail, d.current());
    }
}
