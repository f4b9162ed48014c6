package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.PastCourse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The my-study tab's lives are the lives the user booked; a course whose validity ended is kept as expired. */
@RunWith(RobolectricTestRunner.class)
public class MyStudyLivesTest {
    @Test
    public void myStudyShowsBookedLivesAndKeepsExpiredCourses() throws Exception {
        // book a live of the day through the live calendar
        Driver d = LiveCalendarTest.bookALive();
        d.step("back");
        d.step("back");
        // the test's own grant: the demo user (10001) had course 102, whose validity ended yesterday
        Driver.call("/gdserver/test/expired/10001/102");

        TOpt.tab(d, 2);
        d.step("click:" + d.current().getString(R.string.my_ke_list_live));
        MyStudyTest.await(d, "CPA会计：合并报表入门");
        String screen = d.screen();
        assertTrue(screen, screen.contains("CPA会计：合并报表入门"));
        assertFalse(screen, screen.contains("CPA财管：期权估值"));
        // its state "Booked" stands in its frame with room between the letters and the frame's lines on either side
        android.widget.TextView booked = Driver.shown(d.root(), d.current().getString(R.string.my_ke_list_live_ordered));
        android.view.View frame = (android.view.View) booked.getParent();
        float room = 4 * booked.getResources().getDisplayMetrics().density;
        assertTrue(screen, frame.getId() == R.id.rl_status && booked.getLeft() + booked.getCompoundPaddingLeft() >= room
                && frame.getWidth() - booked.getRight() + booked.getCompoundPaddingRight() >= room);

        // the expired course is not among my courses; the tab stored it as a past course
        d.step("click:" + d.current().getString(R.string.my_ke_list_course));
        d.settle(2);
        assertFalse(d.screen(), d.screen().contains("CPA审计精讲班"));
        List<PastCourse> past = GreenDaoUtils.getPastCourseDao(d.current()).loadAll();
        assertEquals(1, past.size());
        assertEquals("CPA审计精讲班", past.get(0).getCourseName());
    }
}
