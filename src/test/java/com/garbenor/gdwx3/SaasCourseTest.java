package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calriria.SaasCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SaaS course opens from the my-study tab after the server's sync check; its intro, the token refresh and the ask permission. */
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

        // the first-run guide covers the course: swiped through its four pages, its last one tapped, the course and
        // its study-guide button show
        android.support.v4.view.ViewPager guide = d.current().findViewById(R.id.saas_guide_viewpager);
        for (int i = 0; i < 8 && guide.getCurrentItem() < 3; i++) swipe(d, guide, -0.6f);
        swipe(d, guide, 0);
        assertTrue(d.screen(), !d.onScreen(R.id.rl_guide) && d.onScreen(R.id.tv_gboot));
        // the course menu's intro: the student's progress from the server
        d.step("click:#tv_gboot");
        d.step("click:#tv_intro"); // in the course menu
        d.settle(3);
        SmartStudy.closeWait(d);
        assertEquals(com.calriria.SaasCourseIntroActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("#tv_chapter \"已完成：0/1章节\""));
        // its rows: only the teacher's card shows the teacher's name, the other rows no line under their content
        android.widget.ListView rows = d.current().findViewById(R.id.lv_intro_list);
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.widget.TextView teacher = rows.getChildAt(i).findViewById(R.id.tv_teacher);
            shown.add(((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText()
                    + (d.onScreen(teacher) ? " " + teacher.getText() : ""));
        }
        assertEquals(d.screen(), "[关于本课, 名师 陈老师, 课程目标, 适合人群]", shown.toString());

        // the ask permission: the demo user has none, so the course offers no questions to the teacher
        d.step("back");
        d.settle(1);
        java.lang.reflect.Field ask = SaasCourseActivity.class.getDeclaredField("isUserCanAsk");
        ask.setAccessible(true);
        assertEquals(false, ask.get(d.current()));
    }

    /** Moves a finger across view V through the window by SHARE of its width (0: a tap in its middle). */
    static void swipe(Driver d, android.view.View v, float share) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() * (share < 0 ? 0.8f : 0.5f), y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        android.view.View w = d.current().getWindow().getDecorView();
        for (int i = 0; i <= 7; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 7 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 20, action, x + Math.min(i, 6) * share * v.getWidth() / 6, y, 0);
            w.dispatchTouchEvent(e);
            e.recycle();
        }
        d.settle(1);
    }
}
