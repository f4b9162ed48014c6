package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.altetra.activity.DetailsArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message opens its target: the push service starts the launcher with the message in "body". */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void anArticlePushOpensTheArticle() throws Exception {
        Driver d = new Driver().startLoggedIn();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("body", "{\"extra\":{\"t\":\"5\",\"articleId\":\"501\"}}");
        RuntimeEnvironment.getApplication().startActivity(push);
        d.settle(4);
        assertEquals(DetailsArticleActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("2027年注册会计师考试报名时间公布"));

        // its Back comes to the home screen on the landing tab, Home: its label lit, its articles shown
        d.step("click:#activity_details_article_back");
        d.settle(2);
        assertEquals(MainActivity.class, d.current().getClass());
        android.widget.TextView home = d.current().findViewById(R.id.rl_mine_classroom).findViewById(R.id.tv_label),
                study = d.current().findViewById(R.id.rl_find).findViewById(R.id.tv_label);
        assertEquals("Home", home.getText().toString());
        assertNotEquals(study.getCurrentTextColor(), home.getCurrentTextColor());
        assertFalse(d.screen(), Driver.shownAll(d.current().getWindow().getDecorView(), R.id.text_discover_title).isEmpty());
    }
}
