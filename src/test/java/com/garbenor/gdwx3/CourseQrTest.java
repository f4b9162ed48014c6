package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** The scan button of my study reads a lesson's code (the camera stand-in hands it over); the server says
 * which lesson it is, and its video plays. */
@RunWith(RobolectricTestRunner.class)
public class CourseQrTest {
    @Test
    public void scannedCodePlaysItsLesson() throws Exception {
        // The scanner's line moves without end: with vsync running free the main looper is never idle and the
        // Driver's wait never returns (the JVM ran out of memory). Frames now come only as the Driver's clock moves.
        ShadowChoreographer.setPaused(true);
        System.setProperty("qrcodereaderview.code", "gdqr-201-1");
        Driver d = TOpt.home();
        TOpt.tab(d, 2);
        d.step("click:#ic_ke_list_qr");
        d.settle(6);
        assertTrue(d.screen(), d.current() instanceof FullScreenMediaActivity);
        CourseVideoTest.showControls(d);
        assertTrue(d.screen(), d.screen().contains("#tv_video_name \"1.1 Types of business\""));
    }
}
