package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The discover tab shows the server's project tab, menu items, exam countdown and, further down, its feed. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {
    @Test
    public void discoverTabShowsTheServersFeed() throws Exception {
        Driver d = ContentSteps.loggedIn();
        d.step("click:Discover");
        d.settle(3);
        String s = d.screen();
        assertTrue(s, s.contains("\"CPA\"") && s.contains("直播") && s.contains("题库"));
        // content.json: the CPA exam is on 2027-08-28 (account.json's CPA date); the page counts the days to it
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2027, 8, 28));
        assertTrue(s, s.contains("#tv_number_exam \"" + days + "\"") || s.contains("#tv_number_exam \"" + (days + 1) + "\""));
        // the countdown and the interests button can be tapped
        assertTrue(d.onScreen(R.id.ll_exam) && d.onScreen(R.id.iv_find_right));
        // each feed row is as tall as its content: the first heading and its first live show under the header
        assertTrue(s, s.contains("#tv_find_title \"课程直播\"") && s.contains("#tv_find_live_title"));
        // the banner's dots stand in a row
        android.view.ViewGroup dots = d.current().findViewById(R.id.ll_find_banner);
        assertTrue(dots.getChildCount() > 1 && dots.getChildAt(1).getTop() == dots.getChildAt(0).getTop());

        // scrolled down: the lives, teachers and courses of content.json
        RecyclerView feed = d.current().findViewById(R.id.rv_find_content);
        StringBuilder seen = new StringBuilder();
        for (int i = 1; i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            d.settle(1);
            seen.append(d.screen());
        }
        s = seen.toString();
        assertTrue(s, s.contains("CPA会计：合并报表入门") && s.contains("356 booked"));
        assertTrue(s, s.contains("王老师") && s.contains("CPA会计主讲，十年教学经验"));
        assertTrue(s, s.contains("CPA会计精讲班") && s.contains("CPA税法精讲班"));
        // a course card opens the course it names (one id, one course in content.json and course.json)
        DiscoverTeachersTest.scrollTo(d, feed, 1, "CPA税法精讲班");
        d.step("click:CPA税法精讲班");
        d.settle(3);
        assertTrue(d.screen(), d.screen().contains("#ctitle \"CPA税法精讲班\""));
    }
}
