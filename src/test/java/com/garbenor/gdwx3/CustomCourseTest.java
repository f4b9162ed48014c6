package com.garbenor.gdwx3;

import static com.garbenor.gdwx3.MyStudyTest.await;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An employer's customised course in my study opens as the web course at its own link. */
@RunWith(RobolectricTestRunner.class)
public class CustomCourseTest {
    @Test
    public void customisedCourseOpensItsWebCourse() throws Exception {
        Driver d = TOpt.home();
        Driver.call("/gdserver/test/enrol/10001/601");
        TOpt.tab(d, 2);
        await(d, "德勤CPA企业内训课");
        d.step("click:德勤CPA企业内训课");
        d.settle(4);
        // the web course opens through the user's web log-in, which then goes on to the course's link
        WebView web = find(d.current().getWindow().getDecorView());
        String url = web == null ? d.screen() : shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("student_id=10001") && url.endsWith("next=http%3A%2F%2Fm.course-site.example%2Fcustom%2F601.html"));
    }

    private static WebView find(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }
}
