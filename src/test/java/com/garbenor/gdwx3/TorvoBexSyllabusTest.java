package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrefen.db.shared.SharderManager;
import com.torvoBex.EpCourseStudyActivity;
import com.torvoBex.EpSyllabusStudyActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 27: the TorvoBex course's syllabus opens from its task page; a knowledge point's video studied there is kept as being studied. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xxhdpi")
public class TorvoBexSyllabusTest {
    @Test
    public void aKnowledgeVideoOfTheSyllabusIsStudied() throws Exception {
        Driver d = SmartStudy.enrolAndOpen("501", "CPA财管智能课");
        // the task page's "syllabus" (a Weex event): the syllabus screen of the course
        TorvoBexSteps.weex(d, "EPSyllabusEVENT", null, "course_id", 501, "project_id", "1", "subject_id", "105");
        assertEquals(d.screen(), EpSyllabusStudyActivity.class, d.current().getClass());
        assertEquals("501", d.current().getIntent().getStringExtra(EpSyllabusStudyActivity.CUSTOMIZED_COURSE_DATA));
        assertTrue(d.current().getIntent().getStringExtra("bundleUrl").endsWith("/weex/ep2/EPSyllabus.js"));

        // the syllabus page's tap on a knowledge point's video: the video's study screen plays it, and the point is kept as being studied
        String token = SharderManager.getSharedPreData(null, "access_token", "");
        JSONObject point = knowledge(token);
        assertEquals(0, point.getIntValue("progress"));
        Map<String, Object> data = new HashMap<>();
        data.put("EP_HANDLE_SOURCE", point.getJSONObject("resource"));
        TorvoBexSteps.weex(d, "EP_HANDLE_SOURCE", data);
        assertEquals(d.screen(), EpCourseStudyActivity.class, d.current().getClass());
        assertEquals("货币时间价值精讲", ((com.calriria.model.SaasResource) d.current().getIntent().getSerializableExtra("customized_course_data")).getTitle());
        assertEquals(2, knowledge(token).getIntValue("progress"));
    }

    /** The syllabus's first knowledge point (货币时间价值), as the syllabus page loads it. */
    private static JSONObject knowledge(String token) throws Exception {
        JSONObject course = JSON.parseObject(Driver.call("/api.example/saas/api/v1/courses/501/aggregation?access_token=" + token)).getJSONObject("result");
        return course.getJSONArray("children").getJSONObject(0).getJSONArray("children").getJSONObject(0)
                .getJSONArray("children").getJSONObject(0).getJSONArray("children").getJSONObject(0);
    }
}
