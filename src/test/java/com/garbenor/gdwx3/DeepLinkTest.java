package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garbenor.gdwx3.router.Router;
import com.news.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gaodunapp:// deep links: a guest is sent to the guest page, and after logging in reaches the link's screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    @Test
    public void aGuestLogsInFirstThenReachesTheLink() throws Exception {
        Driver d = new Driver().start();
        d.settle(2); // the start page's ad may keep the splash up to 2 s past Driver.start()'s wait
        Router.build("gaodunapp:///gd/option").navigation(d.current());
        d.settle(2);
        assertEquals(SplashActivity.class, d.current().getClass());
        d.step("click:#tv_login_or_register");
        d.step("type:#edit_account=13800138000");
        d.step("type:#edit_password=demo123");
        d.step("click:#tv_submit");
        d.settle(4);
        String stack = d.screen().split("\n")[0];
        assertTrue(stack, stack.contains(" MainActivity OptionsActivity"));
    }
}
