package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.altetra.activity.IntegralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Points earned by reading an article show on the Me tab and in the points centre. */
@RunWith(RobolectricTestRunner.class)
public class PointsCentreTest {
    @Test
    public void earnedPointsShowInThePointsCentre() throws Exception {
        Driver d = ContentSteps.loggedIn();
        ContentSteps.tapRow(d, R.id.home_list, 1);
        d.settle(2);
        d.step("back");
        ContentSteps.closePrompts(d); // the day's sign-in prompt, back on the home screen
        d.step("click:Me");
        d.settle(2);
        String earned = ((TextView) d.current().findViewById(R.id.tv_integral)).getText().toString();
        assertTrue(earned, Integer.parseInt(earned) > 0);

        d.step("click:#tv_integral");
        d.settle(2);
        assertEquals(IntegralActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("#title_view_text \"" + earned + " 积分\""));

        // the points rules page states what the article read earned
        d.step("click:#activity_integral_right");
        assertTrue(d.screen(), d.screen().contains("#activity_explanation_title \"积分说明\""));
        String rules = ContentSteps.assetPage(d, R.id.my_web_view_pro);
        assertTrue(rules, rules.contains("阅读文章 Read an article " + earned + " 5 articles a day"));
    }
}
