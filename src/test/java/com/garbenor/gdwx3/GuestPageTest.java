package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrefen.account.model.Customer;
import com.news.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: on the guest page WeChat login reports that WeChat is not there, and the guest stays on the page. */
@RunWith(RobolectricTestRunner.class)
public class GuestPageTest {
    @Test
    public void wechatLoginReportsItsErrorAndStays() throws Exception {
        Driver d = AccountSteps.guest();
        assertEquals(SplashActivity.class, d.current().getClass());
        d.step("click:#tv_wechat");
        d.settle(1);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("您还未安装微信客户端"));
        assertEquals(SplashActivity.class, d.current().getClass());
        assertTrue(!Customer.me().isLogin());
    }
}
