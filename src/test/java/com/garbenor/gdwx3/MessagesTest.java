package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.altetra.activity.DetailsArticleActivity;
import com.altetra.activity.MessageArticleDetailActivity;
import com.news.message.InteractiveMsgActivity;
import com.news.message.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home title's badge counts the unread messages; the messages page lists the server's notices, the
 * interactive page its comment messages, and once they are read the badge counts fewer. After a log-out the next user's
 * log-in brings that user's count, and a user with no comments or likes finds both Interactions tabs saying so.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Test
    public void messagesAreListedAndReadOnesLeaveTheUnreadCount() throws Exception {
        Driver d = ContentSteps.loggedIn();
        // content.json: two unread system notices (the Messages page's list; the course notice is no part of it) and
        // two unread comment/like messages. The notices' count comes with MainActivity's own request, which may answer
        // after the badge was drawn: the badge counts it as it comes, with no other tab opened.
        TOpt.await(d, "QBadgeView \"4\"");
        assertTrue(d.screen(), d.screen().contains("QBadgeView \"4\""));

        d.step("click:#home_title_rl_right_image");
        d.settle(4);
        assertEquals(MessageActivity.class, d.current().getClass());
        // a title bar: back is a picture
        assertTrue(((android.widget.ImageView) d.current().findViewById(R.id.btn_back)).getDrawable() != null);
        d.step("click:#rLa_interactive");
        d.settle(2);
        assertEquals(InteractiveMsgActivity.class, d.current().getClass());
        // a title bar here too, and only the chosen tab (comments) is marked
        View back = d.current().findViewById(R.id.btn_back);
        assertTrue(back instanceof android.widget.ImageView && ((android.widget.ImageView) back).getDrawable() != null);
        assertTrue(d.onScreen(R.id.img_tab1) && d.current().findViewById(R.id.img_tab1).getBackground() != null && !d.onScreen(R.id.img_tab2));
        String s = d.screen();
        assertTrue(s, s.contains("我也打算报SBR，一起备考吧。") && s.contains("阿杰"));
        // a message's row is as tall as what it shows, not the list's height
        RecyclerView comments = d.current().findViewById(R.id.comment_recyclerView);
        android.view.ViewGroup row = (android.view.ViewGroup) comments.getChildAt(0);
        int content = row.getPaddingTop() + row.getPaddingBottom();
        for (int i = 0; i < row.getChildCount(); i++) {
            View c = row.getChildAt(i);
            android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) c.getLayoutParams();
            if (c.getVisibility() != View.GONE) content += c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        assertTrue(row.getHeight() + " " + content + " " + comments.getHeight(),
                row.getHeight() == content && row.getHeight() < comments.getHeight() / 2);

        // a comment message opens its article's page: the card, the discussion under it on the first screen, a back
        // picture; a tap on the card opens the article, and the back picture leads to the messages again
        d.step("click:我也打算报SBR，一起备考吧。");
        d.settle(2);
        assertEquals(MessageArticleDetailActivity.class, d.current().getClass());
        back = d.current().findViewById(R.id.message_article_back_im);
        assertTrue(back instanceof android.widget.ImageView && ((android.widget.ImageView) back).getDrawable() != null);
        s = d.screen();
        assertTrue(s, s.contains("SBR通过率回升了，准备下个考季报名。") && s.contains("#adapter_discuss_layout_content \"我也打算报SBR"));
        d.step("click:ACCA考试季：四大科目通过率分析");
        d.settle(2);
        assertEquals(DetailsArticleActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("#activity_details_article_title \"ACCA考试季：四大科目通过率分析\""));
        d.step("back");
        d.settle(1);
        d.step("click:#message_article_back_im");
        d.settle(1);
        assertEquals(InteractiveMsgActivity.class, d.current().getClass());

        d.step("back");
        d.settle(2);
        // the comment and the like read: the badge counts the two notices
        reopen(d, "2");
        s = d.screen();
        // the notice of 2026-12-13 (regdate in seconds) is dated so in the list and in its detail
        assertTrue(s, s.contains("系统将于12月20日凌晨2点至4点进行维护，期间暂停服务。") && s.contains("#tv_date \"12月13日"));
        d.step("click:#tv_open_details");
        d.settle(2);
        assertTrue(d.screen(), d.screen().contains("#tv_time \"2026-12-13"));
        d.step("back");
        d.settle(2);
        // opening a notice from the Messages page marks it read: the badge is lower by one
        reopen(d, "1");
        // the older system notice is listed under it, and opens its own detail
        ((RecyclerView) d.current().findViewById(R.id.system_recyclerView)).scrollToPosition(1);
        d.settle(1);
        View older = Driver.shown(d.root(), "欢迎使用学习App，完善个人资料可获得积分奖励。");
        assertTrue(d.screen(), older != null);
        d.click(((View) older.getParent()).findViewById(R.id.tv_open_details));
        d.settle(2);
        assertTrue(d.screen(), d.screen().contains("#tv_time \"2026-12-01"));
        d.step("back");
        d.settle(2);
        d.step("back");
        d.settle(2);
        assertEquals(MainActivity.class, d.current().getClass());
        ContentSteps.closePrompts(d);
        // all read: no badge
        assertTrue(d.screen(), d.onScreen(R.id.home_title_rl_right_image) && !d.screen().contains("QBadgeView"));

        // Settings → Log out, and a new user logs in by an SMS code: the badge counts that user's two unread notices
        AccountSteps.logOutAndInByCode(d, "13700137074");
        AccountSteps.student(d, "ACCA");
        d.step("back"); // the Settings page the log-out left open
        TOpt.tab(d, 0);
        TOpt.await(d, "QBadgeView \"2\"");
        assertTrue(d.screen(), d.screen().contains("QBadgeView \"2\""));
        // the new user has no comments or likes: both Interactions tabs say so
        d.step("click:#home_title_rl_right_image");
        d.settle(4);
        d.step("click:#rLa_interactive");
        d.settle(2);
        assertEquals(InteractiveMsgActivity.class, d.current().getClass());
        String none = d.current().getString(R.string.text_empty_no_msg);
        assertTrue(d.screen(), d.onScreen(R.id.gen_empty_layout1) && d.onScreen(Driver.shown(d.current().findViewById(R.id.gen_empty_layout1), none)));
        d.step("click:#rLa_liked");
        d.settle(2);
        assertTrue(d.screen(), d.onScreen(R.id.gen_empty_layout2) && d.onScreen(Driver.shown(d.current().findViewById(R.id.gen_empty_layout2), none)));
    }

    /** Back on the home screen (its day's sign-in prompt closed) the badge reads UNREAD; its icon opens the Messages page again. */
    private static void reopen(Driver d, String unread) throws Exception {
        d.step("back");
        ContentSteps.closePrompts(d);
        assertTrue(d.screen(), d.screen().contains("QBadgeView \"" + unread + "\""));
        d.step("click:#home_title_rl_right_image");
        d.settle(4);
        assertEquals(MessageActivity.class, d.current().getClass());
    }
}
