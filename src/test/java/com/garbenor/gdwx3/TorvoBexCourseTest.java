package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.torvoBex.EPActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The TorvoBex smart course opens from the my-study tab on the guide the server gives (its Weex page runs on the stand-in); the guide test opens natively,
 * is graded, and its wrong answers are put right in the improvement exercise. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xxhdpi")
public class TorvoBexCourseTest {
    @Test
    public void theGuideTestIsGradedAndItsWrongAnswersImproved() throws Exception {
        Driver d = SmartStudy.enrolAndOpen("501", "CPA财管智能课");
        assertEquals(d.screen(), EPActivity.class, d.current().getClass());
        String url = d.current().getIntent().getStringExtra("bundleUrl");
        Map<?, ?> config = (Map<?, ?>) d.current().getIntent().getSerializableExtra("weex_config");
        // the student has not done the guide test yet: the guide page opens, with the course's teacher and exam date
        assertTrue(url, url.endsWith("/weex/ep2/EPTask.js"));
        assertEquals(501L, ((Number) config.get("course_id")).longValue());
        assertTrue(String.valueOf(config), String.valueOf(config.get("plainMainInfo")).contains("exam_time=2027-08-31"));
        assertTrue(String.valueOf(config), String.valueOf(config.get("plainMainInfo")).contains("name=刘老师"));

        // the guide page asks for the guide test (a Weex event): the native side fetches the server's paper and opens it
        TorvoBexSteps.guideTest(d);
        assertEquals(d.screen(), TikuActivity.class, d.current().getClass());
        assertEquals(3, TikuProcCtrl.exam().quesitons.size());
        assertTrue(d.screen(), d.screen().contains("#tk_qustion_serial_text \"1/3\""));

        // two of the three answered right (the true/false one wrong): the result page shows the server's grade
        TorvoBexSteps.answer(d, "C", "0", "AB");
        TorvoBexSteps.submit(d);
        assertEquals(d.screen(), EPActivity.class, d.current().getClass());
        assertTrue(d.current().getIntent().getStringExtra("bundleUrl"), d.current().getIntent().getStringExtra("bundleUrl").endsWith("/weex/ep2/EPStudyResult.js"));
        Map<?, ?> result = (Map<?, ?>) d.current().getIntent().getSerializableExtra("weex_config");
        assertEquals(String.valueOf(result), 66, result.get("score"));

        // the course's "raise the score" (a Weex event): a paper of only the question answered wrong
        Map<String, Object> data = new HashMap<>();
        data.put("course_id", 501);
        data.put("project_id", "1");
        data.put("subject_id", "105");
        TorvoBexSteps.weex(d, "EP_UPGRADE_EXERCISE", data);
        TorvoBexSteps.questions(d);
        assertEquals(1, TikuProcCtrl.exam().quesitons.size());
        assertEquals(57002, TikuProcCtrl.exam().quesitons.get(0).getItemId());
        // answered right now: the report shows it improved
        TorvoBexSteps.answer(d, "1");
        TorvoBexSteps.submit(d);
        assertEquals(d.screen(), TikuActivity.class, d.current().getClass());
        android.widget.ImageView face = d.current().findViewById(R.id.tk_face_img);
        assertEquals(R.drawable.iv_ep_new_question_improved_success, org.robolectric.Shadows.shadowOf(face.getDrawable()).getCreatedFromResId());
    }
}
