package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altetra.activity.DetailsArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Read an article from the home feed, like it and comment; both are shown again when it is reopened. */
@RunWith(RobolectricTestRunner.class)
public class ReadArticleTest {
    @Test
    public void likeAndCommentAreStoredAndShownAgain() throws Exception {
        Driver d = ContentSteps.loggedIn();
        ContentSteps.tapRow(d, R.id.home_list, 1);
        assertEquals(DetailsArticleActivity.class, d.current().getClass());
        String s = d.screen();
        // content.json: article 501, its two likes, and 小红's comment with 阿杰's reply
        assertTrue(s, s.contains("2027年注册会计师考试报名时间公布"));
        assertTrue(s, s.contains("终于等到报名时间了，今年一定要过会计！"));
        assertTrue(s, s.contains("阿杰：一起加油，我报了会计和税法。"));
        assertTrue(s, s.contains("TextView \"2\"") && !s.contains("TextView \"3\""));

        d.step("click:2");
        // the bar's comment field and the title bar's share button can be tapped
        assertTrue(d.onScreen(R.id.bottom_discuss_layout_ll) && d.onScreen(R.id.activity_detail_article_right));
        d.step("click:#bottom_discuss_layout_ll");
        d.step("type:#comment_content_eet=报名第一天就报上了");
        d.step("click:" + d.current().getString(R.string.send));
        d.settle(2);
        assertEquals(DetailsArticleActivity.class, d.current().getClass());
        d.step("back");
        ContentSteps.closePrompts(d); // the home screen back: the day's sign-in prompt

        ContentSteps.tapRow(d, R.id.home_list, 1);
        s = d.screen();
        assertTrue(s, s.contains("TextView \"3\""));
        assertTrue(s, s.contains("小明") && s.contains("报名第一天就报上了"));
        assertFalse(d.toasts.toString(), d.toasts.toString().contains("失败"));
    }
}
