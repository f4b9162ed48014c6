package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A new account has the name the service gives it: a user signed up with a password, who has not named the account,
 * logs in by password (the first user of the app's process: no WeChat name in memory) and finds the name on the Me
 * tab; a free course, whose sign-up sends the name, signs up and is listed paid.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserNameTest {
    @Test
    public void aNewUserLoggedInByPasswordHasANameAndSignsUpFree() throws Exception {
        Driver d = AccountSteps.guest();
        AccountSteps.passwordUser(d, "13500135000", "abcdef");
        AccountSteps.student(d, "ACCA");
        TOpt.settleHome(d);
        TOpt.tab(d, 3);
        assertEquals("用户5000", AccountSteps.text(d, R.id.tv_username));
        TOpt.tab(d, 1);
        BuyCourseTest.signUpFree(d);
    }
}
