package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback: Me -> feedback, blanks are refused with the server's words, send one; opened anew, the page
 * lists it from the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Test
    public void feedbackIsSentAndListedAgain() throws Exception {
        Driver d = TOpt.home();
        TOpt.tab(d, 3);
        AccountSteps.mineRow(d, "Feedback");
        d.settle(4);
        // nothing sent yet: the page shows the server's message for an empty list
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("暂无反馈记录"));
        // the empty field says what to write
        assertTrue(d.screen(), d.screen().contains("#edt_context \"\" hint=\"Please write your feedback\""));
        // blanks enable Send; the server refuses them and the page shows why
        d.step("type:#edt_context=   ");
        d.step("click:#btn_send");
        d.settle(3);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("请输入反馈内容"));
        d.step("type:#edt_context=播放视频时卡顿");
        d.step("click:#btn_send");
        d.settle(3);
        d.step("back");
        d.settle(2);
        assertTrue(d.screen(), d.current() instanceof MainActivity);
        assertTrue(d.screen(), !d.screen().contains("播放视频时卡顿"));
        AccountSteps.mineRow(d, "Feedback");
        for (int i = 0; i < 10 && !d.screen().contains("播放视频时卡顿"); i++) d.settle(1);
        assertTrue(d.screen(), d.screen().contains("播放视频时卡顿"));
        // the user's words stand on the right, the team's answer on the left
        int half = d.root().getWidth() / 2;
        assertTrue(d.screen(), middle(d, "播放视频时卡顿") > half && middle(d, "We have no reply yet.") < half);
    }

    /** The middle x (px) of the shown TEXT in the window. */
    private static int middle(Driver d, String text) {
        int[] at = new int[2];
        android.view.View v = Driver.shown(d.root(), text);
        v.getLocationInWindow(at);
        return at[0] + v.getWidth() / 2;
    }
}
