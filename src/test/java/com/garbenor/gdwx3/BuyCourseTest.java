package com.garbenor.gdwx3;

import static com.garbenor.gdwx3.TOpt.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buy a course not bought: its order page opens, the order stays unpaid (payment answers unpaid) in my
 * orders and the order detail; after the test's own payment my orders shows it paid, and my study, pulled down,
 * lists the course. A free course signs up, for a new SMS user and for the demo user, and its order is listed paid. */
@RunWith(RobolectricTestRunner.class)
public class BuyCourseTest {
    private static String loaded(Driver d) throws Exception {
        for (int i = 0; i < 20 && !(d.current() instanceof WebViewActivity); i++) d.settle(1);
        return shadowOf((WebView) d.current().findViewById(R.id.wv)).getLastLoadedUrl();
    }

    /** Drags a finger 300 dp through the window as a touch screen does: down from the top of view v, or UP from its bottom. */
    static void drag(Driver d, View v, boolean up) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = up ? at[1] + v.getHeight() - 10 : at[1] + 10;
        float step = (up ? -50 : 50) * v.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        View w = d.current().getWindow().getDecorView();
        for (int i = 0; i <= 7; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 7 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, x, y + Math.min(i, 6) * step, 0);
            w.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void anUnpaidOrderStaysUnpaidUntilPaid() throws Exception {
        // a new user by SMS code (no nickname, no WeChat), ACCA among the interests chosen on joining, signs up for the
        // free course; then logs out, and the demo user logs in
        Driver d = AccountSteps.join("13700137011", "ACCA");
        ContentSteps.closeGift(d);
        TOpt.tab(d, 1);
        signUpFree(d);
        d.step("back");
        TOpt.tab(d, 3);
        // the Me tab shows the name the service gave the new account
        assertEquals("用户7011", AccountSteps.text(d, R.id.tv_username));
        d.step("click:#iv_setting");
        AccountSteps.mineRow(d, "Log out");
        d.settle(2);
        d.logIn();
        d.step("back"); // the Settings page the log-out left open
        TOpt.settleHome(d);
        Driver.call("/gdserver/test/enrol/10001/102");
        TOpt.tab(d, 2);
        await(d, "CPA审计精讲班");
        d.step("click:CPA审计精讲班");
        // the course's page offers the other courses: CPA会计精讲班 is not bought
        await(d, "CPA会计精讲班");
        d.step("click:CPA会计精讲班");
        await(d, "¥1880");
        d.step("click:Buy now");
        d.settle(3);
        assertTrue(loaded(d), loaded(d).contains("/m.php/Shopping/index/rid/"));
        while (!(d.current() instanceof MainActivity)) d.step("back");
        TOpt.tab(d, 3);
        AccountSteps.mineRow(d, "My orders");
        await(d, "CPA会计精讲班");
        assertTrue(d.screen(), d.screen().contains("Not paid"));
        d.step("click:#rl_order_item");
        await(d, "#tv_order_num");
        assertTrue(d.screen(), d.screen().contains("Waiting for payment") && d.screen().contains("￥1880"));
        String no = ((TextView) d.current().findViewById(R.id.tv_order_num)).getText().toString().replaceAll("\\D", "");
        // pay again from the detail: the pay page opens; the payment stand-ins answer unpaid
        d.step("click:#tv_order_pay");
        d.settle(3);
        assertTrue(loaded(d), loaded(d).contains("/m.php/AppShopping/app_pay/rid/"));
        d.step("back");
        d.step("back");
        d.settle(2);
        d.step("click:#rl_order_item");
        await(d, "#tv_order_num");
        assertTrue(d.screen(), d.screen().contains("Waiting for payment"));

        assertTrue(Driver.call("/gdserver/test/orders/" + no + "/pay").contains("\"orderstatus\":2"));
        d.step("back");
        d.step("back");
        TOpt.tab(d, 3);
        // my orders, opened again, shows it paid
        d.step("click:#rLayout_mine_order");
        await(d, "Paid");
        assertTrue(d.screen(), d.screen().contains("CPA会计精讲班") && d.screen().contains("Paid"));
        // my study lists the bought course once pulled down
        d.step("back");
        TOpt.tab(d, 2);
        assertTrue(d.screen(), d.screen().contains("CPA审计精讲班") && !d.screen().contains("CPA会计精讲班"));
        View swipe = d.current().findViewById(R.id.swipe_my_course);
        drag(d, swipe, false);
        d.settle(3);
        await(d, "CPA会计精讲班");
        assertTrue(d.screen(), d.screen().contains("CPA会计精讲班"));
        // a free course: "Buy now" signs up, and My orders, opened then, lists its order paid at ¥0. A student with
        // courses finds it on Discover's ACCA page, once ACCA is among the interests
        TOpt.tab(d, 1);
        d.step("click:#iv_find_right");
        d.settle(2);
        d.step("click:ACCA");
        d.step("click:#activity_info_tag_next");
        d.settle(3);
        d.step("click:ACCA");
        d.settle(3);
        signUpFree(d);
    }

    /** On Discover's ACCA page: the free course "ACCA F3 入门课", "Buy now", and My orders lists its order paid at ¥0. */
    static void signUpFree(Driver d) throws Exception {
        android.support.v4.view.ViewPager pages = d.current().findViewById(R.id.vp_content_find);
        for (int i = 0; i < pages.getChildCount(); i++)
            DiscoverTeachersTest.scrollTo(d, (android.support.v7.widget.RecyclerView) pages.getChildAt(i).findViewById(R.id.rv_find_content), 1, "ACCA F3 入门课");
        d.step("click:ACCA F3 入门课");
        await(d, "张老师");
        d.step("click:Buy now");
        await(d, "#order_tv_status");
        assertTrue(d.screen(), d.screen().matches("(?s).*\"Paid\"\n[^\n]*\"ACCA F3 入门课\"\n([^\n]*\n){0,2}[^\n]*\"¥0.00\".*"));
    }
}
