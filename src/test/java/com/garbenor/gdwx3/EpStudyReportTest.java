package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** A chapter taken through its five steps and the next chapter's test, then the study report row of the EP home
 * shows the student's progress and statistics from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xxhdpi")
public class EpStudyReportTest {
    @Test
    public void aChapterTakenThenTheReportRowShowsTheStudentsNumbers() throws Exception {
        // The report's pie charts animate without end: frames come only as the Driver's clock moves.
        ShadowChoreographer.setPaused(true);
        Driver d = SmartStudy.afterPreTest();
        chapterOneInFreeMode(d);
        // chapter two from the directory, to its test: 7004 answered wrong, 7005 right
        d.step("back");
        d.settle(2);
        SmartStudy.closeWait(d);
        d.step("click:第二章 会计要素");
        d.settle(2);
        SmartStudy.closeWait(d);
        SmartStudy.tapGuides(d);
        toTheTest(d);
        SmartStudy.answer(d, "A", "0");
        SmartStudy.submit(d);
        SmartStudy.backHome(d);
        d.step("click:Study report");
        d.settle(3);
        SmartStudy.closeWait(d);
        // the values as shown, in order: chapter one's 5 steps and chapter two's 4 of the 15 done; after chapter one's
        // score box its 2 knowledge points mastered, 会计要素的确认 weak (7004 wrong); the 6 questions answered (pre-test,
        // chapters one and two), each last answered right but 7004: 5 right (83%), 1 wrong
        String shown = d.screen().replaceAll("(?m)^\\s*TextView #\\w+ ", "").replace("\n", " ");
        assertTrue(shown, shown.contains("\"Study progress\" \"Done\" \"9\" \"Skipped\" \"0\" \"Not done\" \"6\""));
        assertTrue(shown, shown.contains("\"Knowledge points\" \"Mastered\" \"3\" \"Weak\" \"1\" \"Not studied\" \"0\""));
        assertTrue(shown, shown.contains("\"83%\" \"Questions\" \"Right\" \"5\" \"Done\" \"6\" \"Wrong\" \"1\""));
    }

    /** Chapter one taken from Free mode through its five steps by touches, each report read right after its submit. */
    private static void chapterOneInFreeMode(Driver d) throws Exception {
        SmartStudy.chapterOne(d, "#radioBtnFree");
        // the steps in two columns, in the order they are taken: 预学 知识点, then 复习 under 知识点; the locked ones show a lock
        GridView steps = d.current().findViewById(R.id.ep_chapter_grid);
        int[] first = at(Driver.shown(steps, "预学")), second = at(Driver.shown(steps, "知识点")), third = at(Driver.shown(steps, "复习"));
        assertTrue(d.screen(), first[1] == second[1] && first[0] < second[0] && third[0] == second[0] && third[1] > second[1]);
        assertTrue(d.screen(), d.onScreen(((View) Driver.shown(steps, "复习").getParent()).findViewById(R.id.gp_lock)));
        // the chapter's overview
        d.step("click:#ll_chapter_mask");
        assertTrue(d.screen(), d.screen().contains("\"会计信息质量要求\"") && d.screen().contains("#tv_ti_count \"3\""));
        d.step("click:#img_back");

        // to the chapter test: two of its three answered right
        toTheTest(d);
        SmartStudy.answer(d, "B", "AB", "1");
        SmartStudy.submit(d);
        String report = d.screen();
        assertTrue(report, report.contains("#tv_progress \"66\"") && report.contains("\"会计基本假设\"") && report.contains("\"会计信息质量要求\""));

        // the score box: its pop-up counts its one question (the one answered wrong), answered right; its report, whose
        // Explanations hold that one question only
        d.step("back");
        d.settle(2);
        SmartStudy.closeWait(d);
        d.step("click:提分宝盒");
        d.settle(0.5);
        assertTrue(d.screen(), d.screen().contains("#tv_orange_egg \"1 orange eggs\""));
        d.settle(3);
        SmartStudy.closeWait(d);
        SmartStudy.answer(d, "ABD");
        SmartStudy.submit(d);
        report = d.screen();
        assertTrue(report, report.contains("#tv_progress \"0\"") && report.contains("You can still gain 0 points"));
        d.step("click:#tv_parse");
        d.settle(3);
        SmartStudy.closeWait(d);
        assertTrue(d.screen(), d.screen().contains("#tv_location \"1 / 1\"") && d.screen().contains("#gen_text \"会计信息质量要求\""));
        d.step("back");
        d.settle(2);
        SmartStudy.closeWait(d);

        // back at the chapter home, no step is locked
        d.step("back");
        d.settle(2);
        SmartStudy.closeWait(d);
        assertTrue(d.screen(), Driver.shownAll(d.root(), R.id.gp_lock).isEmpty());
    }

    /** From the chapter home: 预学, 知识点 and 复习, each moving on by its Next, to the chapter test. */
    private static void toTheTest(Driver d) throws Exception {
        d.step("click:预学");
        for (int i = 0; i < 3; i++) {
            d.settle(2);
            SmartStudy.closeWait(d);
            SmartStudy.tapGuides(d);
            d.step("click:#tv_next");
        }
        d.settle(2);
        SmartStudy.closeWait(d);
    }

    static int[] at(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return xy;
    }
}
