package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The question bank home (subjects, chapters, chapter handouts), from the home tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class TikuHomeTest {
    @Test
    public void subjectsChaptersAndHandoutsComeFromTheServer() throws Exception {
        Driver d = TOpt.home();
        d.step("click:题库");
        d.settle(3);
        // a new user's question bank opens on the app's default subject (project 1, subject 1)
        assertTrue(d.screen(), d.screen().contains("#tv_title \"CPA-会计\""));
        // the subject picker: each project's row lists its own subjects, also when opened again
        d.step("click:#tv_title");
        d.step("click:#tv_title");
        d.step("click:#tv_title");
        assertEquals("会计 审计 税法 经济法 财管 ", subjects(d, "CPA"));
        assertEquals("财务报告 审计与认证 ", subjects(d, "ACCA"));
        d.step("click:财务报告");
        d.settle(3);
        assertTrue(d.screen(), d.screen().contains("#tv_title \"ACCA-财务报告\""));
        d.step("click:#item_know_point");
        d.settle(10);
        assertTrue(d.screen(), d.screen().contains("第一章 财务报告概念框架") && !d.screen().contains("第一章 总论"));
        d.step("back");
        d.settle(2);
        d.step("click:#tv_title");
        d.step("click:会计");
        d.settle(3);
        assertTrue(d.screen(), d.screen().contains("#tv_title \"CPA-会计\""));
        d.step("click:Practice by chapter"); // the entry shows its word
        d.settle(10);
        String cats = d.screen();
        assertTrue(cats, cats.contains("第一章 总论") && cats.contains("第三章 固定资产") && cats.contains("6 questions"));
        d.step("click:第一章 总论");
        d.settle(10);
        String chapters = d.screen();
        assertTrue(chapters, chapters.contains("第一节 会计要素") && chapters.contains("第二节 会计信息质量要求"));
        d.step("click:By knowledge point");
        d.settle(10);
        assertTrue(d.screen(), d.screen().contains("#tk_doc_title \"第一节 会计要素\""));
    }

    /** The subjects the picker's row of PROJECT lists, each followed by a space. */
    private static String subjects(Driver d, String project) {
        ViewGroup tags = (ViewGroup) ((View) Driver.shown(d.root(), project).getParent()).findViewById(R.id.rl_subjects);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tags.getChildCount(); i++) sb.append(((TextView) tags.getChildAt(i).findViewById(R.id.tv_sub)).getText()).append(' ');
        return sb.toString();
    }
}
