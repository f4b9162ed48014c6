package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calriria.SaasCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 29: the SaaS course opens from the my-study tab after the server's sync check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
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
    }
}
