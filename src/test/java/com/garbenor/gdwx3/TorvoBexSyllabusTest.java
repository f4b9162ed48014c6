package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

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

/** The TorvoBex course's syllabus opens from its task page; a knowledge point's video studied there is kept as being studied, and a note is written on it. */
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

        // the video's screen: the title bar, the 16:9 video area under it; the page's "write a note" (a Weex event)
        // opens the note panel at the bottom
        android.app.Activity video = d.current();
        assertTrue(d.screen(), d.onScreen(R.id.gp_title) && d.onScreen(R.id.gp_videoarea));
        assertEquals(d.screen(), TorvoBexKnowledgeTest.y(video.findViewById(R.id.gp_title), true),
                TorvoBexKnowledgeTest.y(video.findViewById(R.id.gp_videoarea), false));
        assertEquals(video.findViewById(R.id.gp_videoarea).getWidth() * 9 / 16, video.findViewById(R.id.gp_videoarea).getHeight());
        TorvoBexSteps.weex(d, "WEEX_EDIT_NOTE_EVENT", null);
        assertTrue(d.screen(), d.onScreen(R.id.edit_note) && d.onScreen(R.id.btn_send));
        d.toasts.setLength(0);
        d.step("click:#btn_send"); // nothing written
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("请填写笔记内容！"));
        d.step("type:#edit_note=复利终值 F=P(1+i)^n");
        d.step("click:#btn_send");
        assertFalse(d.screen(), video.findViewById(R.id.ly_edit_note).isShown());
        assertEquals("", ((EditText) video.findViewById(R.id.edit_note)).getText().toString());

        // a second note written full screen: the panel lies below the title bar, whose "发送" sends it
        TorvoBexSteps.weex(d, "WEEX_EDIT_NOTE_EVENT", null);
        d.step("type:#edit_note=年金现值系数");
        d.step("click:#img_full_screen");
        assertEquals(d.screen(), TorvoBexKnowledgeTest.y(video.findViewById(R.id.gp_title), true),
                TorvoBexKnowledgeTest.y(video.findViewById(R.id.ly_edit_note), false));
        d.step("click:发送");
        assertFalse(d.screen(), video.findViewById(R.id.ly_edit_note).isShown());
        assertEquals("", ((EditText) video.findViewById(R.id.edit_note)).getText().toString());
        assertEquals("视频学习", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
    }

    /** The syllabus's first knowledge point (货币时间价值), as the syllabus page loads it. */
    private static JSONObject knowledge(String token) throws Exception {
        JSONObject course = JSON.parseObject(Driver.call("/api.example/saas/api/v1/courses/501/aggregation?access_token=" + token)).getJSONObject("result");
        return course.getJSONArray("children").getJSONObject(0).getJSONArray("children").getJSONObject(0)
                .getJSONArray("children").getJSONObject(0).getJSONArray("children").getJSONObject(0);
    }
}
