package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.media.pdf.PDFReaderActivity;
import com.belrefen.media.pdf.PDFReaderView;
import com.belrefen.tiku.util.pub.FileUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Handouts: a chapter's handout is downloaded from the server and read in the PDF reader; read again from the cache. */
@RunWith(RobolectricTestRunner.class)
public class HandoutTest {
    @Test
    public void aChaptersHandoutIsDownloadedReadAndReadAgainFromTheCache() throws Exception {
        Driver d = TikuPracticeTest.openFirstChapter();
        d.step("click:By knowledge point");
        d.settle(10);
        d.step("click:第一节 会计要素");
        d.settle(5);
        assertEquals(d.screen(), PDFReaderActivity.class, d.current().getClass());
        tapPage(d);
        assertTrue(d.screen(), d.screen().contains("#pageNumber \"1 / 1\"") && d.screen().contains("#docNameText \"会计要素讲义\""));
        // the overlay spans the screen: the slider its width, the title bar's name beside its back
        View root = d.current().getWindow().getDecorView(), name = d.current().findViewById(R.id.docNameText);
        assertEquals(root.getWidth(), d.current().findViewById(R.id.pageSlider).getWidth());
        assertTrue(d.onScreen(name) && name.getWidth() > root.getWidth() / 2);

        // the downloaded file (named by the chapter) is read again as it is, not fetched again
        File pdf = new File(FileUtil.getFileDir(d.current(), "handout/pdf"), "10011.pdf");
        assertTrue(pdf.setLastModified(0));
        assertTrue(((android.widget.ImageView) d.current().findViewById(R.id.gen_btn_topleft)).getDrawable() != null); // the reader's back shows a picture
        d.step("click:#gen_btn_topleft");
        d.step("click:第一节 会计要素");
        d.settle(5);
        assertEquals(d.screen(), PDFReaderActivity.class, d.current().getClass());
        assertEquals(0, pdf.lastModified());
    }

    /** A tap on the page shows the reader's page number. */
    static void tapPage(Driver d) throws Exception {
        View page = reader(d.current().getWindow().getDecorView());
        long t = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        d.settle(2);
    }

    private static View reader(View v) {
        if (v instanceof PDFReaderView) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = reader(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        return null;
    }
}
