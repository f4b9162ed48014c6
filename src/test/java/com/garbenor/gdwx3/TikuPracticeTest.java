package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belrefen.tiku.widget.QuestionWebView;
import com.garbenor.gdwx3.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Practise a chapter's questions, the answer sheet, submit and the report worked out from the answers. */
@RunWith(RobolectricTestRunner.class)
public class TikuPracticeTest {
    @Test
    public void answersAreGradedInTheReportAndTheChapterShowsThem() throws Exception {
        Driver d = openFirstSection();
        // the system back leaves the question page, and so does the title bar's back, a picture
        d.step("back");
        d.step("click:第一节 会计要素");
        d.settle(10);
        assertTrue(((android.widget.ImageView) d.current().findViewById(R.id.gen_btn_topleft)).getDrawable() != null);
        d.step("click:#gen_btn_topleft");
        d.step("click:第一节 会计要素");
        d.settle(10);
        pick(d, "下列各项中，属于企业资产的是", "C");
        // its Submit shows the result read downwards (no fill-in field on a single choice): √, my answer, the key, tags, Next
        View single = item(d, "下列各项中，属于企业资产的是");
        d.click(single.findViewById(R.id.tk_question_step_btn));
        d.settle(2);
        assertTrue(!single.findViewById(R.id.tk_do_question_edittext).isShown());
        readsDown(single, R.id.tv_isaright, R.id.tk_my_answer_text, R.id.tk_correct_answer_text, R.id.tk_tag_group, R.id.tk_question_step_btn);
        pick(d, "属于会计要素中所有者权益的有", "A,B");
        // its Submit marks the wrong answer ×, my answer written as the key is
        View multi = item(d, "属于会计要素中所有者权益的有");
        d.click(multi.findViewById(R.id.tk_question_step_btn));
        d.settle(2);
        assertTrue(marked(multi), marked(multi).equals("× A,B"));
        d.step("click:#tk_answer_sheet");
        d.settle(5);
        // the flipper shows the grid of all questions; its other child, the list by type, is the second tab's
        assertTrue(d.screen(), d.screen().contains("#tk_item_option \"3\"") && !d.screen().contains("单选题"));
        d.step("click:By type");
        String sheet = d.screen();
        assertTrue(sheet, sheet.contains("单选题") && sheet.contains("多选题") && sheet.contains("填空题"));
        assertTrue(((android.widget.GridView) d.current().findViewById(R.id.tk_item_grid)).getNumColumns() > 1); // numbers in rows, not one a line
        d.step("click:#tk_submit_btn");
        d.step("click:Confirm"); // the submit dialog's confirm shows its word
        d.settle(10);
        // C is right, A,B is short of the key A,B,D: one of the two answered is right
        String report = d.screen();
        assertTrue(report, report.replaceAll("\n *", "\n").contains("TextView \"Right\"\nTextView #tk_num_right \"1\"\nTextView \"Questions\"\nTextView #tk_num_size \"2\"")
                && !report.contains("#gen_btn_topright")); // each count has its label; "Submit", which does nothing, is not shown
        // the grid's right 1 and wrong 2 stand side by side, each in its own colour
        ViewGroup grid = d.current().findViewById(R.id.tk_analysis_grid);
        assertTrue(grid.getChildAt(0).getTop() == grid.getChildAt(1).getTop() && TikuMockExamTest.fill(grid.getChildAt(0)) != TikuMockExamTest.fill(grid.getChildAt(1)));
        d.step("back");
        d.settle(10);
        assertTrue(d.screen(), d.screen().contains("#tk_topic_num_text \"2/3\""));
        d.step("back");
        d.settle(10);
        assertTrue(d.screen(), d.screen().contains("#tv_studyProgress \"33%\""));
        // a true/false question answered wrong: after Submit the key and my wrong choice each in its own colour
        d.step("click:第一章 总论");
        TikuMockExamTest.until(d, "第二节 会计信息质量要求");
        d.step("click:第二节 会计信息质量要求");
        TikuMockExamTest.until(d, "#tk_qustion_serial_text");
        View judge = item(d, "实质重于形式要求企业按照交易或事项的经济实质");
        ViewGroup options = judge.findViewById(R.id.tk_option_container);
        d.click(options.getChildAt(1)); // ×, the key is √
        d.settle(2);
        d.click(judge.findViewById(R.id.tk_question_step_btn));
        d.settle(2);
        assertTrue(marked(judge), marked(judge).equals("× ×"));
        assertTrue(fill(options.getChildAt(0)) != fill(options.getChildAt(1)));
    }

    /** The colour that the option button OPTION is drawn on. */
    static int fill(View option) {
        return ((android.graphics.drawable.GradientDrawable) option.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /** Logs in and opens the question bank's first section (第一章 总论, 第一节 会计要素) to practise. */
    static Driver openFirstSection() throws Exception {
        Driver d = openFirstChapter();
        d.step("click:第一节 会计要素");
        d.settle(10);
        return d;
    }

    /** Logs in and opens the question bank's first chapter (第一章 总论). */
    static Driver openFirstChapter() throws Exception {
        return openFirstChapter(new Driver().startLoggedIn());
    }

    /** Opens the question bank's first chapter (第一章 总论) from the screen on top. */
    static Driver openFirstChapter(Driver d) throws Exception {
        Router.build("/gd/tk").withShort("TO", (short) 41).navigation(d.current());
        d.settle(3);
        d.step("click:#item_know_point");
        d.settle(10);
        d.step("click:第一章 总论");
        d.settle(10);
        return d;
    }

    /** The taps on the options of the page that shows STEM: the page calls its "android" bridge with the chosen options ("A,B"). */
    static void pick(Driver d, String stem, String option) throws Exception {
        QuestionWebView w = page(d, stem);
        if (w == null) throw new AssertionError("no question " + stem);
        Object bridge = Shadows.shadowOf((WebView) w).getJavascriptInterface("android");
        java.lang.reflect.Method m = bridge.getClass().getMethod("onOptionSelected", String.class);
        m.setAccessible(true);
        m.invoke(bridge, option);
        d.settle(2);
    }

    /** The web view of the screen's question page that shows STEM, waited for up to 10 s (the page fills its question
     * as the question's content comes); null when none does. */
    static QuestionWebView page(Driver d, String stem) throws Exception {
        QuestionWebView w = find(d.current().getWindow().getDecorView(), stem);
        for (int i = 0; i < 10 && w == null; i++) {
            d.settle(1);
            w = find(d.current().getWindow().getDecorView(), stem);
        }
        return w;
    }

    /** The question page (DoQuestionItemView) that shows STEM. */
    static View item(Driver d, String stem) throws Exception {
        View v = page(d, stem);
        while (!(v instanceof com.belrefen.tiku.view.DoQuestionItemView)) v = (View) v.getParent();
        // swiped to, as a student turns the pages
        View pager = (View) v.getParent();
        for (int i = 0; i < 10 && v.getLeft() != pager.getScrollX(); i++)
            SaasCourseTest.swipe(d, pager, v.getLeft() > pager.getScrollX() ? -0.8f : 0.8f);
        return v;
    }

    /** The views IDS of the question page ITEM are shown one below another, none over the one before. */
    static void readsDown(View item, int... ids) {
        int bottom = 0;
        for (int id : ids) {
            View v = item.findViewById(id);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            String name = v.getResources().getResourceEntryName(id);
            assertTrue(name + " shown", v.isShown() && v.getHeight() > 0);
            assertTrue(name + " at " + at[1] + " lies over the view above it, which ends at " + bottom, at[1] >= bottom);
            bottom = at[1] + v.getHeight();
        }
    }

    /** The right/wrong mark and "Your answer" the question page ITEM shows, as "√ A,B,D". */
    static String marked(View item) {
        return ((android.widget.TextView) item.findViewById(R.id.tv_isaright)).getText() + " " + ((android.widget.TextView) item.findViewById(R.id.tk_my_answer_text)).getText();
    }

    static QuestionWebView find(View v, String stem) {
        if (v instanceof QuestionWebView) {
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL page = Shadows.shadowOf((WebView) v).getLastLoadDataWithBaseURL();
            return page != null && page.data.contains(stem) ? (QuestionWebView) v : null;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                QuestionWebView f = find(((ViewGroup) v).getChildAt(i), stem);
                if (f != null) return f;
            }
        return null;
    }
}
