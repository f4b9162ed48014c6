package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The grading the practice rests on: single, multiple and fill-in answers, an empty fill-in refused. */
@RunWith(RobolectricTestRunner.class)
public class TikuGradingTest {
    @Test
    public void singleMultipleAndFillInAnswersAreGraded() throws Exception {
        Driver d = TikuPracticeTest.openFirstSection();
        // the title bar's calculator takes a lone dot as 0. (before, "." then + threw and closed the app)
        for (String key : new String[] { "#tk_calc", "#dot", "#add", "#two", "#equal" }) d.step("click:" + key);
        assertTrue(d.screen(), d.screen().contains("#tv_result \"2.0\""));
        d.step("click:#tk_calc");
        TikuPracticeTest.pick(d, "下列各项中，属于企业资产的是", "A");
        TikuPracticeTest.pick(d, "属于会计要素中所有者权益的有", "A,B,D");
        // its Submit marks the right answer √, my answer written as the key is
        View multi = TikuPracticeTest.item(d, "属于会计要素中所有者权益的有");
        d.click(multi.findViewById(R.id.tk_question_step_btn));
        d.settle(2);
        assertTrue(TikuPracticeTest.marked(multi), TikuPracticeTest.marked(multi).equals("√ A,B,D"));
        // swiped on to the third question
        View fill = TikuPracticeTest.item(d, "企业过去的交易或者事项形成的");
        View submit = fill.findViewById(R.id.do_question_edittext_submit);
        d.click(submit);
        d.settle(2);
        // the empty answer is refused and the question stays open to an answer
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("Write your answer first") && submit.isShown());
        ((EditText) fill.findViewById(R.id.tk_do_question_edittext)).setText(" 负债 ");
        d.click(submit);
        d.settle(2);
        // its Submit shows the key below the field, not over it
        View step = fill.findViewById(R.id.tk_question_step_btn);
        assertTrue(step.isShown());
        d.click(step);
        d.settle(2);
        TikuPracticeTest.readsDown(fill, R.id.tk_do_question_edittext, R.id.tk_correct_answer_text, R.id.tk_tag_group);
        d.step("click:#tk_answer_sheet");
        d.settle(5);
        d.step("click:#tk_submit_btn");
        d.settle(10);
        // A is wrong (key C); A,B,D is the key; " 负债 " is the fill-in key with spaces
        String report = d.screen();
        assertTrue(report, report.contains("#tk_num_right \"2\"") && report.contains("#tk_num_size \"3\""));
    }
}
