package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.news.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher starts the app, and a guest lands on the guest page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void guestLandsOnTheGuestPage() throws Exception {
        Driver d = new Driver().start();
        assertEquals(SplashActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("#tv_login_or_register"));
    }
}
