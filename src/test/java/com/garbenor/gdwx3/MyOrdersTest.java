package com.garbenor.gdwx3;

import static com.garbenor.gdwx3.TOpt.await;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My orders: the user's unpaid order is listed from the server; cancelled, it shows cancelled, and the
 * server keeps it cancelled (the list opened again and the order detail say so). */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    @Test
    public void anOrderCancelledStaysCancelled() throws Exception {
        Driver d = TOpt.home();
        TOpt.tab(d, 3);
        AccountSteps.mineRow(d, "My orders");
        await(d, "CPA会计每日一练");
        String s = d.screen();
        assertTrue(s, s.contains("CPA会计每日一练") && s.contains("#order_tv_txt_pay \"Amount\"") && s.contains("\"¥880.00\"") && s.contains("Not paid"));
        d.step("click:#order_tv_cancel");
        await(d, "Cancelled");
        assertTrue(d.screen(), d.screen().contains("Cancelled"));
        d.step("back");
        d.settle(1);
        ContentSteps.closePrompts(d); // the day's sign-in prompt, back on the home screen
        d.step("click:#rLayout_mine_order");
        await(d, "CPA会计每日一练");
        assertTrue(d.screen(), d.screen().contains("Cancelled") && !d.screen().contains("#order_tv_cancel")
                && d.screen().contains("#order_tv_txt_pay \"Amount\""));
        d.step("click:CPA会计每日一练");
        await(d, "#tv_order_num");
        assertTrue(d.screen(), d.screen().contains("Order cancelled") && d.screen().contains("Amount to pay"));
    }
}
