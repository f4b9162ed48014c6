package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belrefen.util.localpush.NotificationReceiver;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push rules: a push of an unknown target opens nothing; a local reminder, a live's, a coupon or a question's push opens its page through NotificationReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
    @Test
    public void aLocalReminderOpensItsPageAndAnUnknownTargetOpensNothing() throws Exception {
        Driver d = new Driver().startLoggedIn();
        AccountSteps.dropStaleWait(d); // a wait dialog dismissed before it was created
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("body", "{\"extra\":{\"t\":\"99\"}}"));
        d.settle(3);
        assertEquals(MainActivity.class, d.current().getClass());

        // the reminder the app posted (pmsg: the push's JSON) fires while the app runs: its page opens
        new NotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("pmsg",
                "{\"body\":{\"title\":\"CPA备考提醒\",\"custom\":\"http://m.example/act/cpa2026\"}}"));
        d.settle(3);
        assertEquals(d.screen(), WebViewActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("CPA备考提醒"));

        // a live's push (type 4) tapped while the app runs: that live's detail opens
        new NotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("pmsg",
                "{\"body\":{\"title\":\"直播提醒\"},\"extra\":{\"type\":\"4\",\"liveId\":\"802\"}}"));
        d.settle(3);
        assertEquals(d.screen(), LiveDetailsActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("注册会计师，审计实务专家"));

        // a coupon push (type 20) tapped while the app runs: the user's coupons open
        new NotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("pmsg",
                "{\"body\":{\"title\":\"优惠券到账\"},\"extra\":{\"type\":\"20\"}}"));
        for (int i = 0; i < 10 && !d.screen().contains("CPN-2026-0001"); i++) d.settle(1);
        assertEquals(d.screen(), OptionsActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("CPN-2026-0001"));

        // a reply push (type 1) to the user's question tapped while the app runs: the question's detail opens
        new NotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("pmsg",
                "{\"body\":{\"title\":\"答疑回复\"},\"extra\":{\"type\":\"1\",\"ques_id\":\"5003\"}}"));
        for (int i = 0; i < 10 && !d.screen().contains("以原已计提的存货跌价准备金额为限"); i++) d.settle(1);
        assertEquals(d.screen(), FAQActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("以原已计提的存货跌价准备金额为限"));
    }
}
