package com.garbenor.gdwx3;

import static com.garbenor.gdwx3.TikuMockExamTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrefen.db.shared.SharderManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A paper of the SaaS course: answered, handed in, graded in the report; opened again, it is redone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xxhdpi")
public class SaasPaperTest {
    @Test
    public void aPaperIsGradedAndRedone() throws Exception {
        Driver d = SmartStudy.enrolAndOpen("401", "ACCA F7 财务报告（SaaS）");
        JSONObject paper = resource(d, "paper");
        weex(d, "SAAS_HANDLE_SOURCE", paper);
        until(d, "#tk_qustion_serial_text \"1/3\"");
        // each answer is saved as it is given; the key is A, B and C, true
        TikuPracticeTest.pick(d, "通用目的财务报告的主要使用者是", "A");
        TikuPracticeTest.pick(d, "属于有用财务信息基本质量特征的有", "B,C");
        TikuPracticeTest.pick(d, "财务报告的目标是提供对使用者作出经济决策有用的财务信息", "0");
        d.step("click:#tk_answer_sheet");
        until(d, "#tk_submit_btn");
        d.step("click:#tk_submit_btn");
        until(d, "#tk_num_size");
        // the server graded the stored answers: two of three right
        assertTrue(d.screen(), d.screen().contains("#tk_num_right \"2\"") && d.screen().contains("#tk_num_size \"3\""));
        // its explanations mark the multiple choice answered right √, my answer written as the key is
        d.step("click:#tk_analysis_all");
        until(d, "#tk_qustion_serial_text \"1/3\"");
        android.view.View multi = TikuPracticeTest.item(d, "属于有用财务信息基本质量特征的有");
        assertEquals("√ B,C", TikuPracticeTest.marked(multi));
        d.step("back");
        until(d, "#tk_num_size");

        // handed in, the paper opens on the choice of its report or a redo; the redo starts it afresh
        d.step("back");
        d.settle(2);
        weex(d, "SAAS_HANDLE_SOURCE", paper);
        until(d, "#btn_confirm1 \"Retake\"");
        // the box's rows start at its top: no blank band above Retake
        android.view.View box = d.root().findViewById(R.id.gp_body), retake = d.root().findViewById(R.id.btn_confirm1);
        for (int i = 0; i < 10 && !d.onScreen(retake); i++) d.settle(0.1);
        assertTrue(d.screen(), d.onScreen(retake));
        int[] boxAt = new int[2], retakeAt = new int[2];
        box.getLocationInWindow(boxAt);
        retake.getLocationInWindow(retakeAt);
        assertTrue("Retake " + (retakeAt[1] - boxAt[1]) + " px below the box's top", retakeAt[1] - boxAt[1] <= box.getResources().getDisplayMetrics().density * 8);
        d.step("click:#btn_confirm1");
        until(d, "#tk_qustion_serial_text \"1/3\"");
        for (com.belrefen.tiku.model.Question q : com.belrefen.tiku.adapter.TikuProcCtrl.exam().quesitons) assertTrue(q.getUserAnswer(), !q.isDone());
    }

    /**
     * What the course's Weex outline page does: it loads the course tree, tells the screen its gradations and
     * the chapters of the first one, and gives back the knowledge node of the first resource of the KIND (the one a student taps).
     */
    static JSONObject resource(Driver d, String kind) throws Exception {
        String token = SharderManager.getSharedPreData(null, "access_token", "");
        JSONObject course = JSON.parseObject(Driver.call("/api.example/saas/api/v1/courses/401/aggregation?access_token=" + token)).getJSONObject("result");
        JSONObject gradation = course.getJSONArray("children").getJSONObject(0);
        weex(d, "SAAS_GRADATION_LIST", course.getJSONArray("children"));
        JSONObject syllabus = new JSONObject();
        syllabus.put(gradation.getString("syllabus_id"), gradation.getJSONArray("children"));
        weex(d, "SAAS_SYLLABUS_INFO", syllabus);
        for (Object chapter : gradation.getJSONArray("children"))
            for (Object section : ((JSONObject) chapter).getJSONArray("children"))
                for (Object knowledge : ((JSONObject) section).getJSONArray("children"))
                    if (kind.equals(((JSONObject) knowledge).getJSONObject("resource").getString("discriminator"))) return (JSONObject) knowledge;
        throw new AssertionError("no " + kind + " in " + course);
    }

    /** What the page sends the app: EVENT with its VALUE. */
    static void weex(Driver d, String event, Object value) throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put(event, value);
        TorvoBexSteps.weex(d, event, data);
    }
}
