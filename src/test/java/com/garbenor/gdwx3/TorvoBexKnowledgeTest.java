package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.belrefen.tiku.adapter.TikuProcCtrl;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * After the guide test, the TorvoBex course's wrong answers are redone and reported; the analysis leads to
 * a question's knowledge point, whose own questions are answered, handed in and reported, and the point's status
 * follows the answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xxhdpi")
public class TorvoBexKnowledgeTest {
    @Test
    public void aKnowledgePointsQuestionsAreAnsweredAndReported() throws Exception {
        Driver d = SmartStudy.enrolAndOpen("501", "CPA财管智能课");
        TorvoBexSteps.guideTest(d);
        assertFalse(d.onScreen(R.id.btn_submit)); // Submit shows on the paper's last page only
        TorvoBexSteps.answer(d, "C");
        // the answer sheet, one of three answered: the answered number and the unanswered ones in colours of their own
        d.step("click:#tk_answer_sheet");
        android.widget.GridView sheet = d.current().findViewById(R.id.tk_submit_grid);
        assertTrue(TikuMockExamTest.fill(sheet.getChildAt(0)) != TikuMockExamTest.fill(sheet.getChildAt(1)));
        assertTrue(fiveApart(sheet)); // numbers five a row, apart
        d.step("back");
        TorvoBexSteps.answer(d, null, "0", "AB");
        TorvoBexSteps.submit(d);

        // the course's "redo" (a Weex event): the question answered wrong, now answered right; the report counts it
        Map<String, Object> data = new HashMap<>();
        data.put("click_type", 2);
        data.put("type", "2");
        data.put("course_id", 501);
        data.put("project_id", "1");
        data.put("subject_id", "105");
        data.put("part_id", "1");
        data.put("cs_item_ids", "0");
        TorvoBexSteps.weex(d, "ANSWER_TO_TK_INDEX", data);
        TorvoBexSteps.questions(d);
        assertEquals(1, TikuProcCtrl.exam().quesitons.size());
        assertEquals(57002, TikuProcCtrl.exam().quesitons.get(0).getItemId());
        TorvoBexSteps.answer(d, "1");
        TorvoBexSteps.submit(d);
        assertTrue(d.screen(), d.screen().contains(d.current().getString(R.string.ep_my_test_report_beat, "1")));

        // its analysis names the question's knowledge point: mastered now (both its questions answered right)
        d.step("click:#tk_report_analysis_all");
        // the question reads downwards: options, my answer, the key, its accuracy, its knowledge point, Back
        android.view.View page = TorvoBexSteps.questions(d).getChildAt(0);
        TikuPracticeTest.readsDown(page, R.id.tk_option_container, R.id.tk_my_answer_text,
                R.id.tk_correct_answer_text, R.id.answer_text_accuracy, R.id.tk_knowledge_listview, R.id.btn_back);
        // its accuracy and times answered count both answers, wrong in the guide test and right in the redo
        assertEquals("50.0% 2", ((android.widget.TextView) page.findViewById(R.id.answer_text_accuracy)).getText() + " "
                + ((android.widget.TextView) page.findViewById(R.id.answer_text_do_count)).getText());
        d.step("click:#tk_knowledge_btn");
        d.settle(2);
        SmartStudy.closeWait(d);
        assertTrue(d.screen(), d.screen().contains("# 货币时间价值"));
        assertEquals(R.drawable.iv_knowledge_point_get, status(d));
        // its video is offered: it is by another teacher than the course's own
        assertEquals(android.view.View.GONE, d.current().findViewById(R.id.tv_knowledge_no_video).getVisibility());

        // the point's own test, one of its two answered wrong: the report is not improved, the point is weak again
        d.step("click:#tv_knowledge_test");
        TorvoBexSteps.questions(d);
        assertEquals(2, TikuProcCtrl.exam().quesitons.size());
        TorvoBexSteps.answer(d, "C", "0");
        TorvoBexSteps.submit(d);
        ImageView face = d.current().findViewById(R.id.tk_face_img);
        assertEquals(R.drawable.iv_ep_new_question_sheet_cry, Shadows.shadowOf(face.getDrawable()).getCreatedFromResId());
        // its sheet: the two answers, one wrong and one right, in colours of their own
        android.widget.GridView marks = d.current().findViewById(R.id.tk_analysis_grid);
        assertTrue(TikuMockExamTest.fill(marks.getChildAt(0)) != TikuMockExamTest.fill(marks.getChildAt(1)));
        // a title bar with its back picture above the report, the marks five a row and apart
        assertTrue(d.screen(), d.screen().contains("\"Test report\"") && d.onScreen(R.id.gen_btn_topleft)
                && y(d.current().findViewById(R.id.gen_btn_topleft), true) <= y(face, false) && fiveApart(marks));
        // its explanations: on the true/false question the key √ green, the wrong choice × red
        d.step("click:All explanations");
        assertFalse(d.onScreen(R.id.btn_submit)); // nothing to hand in
        d.step("click:Next");
        android.view.View right = Driver.shown(d.root(), "\u221a"), wrong = Driver.shown(d.root(), "\u00d7");
        assertTrue(TikuPracticeTest.fill(right) == 0xff337236 && TikuPracticeTest.fill(wrong) == 0xffc62828);
        d.step("click:Back");
        d.step("click:#tk_analysis_back");
        d.settle(2);
        SmartStudy.closeWait(d);
        assertEquals(R.drawable.iv_knowledge_point_weak, status(d));
    }

    private static boolean fiveApart(android.widget.GridView grid) {
        return grid.getNumColumns() == 5 && grid.getChildAt(1).getLeft() > grid.getChildAt(0).getRight();
    }

    /** The top (or, with BOTTOM, the bottom) of V in its window. */
    static int y(android.view.View v, boolean bottom) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1] + (bottom ? v.getHeight() : 0);
    }

    private static int status(Driver d) {
        ImageView icon = d.current().findViewById(R.id.iv_knowledge_classify);
        return Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
