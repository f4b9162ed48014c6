package com.belrefen.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrefen.account.model.Customer;
import com.garbenor.gdwx3.Driver;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A server status that ends the session (104) logs the user out to the guest page. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {
    @Test
    public void anExpiredSessionLogsTheUserOutToTheGuestPage() throws Exception {
        Driver d = new Driver().startLoggedIn();
        assertTrue(Customer.me().isLogin());
        // An anonymous request that is never sent, so only the status mapping runs.
        AbsOkHttpReq p = new AbsOkHttpReq(null, (short) 0, RuntimeEnvironment.getApplication()) {
            @Override
            protected Map<String, String> getParams() {
                return map;
            }

            @Override
            protected void parse(JSONObject json) {
            }
        };
        p.mappingEPSrc(104);
        // Two settle rounds let the screen change after the mapping run before d.current() is
        // read.
        d.settle(2);
        assertEquals(AbsOkHttpReq.TODO_LOGOUT, p.resultCode);
        assertFalse(Customer.me().isLogin());
        assertEquals(com.news.SplashActivity.class, d.current().getClass());
    }
}
