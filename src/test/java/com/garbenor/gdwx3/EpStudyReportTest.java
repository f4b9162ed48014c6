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
        Driver d = SmartStudy.enrolAndOpen("311", "CPA会计智能学习班");
        android.widget.ListView rows = d.current().findViewById(R.id.lv_ep_home);
        rows.performItemClick(rows.getChildAt(4), 4, 4);
        d.settle(3);
        SmartStudy.closeWait(d);
        // the values as shown, in order: a new student has done none of the 15 chapter steps, none of the 4
        // knowledge points is studied, no question answered
        String shown = d.screen().replaceAll("(?m)^\\s*TextView #\\w+ ", "").replace("\n", " ");
        assertTrue(shown, shown.contains("\"Study progress\" \"Done\" \"0\" \"Skipped\" \"0\" \"Not done\" \"15\""));
        assertTrue(shown, shown.contains("\"Knowledge points\" \"Mastered\" \"0\" \"Weak\" \"0\" \"Not studied\" \"4\""));
        assertTrue(shown, shown.contains("\"0%\" \"Questions\" \"Right\" \"0\" \"Done\" \"0\" \"Wrong\" \"0\""));
    }
}
