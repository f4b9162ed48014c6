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

/** Job 22: practise a chapter's questions, the answer sheet, submit and the report worked out from the answers. */
@RunWith(RobolectricTestRunner.class)
public class TikuPracticeTest {
    @Test
    public void answersAreGradedInTheReportAndTheChapterShowsThem() throws Exception {
        Driver d = openFirstSection();
        // the title bar's back, a picture, leaves the question page (the system back is refused there)
        assertTrue(((android.widget.ImageView) d.current().findViewById(R.id.gen_btn_topleft)).getDrawable() != null);
        d.step("click:#gen_btn_topleft");
        TikuHomeTest.item(d, "第一节 会计要素");
        d.settle(10);
        pick(d, "下列各项中，属于企业资产的是", "C");
        pick(d, "属于会计要素中所有者权益的有", "AB");
        d.step("click:#tk_answer_sheet");
        d.settle(5);
        String sheet = d.screen();
        assertTrue(sheet, sheet.contains("单选题") && sheet.contains("多选题") && sheet.contains("填空题"));
        d.step("click:#tk_submit_btn");
        d.step("click:Confirm"); // the submit dialog's confirm shows its word
        d.settle(10);
        // C is right, AB is short of the key ABD: one of the two answered is right
        String report = d.screen();
        assertTrue(report, report.contains("#tk_num_right \"Count: 1\"") && report.contains("#tk_num_size \"Count: 2\""));
        d.step("back");
        d.settle(10);
        assertTrue(d.screen(), d.screen().contains("#tk_topic_num_text \"2/3\""));
        d.step("back");
        d.settle(10);
        assertTrue(d.screen(), d.screen().contains("#tv_studyProgress \"33%\""));
    }

    /** Logs in and opens the question bank's first section (第一章 总论, 第一节 会计要素) to practise. */
    static Driver openFirstSection() throws Exception {
        Driver d = openFirstChapter();
        TikuHomeTest.item(d, "第一节 会计要素");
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
        TikuHomeTest.item(d, "第一章 总论");
        d.settle(10);
        return d;
    }

    /** The tap on OPTION in the page that shows STEM: the page calls its "android" bridge with the chosen options. */
    static void pick(Driver d, String stem, String option) throws Exception {
        QuestionWebView w = find(d.current().getWindow().getDecorView(), stem);
        if (w == null) throw new AssertionError("no question " + stem);
        Object bridge = Shadows.shadowOf((WebView) w).getJavascriptInterface("android");
        java.lang.reflect.Method m = bridge.getClass().getMethod("onOptionSelected", String.class);
        m.setAccessible(true);
        m.invoke(bridge, option);
        d.settle(2);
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
