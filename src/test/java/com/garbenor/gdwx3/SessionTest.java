package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrefen.account.model.Customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session a log-in stores is what the app reads back at its next start (GdwxApplication.onCreate). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Test
    public void loginIsStoredAndReadBackAtTheNextStart() throws Exception {
        AccountSteps.home();
        String id = Customer.me().getStudentId();
        assertEquals("10001", id);

        // the next start: a new process has a blank Customer and loads the stored one
        Customer.me().copy(new Customer());
        assertEquals("", Customer.me().getPhone());
        Customer.me().load(RuntimeEnvironment.getApplication());
        assertTrue(Customer.me().isLogin());
        assertEquals(id, Customer.me().getStudentId());
        assertEquals("13800138000", Customer.me().getPhone());
        assertEquals("小明", Customer.me().getNickName());
    }
}
