package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The EP smart study plan, opened from the my-study tab: its home, its notes and its chapters, from data/ep.json. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xxhdpi")
public class EpStudyPlanTest {
    @Test
    public void anEnrolledStudentOpensTheCourseHomeNotesAndChapters() throws Exception {
        Driver d = SmartStudy.afterPreTest();
        assertEquals(d.screen(), EpiphanyCourseActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("还没有学习计划"));

        // the notes row of the home list: the notes screen, by the course's parts
        d.step("click:My notes");
        d.settle(3);
        SmartStudy.closeWait(d);
        assertTrue(d.screen(), d.screen().contains("第一部分 总论"));
        d.step("back");
        d.settle(1);
        SmartStudy.closeWait(d);

        d.step("click:#btn_start");
        d.settle(2);
        SmartStudy.closeWait(d);
        d.step("click:#radioBtnExpert");
        SmartStudy.tapGuides(d);
        assertEquals(EpiphanyDirActivity.class, d.current().getClass());
        String dir = d.screen();
        assertTrue(dir, dir.contains("基础阶段") && dir.contains("第一部分 总论") && dir.contains("第二部分 资产"));
    }
}
