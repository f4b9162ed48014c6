package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After login the home tab shows the server's banners, menu items and article feed. */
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
        // each article row is as tall as what it shows (title, column, picture): no empty line under them, so
        // more than one article shows on the screen
        android.widget.ListView list = d.current().findViewById(R.id.home_list);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.ViewGroup row = (android.view.ViewGroup) list.getChildAt(i);
            if (row.findViewById(R.id.text_discover_title) == null) continue;
            rows++;
            int shown = 0;
            for (int k = 0; k < row.getChildCount(); k++) {
                android.view.View v = row.getChildAt(k);
                boolean empty = v instanceof android.widget.TextView && ((android.widget.TextView) v).length() == 0;
                if (v.getVisibility() == android.view.View.VISIBLE && !empty) shown += v.getHeight();
            }
            assertEquals(s, shown, row.getHeight());
        }
        assertTrue(s, rows > 1);

        // the menu's 课程 opens the project's course list (content.json's address, routed by FragmentInterceptor)
        d.step("click:课程");
        d.settle(3);
        s = d.screen();
        assertTrue(s, s.contains("All courses(CPA)") && s.contains("#tv_price"));
    }
}
