/*
 * Drives the demo user through the Me tab's settings to change the password and then the phone,
 * checking layout on the way and confirming each change with a direct login to the stub server.
 * Each step runs on one Driver, in order, so later steps rely on the password and phone set
 * earlier. A change counts only when the server gives status 100 for the new credentials, and for
 * the password also 102 for the old one.
 */
package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrefen.db.shared.SharderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the settings' account security, change the password (the old one must be right) and the phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {
    /** The server's answer to a log-in with account and password (a test's own call). */
    private static String login(String account, String password) throws Exception {
        // No device_code is sent, and both values go in unencoded, so callers pass only plain
        // digits and letters.
        return Driver.call("/sso/login?account=" + account + "&password=" + password);
    }

    @Test
    public void changePasswordAndPhone() throws Exception {
        Driver d = AccountSteps.home();
        d.step("click:Me");
        ImageView gear = d.current().findViewById(R.id.iv_setting);
        // The gear must be laid out with a height and an image, not merely present, before it is
        // tapped.
        assertTrue(gear.isShown() && gear.getHeight() > 0 && gear.getDrawable() != null);
        d.step("click:#iv_setting");
        d.step("click:Account security");
        d.settle(1);
        assertEquals("13800138000", AccountSteps.text(d, R.id.tv_phone));
        // the password's bar fills its track up to the stored strength (demo123: 70 of 100), not the whole bar
        int strength = Integer.parseInt(SharderManager.getSharedPreData(d.current(), "pwdStrength", "0"));
        ProgressBar bar = d.current().findViewById(R.id.pb_passStrength);
        // Settles up to five more rounds while the bar is still below the stored value, since it
        // may fill over time.
        for (int i = 0; i < 5 && bar.getProgress() < strength; i++) d.settle(1);
        assertTrue(strength > 0 && strength < bar.getMax() && bar.getProgress() == strength);
        assertTrue(String.valueOf(bar.getProgressDrawable()), bar.getProgressDrawable() instanceof LayerDrawable);
        LayerDrawable bars = (LayerDrawable) bar.getProgressDrawable();
        Drawable fill = bars.findDrawableByLayerId(android.R.id.progress);
        assertTrue(bars.findDrawableByLayerId(android.R.id.background) != null && fill instanceof ClipDrawable);
        // A ClipDrawable's level runs from 0 to 10000, so for 70 of a max of 100 the fill's level
        // must be 70 × 10000 / 100 = 7000.
        assertEquals(strength * 10000 / bar.getMax(), fill.getLevel());

        d.step("click:#tv_updatePass");
        // top to bottom: old, new, confirm, each saying what goes in it, so the old password is typed first
        int[] order = { R.id.et_oldPass, R.id.et_newPass, R.id.et_confirmPass };
        String[] hints = { "Enter your current password", "Enter a new password", "Enter the new password again" };
        for (int i = 0; i < order.length; i++) {
            TextView f = d.current().findViewById(order[i]);
            // Each field must show and sit lower than the one before it; the first has nothing
            // above to compare with.
            assertTrue(d.onScreen(f) && (i == 0 || f.getTop() > d.current().findViewById(order[i - 1]).getTop()));
            assertEquals(hints[i], String.valueOf(f.getHint()));
        }
        // A wrong old password is tried first; the second submit retypes only the old field,
        // relying on the new ones staying filled.
        d.step("type:#et_oldPass=wrong-old");
        d.step("type:#et_newPass=newpass1");
        d.step("type:#et_confirmPass=newpass1");
        d.step("click:#btn_submit");
        d.settle(2);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("原密码错误"));
        d.step("type:#et_oldPass=demo123");
        d.step("click:#btn_submit");
        d.settle(2);
        assertTrue(login("13800138000", "newpass1").contains("\"status\":100"));
        // A 102 for the old password shows it was replaced, not merely joined by a second one.
        assertTrue(login("13800138000", "demo123").contains("\"status\":102"));

        d.step("click:#tv_updatePhone");
        d.step("type:#et_mobile=13700137000");
        d.step("click:#tv_send_authcode");
        d.settle(2);
        String code = Driver.call("/gdserver/test/sms?phone=13700137000");
        assertEquals("Enter a valid phone number", String.valueOf(((TextView) d.current().findViewById(R.id.et_mobile)).getHint()));
        assertEquals("Enter the verification code", String.valueOf(((TextView) d.current().findViewById(R.id.et_authcode)).getHint()));
        PrivateTutoringTest.hintShowsWhole(d.current().findViewById(R.id.et_authcode)); // beside "Resend in 59s"
        // a wrong code is refused, saying so
        d.toasts.setLength(0);
        // Picks a code sure to differ from the real one: 222222 when the real code is 111111,
        // otherwise 111111.
        d.step("type:#et_authcode=" + (code.equals("111111") ? "222222" : "111111"));
        d.step("type:#et_passwd=newpass1");
        d.step("click:#btn_reg");
        d.settle(2);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("验证码错误"));
        d.step("type:#et_authcode=" + code);
        d.step("click:#btn_reg");
        d.settle(2);
        assertEquals("13700137000", AccountSteps.text(d, R.id.tv_phone));
        assertTrue(login("13700137000", "newpass1").contains("\"status\":100"));

        // with no stored phone the same row opens the bind screen, and a sent code binds the number
        SharderManager.setSharedPreData(d.current(), "user_phone", "");
        d.step("click:#tv_updatePhone");
        d.step("type:#et_mobile=13600136000");
        d.step("click:#tv_send_authcode");
        d.settle(2);
        d.step("type:#et_authcode=" + Driver.call("/gdserver/test/sms?phone=13600136000"));
        d.step("type:#et_passwd=newpass1");
        d.step("click:#btn_reg");
        d.settle(2);
        // Fails if the app asks for a code to be sent, which would mean the code sent just before
        // was not taken as sent.
        assertTrue(d.toasts.toString(), !d.toasts.toString().contains("请点击发送验证码"));
        assertEquals("13600136000", AccountSteps.text(d, R.id.tv_phone));
        assertTrue(login("13600136000", "newpass1").contains("\"status\":100"));
    }
}
