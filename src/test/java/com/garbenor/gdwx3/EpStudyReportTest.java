package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** Job 28: the study report row of the EP home shows the student's progress and statistics from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xxhdpi")
public class EpStudyReportTest {
    @Test
    public void theReportRowShowsTheStudentsNumbers() throws Exception {
        // The report's pie charts animate without end: frames come only as the Driver's clock moves.
        ShadowChoreographer.setPaused(true);
        Driver d = SmartStudy.afterPreTest();
        d.step("click:Study report");
        d.settle(3);
        SmartStudy.closeWait(d);
        // the values as shown, in order: after the pre-test (one of its 4 questions wrong) none of the 15 chapter steps
        // is done, 3 of the 4 knowledge points are mastered and 1 weak, 3 of 4 questions right
        String shown = d.screen().replaceAll("(?m)^\\s*TextView #\\w+ ", "").replace("\n", " ");
        assertTrue(shown, shown.contains("\"Study progress\" \"Done\" \"0\" \"Skipped\" \"0\" \"Not done\" \"15\""));
        assertTrue(shown, shown.contains("\"Knowledge points\" \"Mastered\" \"3\" \"Weak\" \"1\" \"Not studied\" \"0\""));
        assertTrue(shown, shown.contains("\"75%\" \"Questions\" \"Right\" \"3\" \"Done\" \"4\" \"Wrong\" \"1\""));
    }
}
