package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A course's customer-service button opens the service chat page of the course's project, from the
 * server's data (pages don't render under Robolectric: the URL the page loads is checked). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Test
    public void customerServiceOpensTheProjectsChatPage() throws Exception {
        Driver d = TOpt.home();
        Driver.call("/gdserver/test/enrol/10001/101");
        TOpt.tab(d, 2);
        TOpt.await(d, "CPA会计精讲班");
        d.step("click:CPA会计精讲班");
        TOpt.await(d, "CPA审计精讲班");
        d.step("click:CPA审计精讲班");
        TOpt.await(d, "¥1580");
        d.step("click:#iv_kefu");
        for (int i = 0; i < 20 && !(d.current() instanceof WebViewActivity); i++) d.settle(1);
        WebView w = d.current().findViewById(R.id.wv);
        assertEquals("https://kf.service.example/chat?project_id=1", shadowOf(w).getLastLoadedUrl());
        assertTrue(d.screen(), d.screen().contains("Online customer service"));
    }
}
