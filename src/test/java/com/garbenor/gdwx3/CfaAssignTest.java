package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The assignment pop-up of my study asks whether the student sits the exam; joining opens its course. */
@RunWith(RobolectricTestRunner.class)
public class CfaAssignTest {
    @Test
    public void aStudentJoinsTheAssignedExamAndItsCourseOpens() throws Exception {
        Driver d = CfaSteps.assignAndOpenMyStudy("1");
        assertFalse(d.screen(), d.screen().contains("CPA会计精讲班"));

        View ask = CfaSteps.popup(d);
        assertEquals("2026年CPA会计考试", ((TextView) ask.findViewById(R.id.keTitle)).getText().toString());
        d.click(ask.findViewById(R.id.btn_join));
        d.settle(3);
        View opened = CfaSteps.popup(d);
        assertEquals("CPA会计精讲班", ((TextView) opened.findViewById(R.id.keName)).getText().toString());
        d.click(opened.findViewById(R.id.btn_ok));
        d.settle(4);
        SmartStudy.closeWait(d);
        SmartStudy.closeOffers(d); // the day's sign-in comes up over my study

        // the course is in my study now, and the answered assignment asks no more
        assertTrue(d.screen(), d.screen().contains("CPA会计精讲班"));
        assertFalse(CfaSteps.pop(d).isShowing());
    }
}
