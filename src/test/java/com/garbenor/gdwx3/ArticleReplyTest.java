package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.altetra.activity.DetailsArticleActivity;
import com.altetra.activity.DiscussDetailActivity;
import com.altetra.dialog.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reply to a comment of an article (stored, and shown again under the comment when the article is reopened),
 * and report the article from its share panel (the app only confirms a report; it sends none).
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleReplyTest {
    @Test
    public void replyIsShownAgainAndReportIsConfirmed() throws Exception {
        Driver d = ContentSteps.loggedIn();
        ContentSteps.tapRow(d, R.id.home_list, 1);
        d.step("click:终于等到报名时间了，今年一定要过会计！");
        d.settle(2);
        assertEquals(DiscussDetailActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("一起加油，我报了会计和税法。"));
        d.step("click:#activity_discuss_detail_bottom_discuss_layout_ll");
        d.step("type:#comment_content_eet=我也报了会计");
        d.step("click:#send_msg");
        d.settle(2);
        assertTrue(d.screen(), d.screen().contains("\"小明\"") && d.screen().contains("\"我也报了会计\""));
        d.step("back");
        d.step("back");
        ContentSteps.closePrompts(d); // the home screen back: the day's sign-in prompt

        ContentSteps.tapRow(d, R.id.home_list, 1);
        assertEquals(DetailsArticleActivity.class, d.current().getClass());
        String s = d.screen();
        assertTrue(s, s.contains("回复(2)") && s.contains("小明：我也报了会计"));

        d.step("click:#activity_detail_article_right");
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        d.click(panel.getContentView().findViewById(R.id.pop_report));
        d.settle(1);
        assertEquals(ReportActivity.class, d.current().getClass());
        // every reason shows on the one screen, above Submit
        android.view.View submit = d.root().findViewById(R.id.report_submit);
        int[] at = new int[2], submitAt = new int[2];
        submit.getLocationInWindow(submitAt);
        for (String reason : new String[] { "标题夸张", "低俗色情", "错别字多", "旧闻重复", "广告软文", "内容不实", "涉嫌违反犯罪", "侵权（抄袭、侵犯名誉等）" }) {
            android.widget.TextView row = Driver.shown(d.root(), reason);
            assertTrue(reason + "\n" + d.screen(), row != null && d.onScreen(row));
            row.getLocationInWindow(at);
            assertTrue(reason + " at " + at[1] + " below Submit at " + submitAt[1], at[1] + row.getHeight() <= submitAt[1]);
        }
        d.step("click:标题夸张");
        // the chosen reason's row shows its undo with its word, and a tap on it takes the choice back
        android.view.View chosen = (android.view.View) Driver.shown(d.root(), "已举报 标题夸张").getParent();
        android.widget.TextView undo = chosen.findViewById(R.id.adapter_report_layout_text);
        assertTrue(d.screen(), d.onScreen(undo) && undo.getText().toString().equals(d.current().getString(R.string.cancel))
                && undo.getLayout().getLineWidth(0) > 0);
        d.click(undo);
        assertTrue(d.screen(), Driver.shown(d.root(), "已举报 标题夸张") == null && Driver.shown(d.root(), "标题夸张") != null);
        d.step("click:标题夸张");
        d.step("click:#report_submit");
        assertEquals(DetailsArticleActivity.class, d.current().getClass());
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("已收到您的举报"));
    }
}
