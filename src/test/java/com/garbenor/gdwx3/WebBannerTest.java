package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A home banner whose address (content.json) is a web link opens the generic web page (/gd/web) on it,
 * with the student's id added. */
@RunWith(RobolectricTestRunner.class)
public class WebBannerTest {
    @Test
    public void aWebBannerOpensTheWebPage() throws Exception {
        Driver d = ContentSteps.loggedIn();
        for (int i = 0; i < 20 && d.current().findViewById(R.id.home_banner) == null; i++) d.settle(1);
        // project 1's banners turn by themselves; the third (DisplaySequence 3) is the web one: tap it when shown
        ViewPager banner = d.current().findViewById(R.id.home_banner);
        assertTrue(d.screen(), banner != null);
        // the current item changes as a turn starts: it shows once the pager is at rest (known when a turn ends)
        int[] state = {ViewPager.SCROLL_STATE_SETTLING};
        banner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int s) {
                state[0] = s;
            }
        });
        View shown = null;
        for (int i = 0; i < 40 && shown == null; i++) {
            d.settle(0.5);
            for (int c = 0; c < banner.getChildCount() && banner.getCurrentItem() % 3 == 2 && state[0] == ViewPager.SCROLL_STATE_IDLE; c++)
                if (banner.getChildAt(c).getLeft() == banner.getScrollX()) shown = banner.getChildAt(c);
        }
        assertTrue(d.screen(), shown != null);
        d.click(shown);
        for (int i = 0; i < 20 && !(d.current() instanceof WebViewActivity); i++) d.settle(1);
        String url = shadowOf((WebView) d.current().findViewById(R.id.wv)).getLastLoadedUrl();
        assertEquals("https://www.example/activity/spring.html?studentId=10001", url);
    }
}
