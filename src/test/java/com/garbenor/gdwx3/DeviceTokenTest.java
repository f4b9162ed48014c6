package com.garbenor.gdwx3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The token the push service's registration gives the device reaches the server when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTokenTest {
    @Test
    public void theDeviceTokenIsSentToTheServer() throws Exception {
        new Driver().start();
        String token = PushAgent.getInstance(RuntimeEnvironment.getApplication()).getRegistrationId();
        assertFalse(token.isEmpty());
        String devices = Driver.call("/gdserver/test/devices");
        assertTrue(devices, devices.contains("\"device_tokens\":\"" + token + "\""));
    }
}
