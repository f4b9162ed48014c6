package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A past live's detail shows its intro from the server and plays its replay. */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailTest {
    @Test
    public void pastLiveShowsItsIntroAndPlaysTheReplay() throws Exception {
        Driver d = new Driver().startLoggedIn();
        ContentSteps.closeGift(d);
        LiveCalendarTest.openReplays(d);
        assertTrue(d.screen(), d.screen().contains("CPA会计：收入准则精讲（回放）"));

        d.step("click:CPA会计：收入准则精讲（回放）");
        d.settle(2);
        assertEquals(LiveDetailsActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("十年CPA会计教学经验"));
        assertTrue(d.screen(), d.screen().contains("五步法模型逐步拆解"));
        assertTrue(d.screen(), d.screen().contains(d.current().getString(R.string.details_replay)));
        assertTrue(d.onScreen(R.id.ll_zhibo_status));

        d.step("click:#ll_zhibo_status");
        // the watch reward is asked for first: the replay opens on its answer
        for (int i = 0; i < 10 && !(d.current() instanceof FullScreenMediaActivity); i++) d.settle(1);
        assertEquals(FullScreenMediaActivity.class, d.current().getClass());
    }
}
