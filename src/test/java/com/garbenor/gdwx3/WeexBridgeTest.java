package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.belrefen.db.shared.SharderManager;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Weex bridge: a Weex page of the home screen asks the module WeexCallNative (registered by the Application)
 * for the access token once it has expired; the app gets a new one from the server, stores it and answers the page.
 * A page's event (callNative) reaches the app's handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexBridgeTest {
    @Test
    public void refreshAccesstokenGetsANewTokenFromTheServer() throws Exception {
        Driver d = ContentSteps.loggedIn();
        String old = SharderManager.getSharedPreData(null, "access_token", "");
        assertTrue(old, old.split("\\.").length == 3);

        // the stored token has expired: its exp claim is past (the app reads it from the token)
        String[] jwt = old.split("\\.");
        String expired = jwt[0] + "." + Base64.getEncoder().encodeToString("{\"uid\":\"10001\",\"exp\":1}".getBytes()) + "." + jwt[2];
        SharderManager.setSharedPreData(RuntimeEnvironment.getApplication(), "access_token", expired);
        List<Object> answers = new ArrayList<>();
        JSCallback page = new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        };
        WXSDKEngine.callModuleMethod(new WXSDKInstance(d.current()), "WeexCallNative", "refreshAccesstoken", page, null);
        d.settle(2);

        String fresh = SharderManager.getSharedPreData(null, "access_token", "");
        assertNotEquals(expired, fresh);
        assertNotEquals(old, fresh);
        assertEquals(1, answers.size());
        Map<?, ?> answer = (Map<?, ?>) answers.get(0);
        assertEquals("0", answer.get("status"));
        assertEquals("Basic " + fresh, answer.get("result"));

        // callNative hands the page's event to the app: CHANGE_PAGE_WEEX switches the home screen's tab
        Map<String, Object> event = new HashMap<>();
        event.put("event", "CHANGE_PAGE_WEEX");
        event.put("position", "3");
        WXSDKEngine.callModuleMethod(new WXSDKInstance(d.current()), "WeexCallNative", "callNative", event);
        d.settle(1);
        assertTrue(d.screen(), d.screen().contains("#tv_username \"小明\""));
    }
}
