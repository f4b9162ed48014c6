package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.altetra.activity.InfoTagActivity;
import com.altetra.activity.InterestTagActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 7 (and job 4's register): a new phone registers with its SMS code, chooses its basic and interest tags from the
 * server's lists, reaches home, and the Discover tab's tag page shows the projects chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTagsTest {
    @Test
    public void newUserChoosesTagsAndSeesThemAgain() throws Exception {
        Driver d = AccountSteps.guest();
        d.step("click:#tv_login_or_register");
        d.step("click:#tv_register");
        d.step("type:#edit_phone=13600136000");
        d.step("click:#tv_verify");
        d.settle(2);
        d.step("type:#edit_verify=" + Driver.call("/gdserver/test/sms?phone=13600136000"));
        d.step("click:#tv_submit");
        d.settle(3);
        AccountSteps.dropStaleWait(d);
        assertEquals(InfoTagActivity.class, d.current().getClass());
        assertEquals("学历提升", AccountSteps.text(d, R.id.activity_info_tag_ll_right));

        d.step("click:考证");
        d.step("click:学生");
        d.step("click:#activity_info_tag_next");
        d.settle(1);
        assertEquals(InterestTagActivity.class, d.current().getClass());
        d.step("click:CPA");
        d.step("click:CFA");
        d.step("click:#activity_info_tag_next");
        d.settle(3);
        assertEquals(MainActivity.class, d.current().getClass());

        d.step("click:Discover");
        d.step("click:#iv_find_right");
        d.settle(2);
        View root = d.current().getWindow().getDecorView();
        assertTrue(Driver.shown(root, "CPA").isSelected());
        assertTrue(Driver.shown(root, "CFA").isSelected());
        assertFalse(Driver.shown(root, "ACCA").isSelected());
    }
}
