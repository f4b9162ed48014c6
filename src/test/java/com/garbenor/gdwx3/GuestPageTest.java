package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.VideoView;

import com.belrefen.account.model.Customer;
import com.news.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** On the guest page (its intro video a raw resource of the app) WeChat login reports that WeChat is not there,
 * and the guest stays on the page. */
@RunWith(RobolectricTestRunner.class)
public class GuestPageTest {
    @Test
    public void wechatLoginReportsItsErrorAndStays() throws Exception {
        Driver d = AccountSteps.guest();
        assertEquals(SplashActivity.class, d.current().getClass());
        String video = Shadows.shadowOf((VideoView) d.current().findViewById(R.id.videoview)).getVideoURIString();
        int raw = d.current().getResources().getIdentifier(Uri.parse(video).getLastPathSegment(), "raw", d.current().getPackageName());
        assertTrue(video, raw != 0 && d.current().getResources().openRawResource(raw).read() >= 0);
        d.step("click:#tv_wechat");
        d.settle(1);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("您还未安装微信客户端"));
        assertEquals(SplashActivity.class, d.current().getClass());
        assertTrue(!Customer.me().isLogin());
    }
}
