package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.altetra.activity.DetailsArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Share an article from its page through the share panel; WeChat must be installed, and the share's answer is
 * shown: the wait box shown meanwhile goes when the share SDK answers. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Test
    public void anArticleSharedToWechatShowsTheShareResult() throws Exception {
        Driver d = new Driver().startLoggedIn();
        AccountSteps.dropStaleWait(d); // a wait dialog dismissed before it was created
        ContentSteps.closeGift(d);
        d.step("click:2027年注册会计师考试报名时间公布"); // a row of the home tab's list
        d.settle(2);
        assertEquals(d.screen(), DetailsArticleActivity.class, d.current().getClass());

        d.step("click:#activity_detail_article_right");
        d.step("click:#pop_weixin_friend");
        d.settle(1);
        assertEquals("Sharing to WeChat failed", ShadowToast.getTextOfLatestToast()); // no WeChat on the phone

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        for (String entry : new String[] { "#pop_weixin_friend", "#pop_weixin_friends_circle" }) {
            d.step("click:#activity_detail_article_right");
            d.step("click:" + entry);
            assertTrue(d.screen(), d.current() instanceof CustDialogActivity); // the wait box, until the SDK answers
            d.settle(2);
            assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast()); // the share SDK's answer
            assertEquals(d.screen(), DetailsArticleActivity.class, d.current().getClass()); // and the wait box is gone
        }
    }
}
