package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.TransformationMethod;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.news.login.AccLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in with account and password from the guest page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /** The text as the field draws it (through its transformation, e.g. a password's dots). */
    static String shownText(TextView t) {
        TransformationMethod m = t.getTransformationMethod();
        return (m == null ? t.getText() : m.getTransformation(t.getText(), t)).toString();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneReachesHome() throws Exception {
        Driver d = new Driver().start();
        d.step("click:#tv_login_or_register");
        assertEquals(AccLoginActivity.class, d.current().getClass());
        // the empty fields say what goes in them
        assertEquals("Enter your phone number or email", String.valueOf(((TextView) d.current().findViewById(R.id.edit_account)).getHint()));
        assertEquals("Enter your password", String.valueOf(((TextView) d.current().findViewById(R.id.edit_password)).getHint()));
        d.step("type:#edit_account=13800138000");
        d.step("type:#edit_password=wrong-password");
        // the typed password shows as dots; the eye shows it and hides it again
        TextView pass = d.current().findViewById(R.id.edit_password);
        assertEquals("\u2022".repeat(14), shownText(pass));
        d.step("click:#img_show_pass");
        assertEquals("wrong-password", shownText(pass));
        d.step("click:#img_show_pass");
        assertEquals("\u2022".repeat(14), shownText(pass));
        d.step("click:#tv_submit");
        d.settle(2);
        assertEquals(AccLoginActivity.class, d.current().getClass());
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("账号或密码错误"));
        assertTrue(!Customer.me().isLogin());

        d.step("type:#edit_password=demo123");
        d.step("click:#tv_submit");
        d.settle(4);
        // the home screen is open (a wait window of its tabs' first requests may still stand over it)
        String screens = d.screen().substring(0, d.screen().indexOf('|'));
        assertTrue(d.screen(), screens.contains(" MainActivity"));
        assertTrue(Customer.me().isLogin());
    }
}
