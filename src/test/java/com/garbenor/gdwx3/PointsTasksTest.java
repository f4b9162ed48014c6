package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.altetra.activity.IntegralExplanationActivity;
import com.altetra.activity.TaskCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Points beyond the total: the points centre opens the server's shop page and the task centre; signing in there
 * adds its points, the task shows as done, and the Me tab lists the server's medals.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTasksTest {
    @Test
    public void shopTasksAndMedals() throws Exception {
        Driver d = ContentSteps.loggedIn();
        d.step("click:Me");
        d.settle(2);
        // content.json: five medals
        assertEquals(5, ((RecyclerView) d.current().findViewById(R.id.recycler_medal)).getAdapter().getItemCount());
        d.step("click:#tv_integral");
        d.step("click:#left_view_text_rl");
        d.settle(2);
        assertEquals(IntegralExplanationActivity.class, d.current().getClass());
        String shop = shadowOf((WebView) d.current().findViewById(R.id.my_web_view_pro)).getLastLoadedUrl();
        assertTrue(shop, shop.startsWith("http://shop.example/integral/index.html?uid=") && shop.endsWith("&points=0"));
        d.step("back");

        d.step("click:#right_view_text_rl");
        assertEquals(TaskCenterActivity.class, d.current().getClass());
        String s = d.screen();
        assertTrue(s, s.contains("#title_view \"签到\"") && s.contains("#title_view \"观看直播\""));
        // the task rules page gives each task of the list its points
        d.step("click:#activity_task_right");
        assertTrue(d.screen(), d.screen().contains("#activity_explanation_title \"任务说明\""));
        String rules = ContentSteps.assetPage(d, R.id.my_web_view_pro);
        for (String task : new String[] { "签到 Sign in 5 points a day", "评论文章 Comment on an article 2 points", "观看直播 Watch a live class 5 points",
                "分享 Share Sharing an article: 2 points", "完善个人信息 Complete your profile" })
            assertTrue(rules, rules.contains(task));
        d.step("back");
        // the balance, drawn in white, lies on a coloured band; back is in the title bar
        assertTrue(d.current().findViewById(R.id.title_view_text).getBackground() != null && d.onScreen(R.id.activity_task_back));
        d.step("click:去完成");
        d.step("click:#btn_sign");
        d.settle(3);
        d.step("click:#iv_dialog_close");
        d.settle(2);
        d.step("click:#iv_dialog_close"); // the medal the sign-in earned
        d.settle(1);
        assertTrue(d.screen(), d.screen().contains("#title_view_text \"5 积分\""));
        d.step("back");
        d.step("click:#right_view_text_rl");
        d.settle(2);
        s = d.screen();
        assertTrue(s, s.contains("#title_view_text \"5 积分\"") && s.contains("#item_task_go_f \"已获得\""));
    }
}
