package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calriria.SaasPDFPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SaaS course's lecture note is downloaded from the server and previewed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xxhdpi")
public class SaasPdfTest {
    @Test
    public void aLectureNoteIsDownloadedAndPreviewed() throws Exception {
        Driver d = SmartStudy.enrolAndOpen("401", "ACCA F7 财务报告（SaaS）");
        SaasPaperTest.weex(d, "SAAS_HANDLE_SOURCE", SaasPaperTest.resource(d, "lecture_note"));
        d.settle(3);
        // on mobile data the note waits for the student's download
        assertEquals(d.screen(), SaasPDFPreviewActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("#btn_down_pdf"));
        d.step("click:#btn_down_pdf");
        d.settle(3);
        HandoutTest.tapPage(d);
        assertTrue(d.screen(), d.screen().contains("#tv_pdf_title \"概念框架讲义\"") && d.screen().contains("#pageNumber \"1 / 1\""));
        // the reader's slider spans the screen, and the page has one back picture, the preview's
        android.view.View root = d.current().getWindow().getDecorView();
        assertEquals(root.getWidth(), d.current().findViewById(R.id.pageSlider).getWidth());
        assertEquals(1, Driver.shownAll(root, R.id.gen_btn_topleft).stream().filter(v -> v.getWidth() > 0).count());
    }
}
