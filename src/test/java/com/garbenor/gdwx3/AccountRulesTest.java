package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The account rules, at stubs/server: SMS codes, registering, devices. */
public class AccountRulesTest {
    private static String call(String path) throws Exception {
        return Driver.call(path);
    }

    static String code(String phone) throws Exception {
        assertTrue(call("/sso/sendmessage?phone=" + phone).contains("\"status\":0"));
        return call("/gdserver/test/sms?phone=" + phone);
    }

    @Test
    public void smsCodesRegisteringAndDevices() throws Exception {
        call("/gdserver/test/reset");
        // a code logs in once; a second use is refused; a malformed phone gets no code
        String code = code("13800138000");
        String device = "&device_code=demo-ipad-0001";
        assertTrue(call("/sso/smslogin?phone=13800138000&code=" + code + device).contains("\"StudentId\":\"10001\""));
        assertTrue(call("/sso/smslogin?phone=13800138000&code=" + code + device).contains("验证码错误"));
        assertTrue(call("/sso/sendmessage?phone=12345").contains("请输入正确的手机号"));

        // a registered phone cannot register again; a new one needs a 6+ character password and its code
        assertTrue(call("/sso/register?phone=13800138000&password=abcdef&code=" + code("13800138000")).contains("\"status\":306"));
        String fresh = code("13500135000");
        assertTrue(call("/sso/register?phone=13500135000&password=abc&code=" + fresh).contains("密码长度为6-20位"));
        assertTrue(call("/sso/register?phone=13500135000&password=abcdef&code=" + fresh).contains("\"status\":0"));
        assertTrue(call("/sso/login?account=13500135000&password=abcdef&device_code=x").contains("\"status\":100"));

        // the demo account holds one device of two: a second new device is refused with the list of devices
        assertTrue(call("/sso/login?account=demo&password=demo123&device_code=phone-a").contains("\"status\":100"));
        String refused = call("/sso/login?account=demo&password=demo123&device_code=phone-b");
        assertTrue(refused, refused.contains("\"status\":109") && refused.contains("iPad Air"));
    }
}
