package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;

import com.belrefen.glive.mode.SignAuth;
import com.belrefen.glive.req.GliveSignInReq1;
import com.calriria.util.SaasRequestUtil;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the face-to-face sign-in: only at the meeting's class room and in its time (from half an hour before
 * the start). The location stand-in gives no fix, so the sign-in is sent as the meeting page sends it with one.
 */
@RunWith(RobolectricTestRunner.class)
public class GliveSignRulesTest {
    @Test
    public void aSignInNeedsTheMeetingsPlaceAndTime() throws Exception {
        Driver d = new Driver().startLoggedIn();
        Driver.call("/gdserver/test/enrol/10001/301");
        // meeting 900101 starts in ten minutes in room cr301 (121.4365, 31.188; 300 m); 900102 is in a week
        assertEquals("不在签到范围内", signIn(d, "900101", "116.3975", "39.9087"));
        assertEquals("不在签到时间内", signIn(d, "900102", "121.4365", "31.1880"));
        assertEquals("签到成功", signIn(d, "900101", "121.4370", "31.1885"));
    }

    /** The server's answer to a sign-in at LON, LAT. */
    private static String signIn(Driver d, String meeting, String lon, String lat) throws Exception {
        SignAuth auth = new SignAuth();
        auth.member_id = "10001";
        auth.class_id = "9001";
        auth.schedule_id = meeting;
        auth.classroom_id = "cr301";
        GliveSignInReq1 req = new GliveSignInReq1(null, (short) 0, d.current(), auth, lon, lat);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, req, d.current());
        for (int i = 0; i < 10 && req.resultDesp == null; i++) d.settle(1);
        return req.resultDesp;
    }
}
