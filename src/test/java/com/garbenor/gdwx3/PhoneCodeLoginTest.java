package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.news.login.TelLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in with phone and SMS code from the guest page; a wrong code is refused; the code button counts down. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeLoginTest {
    @Test
    public void theCodeSentToThePhoneLogsIn() throws Exception {
        Driver d = AccountSteps.guest();
        d.step("click:#tv_login_or_register");
        d.step("click:#tv_phone_login");
        assertEquals(TelLoginActivity.class, d.current().getClass());
        // the empty fields say what goes in them
        assertEquals("Enter a valid phone number", String.valueOf(((TextView) d.current().findViewById(R.id.edit_phone)).getHint()));
        assertEquals("Enter the verification code", String.valueOf(((TextView) d.current().findViewById(R.id.edit_verify)).getHint()));
        d.step("type:#edit_phone=13800138000");
        d.step("click:Get verify code");
        d.settle(2);
        String code = Driver.call("/gdserver/test/sms?phone=13800138000");
        assertTrue(code, code.matches("\\d{6}"));
        // the button counts the seconds down from 59s and holds taps off until it ends: a tap sends no other code
        TextView button = d.current().findViewById(R.id.tv_verify);
        String count = button.getText().toString();
        assertTrue(count, count.matches("5\\ds"));
        int seconds = Integer.parseInt(count.replace("s", ""));
        long countedAt = android.os.SystemClock.uptimeMillis();
        d.click(button);
        d.settle(1);
        assertEquals(code, Driver.call("/gdserver/test/sms?phone=13800138000"));
        String later = button.getText().toString();
        assertTrue(later, later.matches("\\d+s") && Integer.parseInt(later.replace("s", "")) < seconds);

        String wrong = code.equals("111111") ? "222222" : "111111";
        d.step("type:#edit_verify=" + wrong);
        d.step("click:#tv_submit");
        d.settle(2);
        assertEquals(TelLoginActivity.class, d.current().getClass());
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("验证码错误"));
        assertTrue(!Customer.me().isLogin());

        // once its seconds have passed the button reads as before and sends a new code
        for (int i = 0; i < 70 && !button.getText().toString().equals("Get verify code"); i++) d.settle(1);
        assertEquals("Get verify code", button.getText().toString());
        long counted = android.os.SystemClock.uptimeMillis() - countedAt;
        assertTrue(counted + " ms", counted >= seconds * 1000L - 1000);
        d.click(button);
        d.settle(2);
        String next = Driver.call("/gdserver/test/sms?phone=13800138000");
        assertTrue(next, next.matches("\\d{6}"));
        assertTrue(button.getText().toString(), button.getText().toString().matches("5\\ds"));
        code = next;

        d.step("type:#edit_verify=" + code);
        d.step("click:#tv_submit");
        d.settle(4);
        AccountSteps.dropStaleWait(d);
        assertEquals(MainActivity.class, d.current().getClass());
        assertEquals("13800138000", Customer.me().getPhone());
    }
}
