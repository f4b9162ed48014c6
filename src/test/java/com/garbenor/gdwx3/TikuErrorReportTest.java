package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Report an error in a question from the practice page. */
@RunWith(RobolectricTestRunner.class)
public class TikuErrorReportTest {
    @Test
    public void anErrorReportNeedsATypeAndADescriptionAndIsSent() throws Exception {
        Driver d = TikuPracticeTest.openFirstSection();
        d.step("click:#tk_more"); // "Report an error" is in the title bar's More menu
        d.step("click:#tv_jiucuo");
        d.settle(3);
        assertTrue(d.screen(), d.screen().contains("#tk_err_btn2"));
        // the first choice starts right under the title bar and its shadow
        assertEquals(AppStartTest.bottom(d.current().findViewById(R.id.v_shadow)), AppStartTest.top(d.current().findViewById(R.id.tk_err_btn1)));
        d.step("click:#tk_err_btn");
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("Choose the kind of error"));
        d.click(d.current().findViewById(R.id.tk_err_btn2));
        d.step("click:#tk_err_btn");
        assertEquals("Describe the error", ShadowToast.getTextOfLatestToast()); // the page's toast is one Toast shown again
        assertEquals("Describe the error", String.valueOf(((android.widget.EditText) d.current().findViewById(R.id.tk_err_edittext)).getHint())); // the field says what it wants
        d.step("type:#tk_err_edittext=选项C的表述有误");
        d.step("click:#tk_err_btn");
        d.settle(10);
        // sent: the report page closes and the question page is back
        assertTrue(d.screen(), !d.screen().contains("#tk_err_btn") && d.current().findViewById(R.id.tv_jiucuo) != null);
        assertEquals("Thank you, your report was sent", ShadowToast.getTextOfLatestToast());

        // a report the server refuses (the session has ended) says why and keeps the page
        d.step("click:#tk_more");
        d.step("click:#tv_jiucuo");
        d.settle(3);
        Driver.call("/gdserver/test/reset"); // the server forgets every session
        d.click(d.current().findViewById(R.id.tk_err_btn2));
        d.step("type:#tk_err_edittext=选项C的表述有误");
        d.step("click:#tk_err_btn");
        d.settle(10);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(d.screen(), d.screen().contains("#tk_err_btn"));
    }
}
