package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: after login the home tab shows the server's banners, menu items and article feed. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    @Test
    public void homeTabShowsTheServersFeed() throws Exception {
        Driver d = ContentSteps.loggedIn();
        d.settle(2);
        assertEquals(MainActivity.class, d.current().getClass());
        String s = d.screen();
        // content.json: the newest article, its column, and the menu items (activities)
        assertTrue(s, s.contains("2027年注册会计师考试报名时间公布"));
        assertTrue(s, s.contains("考试资讯"));
        assertTrue(s, s.contains("直播") && s.contains("题库") && s.contains("签到"));
        assertTrue(s, s.contains("Home") && s.contains("Discover") && s.contains("My study") && s.contains("Me"));
        // the title bar's messages button
        assertTrue(d.onScreen(R.id.home_title_rl_right_fl));

        // the menu's 课程 opens the project's course list (content.json's address, routed by FragmentInterceptor)
        d.step("click:课程");
        d.settle(3);
        s = d.screen();
        assertTrue(s, s.contains("All courses(CPA)") && s.contains("#tv_price"));
    }
}
