package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.util.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the start-page ad from the server, and the update prompt for an older app. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void theStartPageAdOpensItsLinkAndAnOlderAppIsPromptedToUpdate() throws Exception {
        Driver.call("/gdserver/test/reset");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // the server's start page arrives within the splash's time (the looper's clock stands still)
        idle(5000);
        welcome.findViewById(R.id.adWelcome).performClick();
        idle(1000); // the router's interceptors run on a worker
        Application app = RuntimeEnvironment.getApplication();
        Intent it, web = null;
        while ((it = shadowOf(app).getNextStartedActivity()) != null)
            if (it.getComponent().getClassName().equals(WebViewActivity.class.getName())) web = it;
        assertNotNull("the ad's page is not opened", web);
        Activity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = find(page.getWindow().getDecorView());
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.contains("://m.example/act/cpa2026"));

        // an older app (version 0 against the server's 1) is prompted to update once home is shown
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        Customer.me().setAppVersion(SystemUtils.getVersionCode(app)); // as the Application reads it of an older install
        Driver d = new Driver().start();
        d.settle(2); // the start page's ad may keep the splash up to 2 s past Driver.start()'s wait
        d.step("click:#tv_login_or_register");
        d.step("type:#edit_account=13800138000");
        d.step("type:#edit_password=demo123");
        d.step("click:#tv_submit");
        d.settle(4);
        AccountSteps.dropStaleWait(d); // a wait dialog dismissed before it was created: Back, as a user does
        assertEquals(d.screen(), EditActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("发现新版本"));
        // it reads in order: the titles, then the notes, then the pair "Not now" / "Update now", buttons in ll_update
        View root = d.root(), heading = root.findViewById(R.id.tv_update_title), title = root.findViewById(R.id.tv_title),
                notes = root.findViewById(R.id.tv_content), pair = root.findViewById(R.id.ll_update);
        TextView notNow = Driver.shown(root, "Not now"), now = Driver.shown(root, "Update now");
        assertTrue(d.screen(), notNow != null && now != null && d.onScreen(notNow) && d.onScreen(now) && d.onScreen(notes));
        assertTrue(d.screen(), bottom(heading) <= top(title) && bottom(title) <= top(notes)
                && bottom(notes) <= Math.min(top(notNow), top(now)));
        assertTrue(d.screen(), pair.isShown() && notNow.getParent() == pair && now.getParent() == pair
                && notNow.getBackground() != null && now.getBackground() != null);
        d.click(notNow);
        assertEquals(d.screen(), MainActivity.class, d.current().getClass());
    }

    static int top(View v) {
        return EpStudyReportTest.at(v)[1];
    }

    static int bottom(View v) {
        return top(v) + v.getHeight();
    }

    /** Real time passes, the main looper's clock stands still. */
    private static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }
}
