package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 39: private tutoring: Me -> private tutoring shows the week's seats left; its records list the user's bookings. */
@RunWith(RobolectricTestRunner.class)
public class PrivateTutoringTest {
    @Test
    public void theUsersBookingsAreListed() throws Exception {
        Driver d = TOpt.home();
        TOpt.tab(d, 3);
        d.step("click:Private tutoring");
        d.settle(3);
        d.step("click:" + d.current().getString(R.string.private_order_recorder));
        for (int i = 0; i < 10 && !d.screen().contains("2025-12-01"); i++) d.settle(1);
        assertTrue(d.screen(), d.screen().contains("CPA会计") && d.screen().contains("2025-12-01"));
    }
}
