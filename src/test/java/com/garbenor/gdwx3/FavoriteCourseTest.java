package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18: a course's star adds it to the user's favourites on the server; opened again, the star removes it. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteCourseTest {
    @Test
    public void starredCourseIsStarredWhenOpenedAgain() throws Exception {
        Driver d = new Driver().start();
        d.settle(6); // the launcher waits for the server's first answers
        d.step("click:#tv_login_or_register");
        d.step("type:#edit_account=13800138000");
        d.step("type:#edit_password=demo123");
        d.step("click:#tv_submit");
        d.settle(4);
        undim(d);
        Driver.call("/gdserver/test/enrol/10001/101");
        d.step("click:My study");
        d.settle(6);
        undim(d);
        d.step("click:CPA会计精讲班");
        d.settle(6);
        undim(d);
        await(d, "CPA审计精讲班");
        d.step("click:CPA审计精讲班");
        d.settle(6);
        undim(d);
        await(d, "¥1580");
        d.step("click:#iv_favourites");
        d.settle(4);
        undim(d);
        String added = d.current().getString(R.string.question_collection_success);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains(added));
        d.step("back");
        d.settle(2);
        d.step("click:CPA审计精讲班");
        d.settle(6);
        undim(d);
        await(d, "¥1580");
        d.toasts.setLength(0);
        d.step("click:#iv_favourites");
        d.settle(4);
        undim(d);
        String removed = d.current().getString(R.string.question_collection_cancel);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains(removed));
    }

    /** The wait window a screen opens twice stays behind under the Driver (it creates covered screens too). */
    private static void undim(Driver d) throws Exception {
        while (d.current() instanceof CustDialogActivity) d.step("back");
    }

    /** Waits (up to 20 s of the app's clock) for the server's answer to show TEXT on the screen. */
    private static void await(Driver d, String text) throws Exception {
        for (int i = 0; i < 20 && !d.screen().contains(text); i++) {
            d.settle(1);
            undim(d);
        }
    }
}
