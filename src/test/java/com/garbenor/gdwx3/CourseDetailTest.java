package com.garbenor.gdwx3;

import static com.garbenor.gdwx3.MyStudyTest.await;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An owned course opens on its progress and its timetable of chapters; a course not bought opens on its
 * sales page (price, teacher), both from the server's data. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    @Test
    public void ownedCourseShowsItsChaptersAndAnotherItsPrice() throws Exception {
        Driver d = MyStudyTest.openOwnedCourse("101", "CPA会计精讲班");
        await(d, "#tv_beginStudy");
        assertTrue(d.screen(), d.screen().contains("#tv_beginStudy"));
        // the count of lessons studied ("0/2") says what it counts
        assertTrue(d.screen(), d.onScreen(Driver.shown(d.root(), "Lessons studied")));
        assertTrue(d.screen(), Driver.shown(d.root(), "Curriculum schedule").getHeight() > 0);
        d.step("click:Curriculum schedule");
        d.settle(6);
        await(d, "第一章 总论");
        String timetable = d.screen();
        assertTrue(timetable, timetable.contains("第一章 总论") && timetable.contains("强化阶段"));
        // the chapter's exercise opens its paper (9101, six questions) on its first question
        d.step("click:第一章 总论");
        d.step("click:第一章 章节练习");
        TikuMockExamTest.until(d, "#tk_qustion_serial_text \"1/6\"");
        assertTrue(d.screen(), TikuPracticeTest.page(d, "下列各项中，属于企业资产的是") != null);
        d.step("click:#gen_btn_topleft");
        d.step("back");
        d.step("click:CPA审计精讲班");
        d.settle(6);
        await(d, "¥1580");
        String other = d.screen();
        assertTrue(other, other.contains("¥1580") && other.contains("李老师"));
        assertFalse(other, other.contains("#tv_beginStudy"));
        // its introduction: the web view loads the course's address, whose page the server answers naming the course
        String intro = shadowOf((WebView) d.current().findViewById(R.id.wv_details)).getLastLoadedUrl();
        assertTrue(intro, intro.startsWith("http") && Driver.call(intro.replaceFirst("^https?:/", "")).contains("<h1>CPA审计精讲班</h1>"));
        // the tab bar stands on the screen, and its tab by name switches to the suggested courses
        assertTrue(other, d.onScreen(Driver.shown(d.root(), "Suggested")));
        d.step("click:Suggested");
        assertTrue(d.screen(), d.screen().contains("CPA会计精讲班") && !d.screen().contains("李老师"));
    }
}
