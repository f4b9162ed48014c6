package com.garbenor.gdwx3;

import static com.garbenor.gdwx3.MyStudyTest.await;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: a study-task course's schedule shows today's tasks of the plan, from the server. */
@RunWith(RobolectricTestRunner.class)
public class TaskCourseTest {
    @Test
    public void taskCourseScheduleListsItsDays() throws Exception {
        Driver d = TOpt.home();
        Driver.call("/gdserver/test/enrol/10001/103");
        Driver.call("/gdserver/test/task-plan/10001/103"); // the plan was set on the rules screen (TaskRulesTest)
        TOpt.tab(d, 2);
        await(d, "CPA会计每日一练");
        d.step("click:CPA会计每日一练");
        d.settle(6);
        await(d, "#tv_beginStudy");
        d.step("click:Curriculum schedule");
        d.settle(6);
        await(d, "#tv_classhour");
        String today = d.screen(); // the plan starts today: the first day's tasks, not the second's
        assertTrue(today, today.contains("#tv_classhour \"会计要素精讲\"") && today.contains("#tv_classhour \"会计要素练习\""));
        assertFalse(today, today.contains("收入确认五步法"));
        d.step("click:Calendar");
        assertTrue(d.screen(), d.current() instanceof EditActivity);
        d.step("back");
        d.step("click:会计要素练习"); // the day's exercise: the bought course opens its paper
        TikuMockExamTest.until(d, "#tk_qustion_serial_text \"1/3\"");
    }
}
