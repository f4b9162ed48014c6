package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrefen.ep.adapter.MaskPopManager;
import com.belrefen.ep.fragment.EpHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 28: the EP course home offers the pre-test; the student answers it, and the report and the home's accuracy come from the server's grading. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xxhdpi")
public class EpPreTestTest {
    @Test
    public void aStudentTakesThePreTestAndSeesItGraded() throws Exception {
        Driver d = SmartStudy.enrolAndOpen("311", "CPA会计智能学习班");
        java.lang.reflect.Field pop = EpHomeFragment.class.getDeclaredField("popManager");
        pop.setAccessible(true);
        MaskPopManager offer = (MaskPopManager) pop.get(EpHomeFragment.epHomeFragment);
        assertTrue(offer.isShowing());
        offer.getPopupWindow().findViewById(R.id.btn_start_test).performClick();
        d.settle(3);
        SmartStudy.closeWait(d);
        assertTrue(d.screen(), d.screen().contains("#tv_location \"1 / 4\""));

        // four questions: the multiple choice answered wrong (AB, not ABD), the rest right
        SmartStudy.answer(d, "B", "AB", "0", "A");
        d.step("click:#ep_btn_sub");
        d.settle(3);
        SmartStudy.closeWait(d);
        String report = d.screen();
        assertTrue(report, report.contains("会计基本假设") && report.contains("会计信息质量要求") && report.contains("存货的计量"));

        d.step("click:Begin study");
        d.settle(3);
        SmartStudy.closeWait(d);
        assertEquals(EpiphanyCourseActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("#tv_accuarcy_num \"75\""));
        assertFalse(offer.isShowing());
    }
}
