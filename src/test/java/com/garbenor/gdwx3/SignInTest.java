package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The daily sign-in from the Me tab adds its reward to the points, the tab then shows the day signed, and
 * a second tap opens the record instead of signing again.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void signingInAddsTheRewardAndIsShownAsSigned() throws Exception {
        Driver d = ContentSteps.loggedIn();
        d.step("click:Me");
        d.settle(2);
        assertTrue(d.screen(), d.screen().contains("#tv_integral \"0\"") && d.screen().contains("#tv_sign \"签到\""));

        d.step("click:签到");
        d.settle(2);
        Dialog sign = ShadowDialog.getLatestDialog();
        assertTrue(sign.isShowing());
        // the dialog covers what lies under it, and its seven days fit in it
        assertTrue(((android.view.ViewGroup) sign.findViewById(android.R.id.content)).getChildAt(0).getBackground() != null);
        assertTrue(d.onScreen(sign.findViewById(R.id.tv_day7)));
        // content.json's rule: 5 points a day
        assertEquals("+5", ((TextView) sign.findViewById(R.id.tv_jf_num)).getText().toString());
        assertEquals("小明", ((TextView) sign.findViewById(R.id.tv_user_name)).getText().toString());
        d.step("click:#btn_sign");
        d.settle(3);
        assertEquals("1", ((TextView) sign.findViewById(R.id.tv_sign_day)).getText().toString());
        assertEquals(View.VISIBLE, sign.findViewById(R.id.btn_sign_share).getVisibility());

        // signed today: the button opens the sign-in record, not a second sign-in
        d.step("click:#iv_dialog_close");
        // the medal the sign-in earned is shown next: its close is a picture
        assertTrue(((android.widget.ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_close)).getDrawable() != null);
        d.settle(1);
        TextView earned = ShadowDialog.getLatestDialog().findViewById(R.id.tv_medal); // shown for an earned medal, with its word
        assertTrue(earned.isShown() && earned.getText().length() > 0);
        d.step("click:#iv_dialog_close");
        // the Me tab below the closed dialogs
        String s = d.screen();
        assertTrue(s, s.contains("#tv_integral \"5\"") && s.contains("#tv_sign \"已签到1天\""));
        d.step("click:#rl_mine_sign");
        d.settle(2);
        assertEquals(OptionsActivity.class, d.current().getClass());
        s = d.screen();
        assertTrue(s, s.contains("#iv_jf_total \"5积分\"") && s.contains("#tv_sign_total_day \"1\"")
                && s.contains("#tv_sign_task2 \"Comment on an article\"") && s.contains("\"Sign-in record\""));

        // the rules icon opens the app's sign-in rules page, which states the server's rule: 5 a day, 10 more on the 7th
        d.step("click:#iv_sign_help");
        assertTrue(d.screen(), d.screen().contains("#activity_explanation_title \"签到说明\""));
        String rules = ContentSteps.assetPage(d, R.id.my_web_view_pro);
        assertTrue(rules, rules.contains("earns 5 points") && rules.contains("The 7th day in a row earns 10 points more"));
    }
}
