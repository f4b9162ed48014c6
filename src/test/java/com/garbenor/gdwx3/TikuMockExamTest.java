package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import com.garbenor.gdwx3.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 23: a past paper done, handed in with unanswered questions and reported from the server's grading;
 * handed in a second time ("again") it is a new attempt: its own score, and the list counts both; a free combo
 * paper is made and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class TikuMockExamTest {
    @Test
    public void aPastPaperIsGradedAndASecondHandInIsANewAttempt() throws Exception {
        Driver d = new Driver().startLoggedIn();
        Router.build("/gd/tk").withShort("TO", (short) 41).navigation(d.current());
        d.settle(3);
        d.step("click:#item_zhenti");
        until(d, "开始答题");
        d.step("click:开始答题");
        handIn(d, "A");
        // 8 questions of 12.5 points: C right, A wrong (key D), the 6 unanswered wrong
        String report = d.screen();
        assertTrue(report, report.contains("#tk_report_score_text \"12.5\"") && report.contains("2025年注册会计师《会计》真题"));
        d.step("back");
        until(d, "Retake");
        assertTrue(d.screen(), d.screen().contains("#tk_mock_score_text \"12.5\"") && d.screen().contains("#tk_mock_count_text \"1\""));
        d.step("click:Retake");
        handIn(d, "D");
        report = d.screen();
        assertTrue(report, report.contains("#tk_report_score_text \"25\"") && report.contains("#tk_report_avg_text \"18.8\""));
        d.step("back");
        until(d, "Retake");
        assertTrue(d.screen(), d.screen().contains("#tk_mock_score_text \"18.8\"") && d.screen().contains("#tk_mock_count_text \"2\""));
        // a free combo paper made from the subject's questions is listed among the papers made
        d.step("back");
        d.step("click:#item_zhineng");
        d.step("type:#tk_fcp_name_edit_text=我的组卷");
        d.step("click:#tk_free_combo_paper_new_btn");
        until(d, "#tk_qustion_serial_text");
        d.step("click:#gen_btn_topleft");
        until(d, "#tv_forecast_score");
        d.step("click:#item_zhineng");
        d.step("click:#tv_history");
        until(d, "#tk_paper_title \"我的组卷\"");
    }

    /** On a fresh attempt of the paper: answers two questions, hands in past the warning on the unanswered ones. */
    private static void handIn(Driver d, String second) throws Exception {
        until(d, "#tk_qustion_serial_text \"1/8\"");
        TikuPracticeTest.pick(d, "下列各项中，属于企业资产的是", "C");
        TikuPracticeTest.pick(d, "下列各项中，不计入外购存货成本的是", second);
        d.step("click:#tk_answer_sheet");
        d.settle(3);
        d.step("click:#tk_submit_btn");
        assertTrue(d.screen(), d.screen().contains("6 questions not answered"));
        d.step("click:#dialog_confirm");
        until(d, "#tk_report_score_text");
    }

    /** Waits until the screen shows TEXT. */
    static void until(Driver d, String text) throws Exception {
        for (int i = 0; i < 30 && !d.screen().contains(text); i++) d.settle(1);
        assertTrue(d.screen(), d.screen().contains(text));
    }
}
