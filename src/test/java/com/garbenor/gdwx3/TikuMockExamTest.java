package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import com.garbenor.gdwx3.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The past papers of the subject chosen in the picker; a past paper done, handed in with unanswered
 * questions and reported from the server's grading; handed in a second time ("again") it is a new attempt: its
 * own score, and the list counts both; a free combo paper is made and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class TikuMockExamTest {
    @Test
    public void aPastPaperIsGradedAndASecondHandInIsANewAttempt() throws Exception {
        Driver d = new Driver().startLoggedIn();
        Router.build("/gd/tk").withShort("TO", (short) 41).navigation(d.current());
        d.settle(3);
        // the subject chosen in the picker is the one whose past papers are listed: CPA-审计's, none of 会计's
        d.step("click:#tv_title");
        d.step("click:审计");
        until(d, "#tv_title \"CPA-审计\"");
        d.step("click:#item_zhenti");
        until(d, "2018年注册会计师《审计》真题");
        assertTrue(d.screen(), !d.screen().contains("《会计》真题"));
        d.step("back");
        d.step("click:#tv_title");
        d.step("click:会计");
        until(d, "#tv_title \"CPA-会计\"");
        d.step("click:#item_zhenti");
        until(d, "开始答题");
        // each year tab lists its year's paper
        d.step("click:2017年");
        until(d, "2017年注册会计师《会计》真题");
        d.step("click:2018年");
        until(d, "2018年注册会计师《会计》真题");
        assertTrue(d.screen(), !d.screen().contains("2017年注册会计师《会计》真题"));
        d.step("click:开始答题");
        handIn(d, "A");
        // 8 questions of 100 points (13, 13, 13, 13, 12, 12, 12, 12): C right, A wrong (key D), the 6 unanswered wrong
        String report = d.screen();
        // each number has its label beside it, and the per-type table's headers stand in one row over their columns
        String flat = report.replaceAll("\n *", "\n");
        for (String label : new String[] {"Your score\"\nTextView #tk_report_score_text", "Average score\"\nTextView #tk_report_avg_text",
                "Ahead of\"\nTextView #tk_report_beat_text", "Rank\"\nTextView #tk_report_rank_text", "#tv_time \"Time used\"",
                "#tk_report_item_count \"Right\"", "#tk_report_item_total \"Out of\"", "#tk_report_item_rank \"Accuracy\""})
            assertTrue(report, flat.contains(label));
        android.view.ViewGroup stats = d.current().findViewById(R.id.tk_report_stats_list);
        android.view.View head = stats.getChildAt(0).findViewById(R.id.tk_report_item_count), first = stats.getChildAt(1).findViewById(R.id.tk_report_item_count);
        assertTrue(head.getLeft() > 0 && head.getLeft() == first.getLeft() && head.getTop() == stats.getChildAt(0).findViewById(R.id.tk_report_item_type).getTop());
        assertTrue(report, report.contains("#tk_report_score_text \"13\"") && report.contains("2018年注册会计师《会计》真题"));
        // the grid of numbers holds all 8 in rows within its 240dp pager; right (1) and wrong (2) in colours of their own
        android.widget.GridView grid = d.current().findViewById(R.id.tk_report_grid);
        assertTrue(grid.getNumColumns() > 1 && grid.getChildCount() == 8 && grid.getTop() + grid.getChildAt(7).getBottom() <= ((android.view.View) grid.getParent()).getHeight()
                && fill(grid.getChildAt(0)) != fill(grid.getChildAt(1)));
        d.step("back");
        until(d, "Retake");
        assertTrue(d.screen(), d.screen().replaceAll("\n *", "\n").contains("TextView \"Average score\"\nTextView #tk_mock_score_text \"13\"\nTextView \"Times taken\"\nTextView #tk_mock_count_text \"1\"")
                && !d.screen().contains("2017年注册会计师《会计》真题")); // the list back from the paper keeps the 2018 tab's filter
        d.step("click:Retake");
        handIn(d, "D");
        report = d.screen();
        assertTrue(report, report.contains("#tk_report_score_text \"25\"") && report.contains("#tk_report_avg_text \"19\""));
        d.step("back");
        until(d, "Retake");
        assertTrue(d.screen(), d.screen().contains("#tk_mock_score_text \"19\"") && d.screen().contains("#tk_mock_count_text \"2\""));
        // a free combo paper made from the subject's questions is listed among the papers made
        d.step("back");
        d.step("click:#item_zhineng");
        d.step("type:#tk_fcp_name_edit_text=我的组卷");
        // "Done wrong": the 7 questions of the paper not answered right (90001 right both times)
        android.widget.RadioGroup contrapose = d.current().findViewById(R.id.tk_fcp_contrapose_group);
        for (int i = 0; i < contrapose.getChildCount(); i++) {
            if ("Done wrong".equals(((android.widget.RadioButton) contrapose.getChildAt(i)).getText().toString())) d.click(contrapose.getChildAt(i));
        }
        d.step("click:#tk_free_combo_paper_new_btn");
        until(d, "#tk_qustion_serial_text \"1/7\"");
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
        // the sheet's numbers stand in rows; answered (1) and unanswered (2) differ in colour
        android.widget.GridView sheet = d.current().findViewById(R.id.tk_submit_grid);
        assertTrue(sheet.getNumColumns() > 1 && fill(sheet.getChildAt(0)) != fill(sheet.getChildAt(1)));
        d.step("click:#tk_submit_btn");
        assertTrue(d.screen(), d.screen().contains("6 questions not answered"));
        assertTrue(((android.view.View) d.root().findViewById(R.id.dialog_msg_text).getParent()).getBackground() != null); // its box
        d.step("click:#dialog_confirm");
        until(d, "#tk_report_score_text");
        // the per-type rows' scores add up to the paper's score, their full marks to 100
        String report = d.screen();
        java.util.regex.Matcher score = java.util.regex.Pattern.compile("#tk_report_score_text \"(\\d+)\"").matcher(report);
        assertTrue(report, score.find() && sum(report, "tk_report_item_score") == Integer.parseInt(score.group(1))
                && sum(report, "tk_report_item_total") == 100);
    }

    /** The whole numbers shown in the views of id ID. */
    private static int sum(String screen, String id) {
        int sum = 0;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("#" + id + " \"(\\d+)\"").matcher(screen);
        while (m.find()) sum += Integer.parseInt(m.group(1));
        return sum;
    }

    /** The colour that the number of the answer-sheet or report grid's cell CELL is drawn on. */
    static int fill(android.view.View cell) {
        return ((android.graphics.drawable.GradientDrawable) cell.findViewById(R.id.tk_item_option).getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /** Waits until the screen shows TEXT. */
    static void until(Driver d, String text) throws Exception {
        for (int i = 0; i < 30 && !d.screen().contains(text); i++) d.settle(1);
        assertTrue(d.screen(), d.screen().contains(text));
    }
}
