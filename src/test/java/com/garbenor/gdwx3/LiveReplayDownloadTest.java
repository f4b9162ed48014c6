package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A past live's replay is downloaded from its detail; its download list then offers it no more. */
@RunWith(RobolectricTestRunner.class)
public class LiveReplayDownloadTest {
    @Test
    public void aReplayIsDownloadedOnce() throws Exception {
        Driver d = TOpt.home();
        CourseDownloadTest.onWifi(d); // downloads go on Wi-Fi only, the setting's default
        LiveCalendarTest.openReplays(d);
        d.step("click:CPA会计：收入准则精讲（回放）");
        for (int i = 0; i < 10 && !(d.current() instanceof LiveDetailsActivity); i++) d.settle(1);
        d.step("click:#iv_download");
        for (int i = 0; i < 10 && !(d.current() instanceof ZhiboActivity); i++) d.settle(1);
        assertTrue(d.screen(), d.screen().contains("CPA会计：收入准则精讲（回放）"));

        // the row itself is tapped: it ticks its box
        d.step("click:#textZhiboTitle");
        d.step("click:#btn_yes_video");
        for (int i = 0; i < 10 && !(d.current() instanceof LiveDetailsActivity); i++) d.settle(1);
        assertEquals(LiveDetailsActivity.class, d.current().getClass());
        File replay = new File(ZhiboController.getLookInstance().zbDownList.get(0).localUrl);
        for (int i = 0; i < 10 && replay.length() == 0; i++) d.settle(1);
        assertEquals("GDWX demo live replay 805 (stand-in content)\n",
                new String(Files.readAllBytes(replay.toPath()), StandardCharsets.UTF_8));

        // opened again, the list has nothing left to download
        d.step("click:#iv_download");
        for (int i = 0; i < 10 && !(d.current() instanceof ZhiboActivity); i++) d.settle(1);
        assertTrue(d.screen(), d.screen().contains("CPA会计：收入准则精讲（回放）"));
        assertFalse(d.screen(), d.screen().contains("#btn_yes_video"));
    }
}
