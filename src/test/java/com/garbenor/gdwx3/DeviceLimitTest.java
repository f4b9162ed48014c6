package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altetra.activity.InfoTagActivity;
import com.belrefen.account.model.Customer;
import com.news.login.AccLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device list: an account already logged in on as many devices as the server allows is refused on a new
 * one (status 109); the pop-up opens the account's device list, the user unbinds one, and the log-in then goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLimitTest {
    @Test
    public void tooManyDevicesListsThemAndUnbindingOneLetsTheLoginIn() throws Exception {
        Driver d = AccountSteps.guest();
        d.step("click:#tv_login_or_register");
        d.step("type:#edit_account=13900139000");
        d.step("type:#edit_password=busy123");
        d.step("click:#tv_submit");
        d.settle(3);
        AccountSteps.dropStaleWait(d);
        assertEquals(AccLoginActivity.class, d.current().getClass());
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        View alert = pop.getContentView();
        // the alert says why the log-in stopped and what to do
        TextView why = Driver.shown(alert, d.current().getString(R.string.account_devices_limit_message));
        assertTrue(pop.isShowing() && why != null && why.getHeight() > 0 && why.getWidth() > 0);
        d.step("click:#tv_show_devices");
        d.settle(2);
        assertEquals(AccountActivity.class, d.current().getClass());
        View root = d.current().getWindow().getDecorView();
        assertNotNull(d.screen(), Driver.shown(root, "Galaxy S9"));
        assertNotNull(d.screen(), Driver.shown(root, "MatePad"));

        // Unlink with none chosen: the page stays and the toast asks for a choice
        d.toasts.setLength(0);
        d.step("click:#btn_jiechu");
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("Choose a device to unlink first"));
        assertEquals(AccountActivity.class, d.current().getClass());

        ListView devices = (ListView) d.current().findViewById(R.id.lv_devices);
        d.click(devices.getChildAt(0));
        // the chosen row carries its mark, the other none
        assertTrue(d.onScreen(devices.getChildAt(0).findViewById(R.id.iv_choosed)));
        assertTrue(!devices.getChildAt(1).findViewById(R.id.iv_choosed).isShown());
        d.step("click:#btn_jiechu");
        // the prompt over the page says what happened, for the 2 s before the page closes
        PopupWindow done = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView said = Driver.shown(done.getContentView(), d.current().getString(R.string.unlock_device_title));
        assertTrue(done.isShowing() && said != null && said.getHeight() > 0);
        d.settle(3);
        assertEquals(AccLoginActivity.class, d.current().getClass());

        d.step("click:#tv_submit");
        d.settle(4);
        AccountSteps.dropStaleWait(d);
        // logged in: this user has chosen no tags yet, so the log-in goes on to choose them
        assertTrue(Customer.me().isLogin());
        assertEquals(InfoTagActivity.class, d.current().getClass());
        // the server dropped the unbound device and recorded this one: a third device is refused again
        String refused = Driver.call("/sso/login?account=busy&password=busy123&device_code=another-new-one");
        assertTrue(refused, refused.contains("\"status\":109") && refused.contains("MatePad") && !refused.contains("Galaxy S9"));
    }
}
