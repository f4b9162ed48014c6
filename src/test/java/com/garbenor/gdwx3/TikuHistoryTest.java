/*
 * Answers the first single-choice question wrong (A), submits the paper, opens the question bank
 * home through the router, and checks that the wrong-question list of "my exercises" counts one
 * single-choice question and no multiple-choice ones.
 */
package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import com.garbenor.gdwx3.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A question answered wrong in practice is among the wrong questions of "my exercises". */
@RunWith(RobolectricTestRunner.class)
public class TikuHistoryTest {
    @Test
    public void aWrongAnswerIsListedAmongTheWrongQuestions() throws Exception {
        Driver d = TikuPracticeTest.openFirstSection();
        // A is a wrong answer here, since this question's key is C (TikuGradingTest).
        TikuPracticeTest.pick(d, "下列各项中，属于企业资产的是", "A");
        d.step("click:#tk_answer_sheet");
        d.settle(5);
        d.step("click:#tk_submit_btn");
        d.step("click:#dialog_confirm");
        d.settle(10);
        Router.build("/gd/tk").withShort("TO", (short) 41).navigation(d.current());
        d.settle(3);
        d.step("click:#item_exercise");
        d.settle(10);
        d.click(d.current().findViewById(R.id.tk_radio_wrong));
        d.settle(10);
        String wrong = d.screen();
        // (?s) lets .* run across lines, and \s+ covers the newline and indent between a type's
        // name and its count; single choice counts 1 and multiple choice 0, because no
        // multiple-choice question was answered.
        assertTrue(wrong, wrong.matches("(?s).*#tk_qt_name_text \"单选\"\\s+TextView #tk_qt_num_text \"1\".*")
                && wrong.matches("(?s).*#tk_qt_name_text \"多选\"\\s+TextView #tk_qt_num_text \"0\".*"));
    }
}
