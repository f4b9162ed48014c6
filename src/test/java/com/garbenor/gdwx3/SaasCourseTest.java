package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calriria.SaasCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 29: the SaaS course opens from the my-study tab after the server's sync check; its intro, the token refresh and the ask permission. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xxhdpi")
public class SaasCourseTest {
    @Test
    public void anEnrolledStudentOpensTheCourse() throws Exception {
        Driver d = SmartStudy.enrolAndOpen("401", "ACCA F7 财务报告（SaaS）");
        assertEquals(d.screen(), SaasCourseActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("#tv_title \"ACCA F7 财务报告（SaaS）\""));

        // the token refresh: an access token past its expiry is refreshed by the server before use
        String expired = "h." + android.util.Base64.encodeToString("{\"exp\":1}".getBytes(), android.util.Base64.NO_WRAP) + ".s";
        com.belrefen.db.shared.SharderManager.setSharedPreData(d.current(), "access_token", expired);
        final java.util.List<Object> answers = new java.util.ArrayList<>();
        com.calriria.util.SaasRequestUtil.judgeAuthorize(new java.util.HashMap<String, Object>(), new com.taobao.weex.bridge.JSCallback() {
            public void invoke(Object data) {
                answers.add(data);
            }

            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        }, null, d.current());
        d.settle(2);
        String fresh = com.belrefen.db.shared.SharderManager.getSharedPreData(null, "access_token", "");
        assertTrue(fresh, !fresh.isEmpty() && !fresh.equals(expired));
        assertEquals("[{result=Basic " + fresh + ", status=0}]", answers.toString());

        // the course menu's intro: the student's progress from the server
        d.step("click:#tv_gboot");
        java.lang.reflect.Field menu = SaasCourseActivity.class.getDeclaredField("gbotDiaglog");
        menu.setAccessible(true);
        ((android.app.Dialog) menu.get(d.current())).findViewById(R.id.tv_intro).performClick();
        d.settle(3);
        SmartStudy.closeWait(d);
        assertEquals(com.calriria.SaasCourseIntroActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("#tv_chapter \"已完成：0/1章节\""));

        // the ask permission: the demo user has none, so the course offers no questions to the teacher
        d.step("back");
        d.settle(1);
        java.lang.reflect.Field ask = SaasCourseActivity.class.getDeclaredField("isUserCanAsk");
        ask.setAccessible(true);
        assertEquals(false, ask.get(d.current()));
    }
}
