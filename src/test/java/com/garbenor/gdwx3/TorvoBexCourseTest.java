package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvoBex.EPActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 27: the TorvoBex smart course opens from the my-study tab on the guide the server gives (its Weex page runs on the stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class TorvoBexCourseTest {
    @Test
    public void anEnrolledStudentOpensTheCourseOnItsGuide() throws Exception {
        Driver d = SmartStudy.enrolAndOpen("501", "CPA财管智能课");
        assertEquals(d.screen(), EPActivity.class, d.current().getClass());
        String url = d.current().getIntent().getStringExtra("bundleUrl");
        Map<?, ?> config = (Map<?, ?>) d.current().getIntent().getSerializableExtra("weex_config");
        // the student has not done the guide test yet: the guide page opens, with the course's teacher and exam date
        assertTrue(url, url.endsWith("/weex/ep2/EPTask.js"));
        assertEquals(501L, ((Number) config.get("course_id")).longValue());
        assertTrue(String.valueOf(config), String.valueOf(config.get("plainMainInfo")).contains("exam_time=2027-08-25"));
        assertTrue(String.valueOf(config), String.valueOf(config.get("plainMainInfo")).contains("name=刘老师"));
    }
}
