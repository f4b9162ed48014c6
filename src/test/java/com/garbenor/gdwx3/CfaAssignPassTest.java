/*
 * Runs the pass branch of the assignment pop-up in one Robolectric test. CfaSteps has the server
 * give the demo user assignment "2" and opens my study. The test then answers three pop-ups in
 * turn: the exam question, a score sheet by topic, and a thanks naming the new course. Each pop-up
 * is read through CfaSteps.popup only after the settle that lets its answer arrive.
 */
package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After the exam the assignment pop-up asks for its result; a pass, scored by topic, opens the next course. */
@RunWith(RobolectricTestRunner.class)
public class CfaAssignPassTest {
    @Test
    public void aStudentWhoPassedGetsTheNextCourse() throws Exception {
        Driver d = CfaSteps.assignAndOpenMyStudy("2");
        // The next course is absent at first, so seeing it later shows the pass brought it.
        assertFalse(d.screen(), d.screen().contains("CPA审计精讲班"));

        View ask = CfaSteps.popup(d);
        assertEquals("2025年CPA会计考试", ((TextView) ask.findViewById(R.id.keTitle)).getText().toString());
        assertEquals("I passed", ((TextView) ask.findViewById(R.id.btn_join)).getText().toString());
        d.click(ask.findViewById(R.id.btn_join));
        d.settle(2);

        // the result of each of the assignment's three topics
        View score = CfaSteps.popup(d);
        ListView topics = score.findViewById(R.id.listViewScore);
        // The three rows are asserted first, so getChildAt(0..2) below finds laid-out rows.
        assertEquals(3, topics.getChildCount());
        assertEquals("会计要素", ((TextView) topics.getChildAt(0).findViewById(R.id.sectionTitle)).getText().toString());
        d.click(topics.getChildAt(0).findViewById(R.id.btn_c));
        d.click(topics.getChildAt(1).findViewById(R.id.btn_b));
        d.click(topics.getChildAt(2).findViewById(R.id.btn_c));
        d.click(score.findViewById(R.id.btn_commit_list));
        d.settle(3);

        View thanks = CfaSteps.popup(d);
        assertEquals("CPA审计精讲班", ((TextView) thanks.findViewById(R.id.newKeName)).getText().toString());
        d.click(thanks.findViewById(R.id.btn_ok));
        d.settle(4);
        // The wait dialog and the prompts would cover my study, so they are closed before the
        // screen is read.
        SmartStudy.closeWait(d);
        SmartStudy.closeOffers(d); // the day's sign-in comes up over my study
        assertTrue(d.screen(), d.screen().contains("CPA审计精讲班"));
        // pop reads the manager even when hidden, where popup would fail on it.
        assertFalse(CfaSteps.pop(d).isShowing());
    }
}
