package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belrefen.util.localpush.NotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push rules: a push of an unknown target opens nothing; a local reminder opens its page through NotificationReceiver. */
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
    }
}
