package com.garbenor.gdwx3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Study cards: Me -> study cards -> activate (check the number, then the code) -> the card is listed. */
@RunWith(RobolectricTestRunner.class)
public class StudyCardTest {
    @Test
    public void anActivatedCardIsListed() throws Exception {
        Driver d = TOpt.home();
        TOpt.tab(d, 3);
        AccountSteps.mineRow(d, "My study cards");
        d.settle(2);
        assertFalse(d.screen(), d.screen().contains("CPA会计精讲班学习卡"));
        // "Activate" is a button: a box of its own, narrower than the page
        android.view.View activate = d.current().findViewById(R.id.tv_active);
        assertTrue(activate.getBackground() != null && activate.getWidth() < ((android.view.View) activate.getParent()).getWidth());
        d.step("click:#tv_active");
        assertTrue(d.screen(), d.screen().contains("hint=\"Enter the card number\""));
        d.step("type:#et_num=GD20260001");
        d.step("click:#tv_confirm");
        d.settle(2);
        assertTrue(d.screen(), d.screen().contains("#et_active_number \"\" hint=\"Enter the activation code\""));
        d.step("type:#et_active_number=A1B2C3");
        d.step("click:#tv_active_card");
        d.settle(2);
        String activated = d.screen();
        // the one-button alert: a box on the mask, its button's word under the message
        android.view.View box = d.current().findViewById(R.id.gp_body);
        assertTrue(activated, activated.contains("#btn_done \"OK\"") && box.getBackground() != null
                && box.findViewById(R.id.btn_done).getTop() > box.findViewById(R.id.tv_content).getTop());
        d.step("back");
        d.settle(2);
        assertTrue(activated, d.current() instanceof OptionsActivity);
        assertTrue(d.screen(), d.screen().contains("CPA会计精讲班学习卡") && d.screen().contains("Valid until"));
        // the card's end is its course's, the last second of its last day (invalidtime), and reads the same day on both screens
        java.util.regex.Matcher day = java.util.regex.Pattern.compile("#tv_time \"(\\d{4})-(\\d{2})-(\\d{2}) +23:59:59\"").matcher(d.screen());
        assertTrue(d.screen(), day.find());
        d.step("back");
        TOpt.tab(d, 2);
        TOpt.await(d, "CPA会计精讲班");
        assertTrue(d.screen(), d.screen().contains("Valid until " + day.group(1) + "年" + day.group(2) + "月" + day.group(3) + "日"));
    }
}
