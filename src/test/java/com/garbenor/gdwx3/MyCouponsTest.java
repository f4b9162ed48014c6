/*
 * Opens the home screen, goes to tab 3 and its coupons row, then checks that both coupon codes
 * appear on the screen, each with its scope text.
 */
package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Coupons: Me -> my coupons lists the demo user's coupons from the server. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsTest {
    @Test
    public void theUsersCouponsAreListed() throws Exception {
        Driver d = TOpt.home();
        TOpt.tab(d, 3);
        AccountSteps.mineRow(d, "My coupons");
        // Settles one step at a time, at most ten, until the first code shows; if it never comes,
        // the asserts below fail and report the whole screen text.
        for (int i = 0; i < 10 && !d.screen().contains("CPN-2026-0001"); i++) d.settle(1);
        String s = d.screen();
        assertTrue(s, s.contains("CPN-2026-0001") && s.contains("CPA全科通用"));
        assertTrue(s, s.contains("CPN-2025-0002") && s.contains("ACCA课程通用"));
    }
}
