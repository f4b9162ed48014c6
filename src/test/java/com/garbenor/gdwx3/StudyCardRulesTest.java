package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules: a card number the server does not know is refused; a card is used once only. */
@RunWith(RobolectricTestRunner.class)
public class StudyCardRulesTest {
    private static void check(Driver d, String card) throws Exception {
        d.step("type:#et_num=" + card);
        d.toasts.setLength(0);
        d.step("click:#tv_confirm");
        // the page's toasts reuse one Toast: its latest text is read
        for (int i = 0; i < 10 && !ShadowToast.getTextOfLatestToast().contains("卡"); i++) d.settle(1);
        d.toasts.append(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCardIsRefusedAndACardIsUsedOnce() throws Exception {
        Driver d = TOpt.home();
        TOpt.tab(d, 3);
        AccountSteps.mineRow(d, "My study cards");
        d.settle(2);
        d.step("click:#tv_active");
        check(d, "GD99999999");
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("卡号不存在"));
        assertTrue(d.screen(), d.screen().contains("#et_num"));

        check(d, "GD20260001");
        for (int i = 0; i < 10 && !d.screen().contains("#tv_active_card"); i++) d.settle(1);
        d.step("type:#et_active_number=A1B2C3");
        d.step("click:#tv_active_card");
        d.settle(3);
        d.step("back");
        d.settle(2);
        d.step("click:#tv_active");
        check(d, "GD20260001");
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("该卡已被使用"));
        assertTrue(d.screen(), !d.screen().contains("#tv_active_card"));

        // a card for one of several courses: its courses are rows one can read and tap, the chosen one is named
        d.step("type:#et_num=GD20260002");
        d.step("click:#tv_confirm");
        for (int i = 0; i < 10 && !d.screen().contains("#tv_choose_ke"); i++) d.settle(1);
        d.step("click:#tv_choose_ke");
        d.settle(2);
        android.view.View row = ((android.widget.ListView) d.current().findViewById(R.id.lv_ke)).getChildAt(1);
        assertTrue(row.getHeight() >= 40 * row.getResources().getDisplayMetrics().density);
        d.step("click:CPA审计精讲班"); // a tap on the row itself
        assertTrue(d.screen(), d.screen().contains("#tv_choose_ke \"CPA审计精讲班\""));
    }
}
