package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.request.OrderZbReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live rules: a live is booked once only. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {
    @Test
    public void aSecondBookingOfTheSameLiveIsRefused() throws Exception {
        Driver d = LiveCalendarTest.bookALive();
        assertTrue(d.screen(), d.screen().contains(d.current().getString(R.string.details_order)));

        // the same booking sent again, as the detail screen sends it
        LiveDetailsActivity detail = (LiveDetailsActivity) d.current();
        OrderZbReq again = new OrderZbReq(detail, ZhiboController.getLookInstance().getLookZb(), detail);
        again.start();
        for (int i = 0; i < 10 && again.reqResult == null; i++) d.settle(1);
        assertFalse(again.isOrderSuccess());
        assertEquals("您已预约过该直播", again.reqResult);
        if (d.onScreen(R.id.tv_ok)) d.step("click:#tv_ok"); // the detail's "You booked …" box, closed as a user does
        assertTrue(d.screen(), d.screen().contains(d.current().getString(R.string.details_order)));
    }
}
