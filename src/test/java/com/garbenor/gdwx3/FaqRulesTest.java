package com.garbenor.gdwx3;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule: the ask permission stays in force: the demo user (no permission) is told so on a course's Q&A
 * entry, which opens nothing, and a reply to his own question opens nothing; with it, the course's Q&A lists the
 * course's questions and his own. */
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

        // with the Q&A service (counted as the home screen comes back), the course's own Q&A lists the course's
        // questions, and My questions the user's own
        Driver.call("/gdserver/test/faq-service/10001");
        while (!(d.current() instanceof MainActivity)) d.step("back");
        ContentSteps.closePrompts(d);
        d.step("click:CPA会计精讲班");
        TOpt.await(d, "#tv_faq");
        d.step("click:#tv_faq");
        TOpt.await(d, "会计信息质量要求中的谨慎性和重要性有什么区别？");
        assertTrue(d.screen(), d.current() instanceof FAQActivity
                && d.screen().contains("会计信息质量要求中的谨慎性和重要性有什么区别？")
                && d.screen().contains("存货跌价准备转回时，转回的金额以什么为限？"));
        // its Tips shows the tip's picture, and a tap on the picture closes the tip
        d.step("click:Tips");
        assertTrue(d.screen(), d.onScreen(R.id.iv_faq_tip));
        d.step("click:#iv_faq_tip");
        assertTrue(d.screen(), !d.onScreen(R.id.iv_faq_tip) && d.onScreen(R.id.rb_my_questions));
        d.step("click:#rb_my_questions");
        d.settle(2);
        View mine = FaqTest.shownPage(d, R.id.vp_ask_question);
        assertTrue(d.screen(), Driver.shown(mine, "存货跌价准备转回时，转回的金额以什么为限？") != null
                && Driver.shown(mine, "会计信息质量要求中的谨慎性和重要性有什么区别？") == null);
    }
}
