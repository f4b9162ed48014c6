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
        // the true/false page: each option a mark on a square, the chosen one (0, wrong) drawn apart; no picture over an option
        com.belrefen.ep.widget.EpViewPager pager = d.current().findViewById(R.id.ep_question_viewpager);
        pager.setCurrentItem(2, false);
        d.settle(1);
        for (int c = 0; c < pager.getChildCount(); c++) {
            android.view.ViewGroup options = pager.getChildAt(c).findViewById(R.id.ep_option_container);
            if (!options.isShown()) continue;
            assertFalse(d.onScreen(pager.getChildAt(c).findViewById(R.id.iv_video_analysis)));
            if (options.getChildCount() != 2 || !"0".equals(String.valueOf(((com.belrefen.ep.widget.EpOptionButton) options.getChildAt(1)).getOption()))) continue;
            android.graphics.drawable.Drawable yes = options.getChildAt(0).getBackground().getCurrent(), no = options.getChildAt(1).getBackground().getCurrent();
            assertTrue(yes instanceof android.graphics.drawable.LayerDrawable && no instanceof android.graphics.drawable.LayerDrawable);
            assertTrue(fill(yes) != fill(no));
        }
        pager.setCurrentItem(3, false);
        d.settle(1);
        d.step("click:#ep_btn_sub");
        d.settle(3);
        SmartStudy.closeWait(d);
        String report = d.screen();
        assertTrue(report, report.contains("会计基本假设") && report.contains("会计信息质量要求") && report.contains("存货的计量"));
        // each point's five lamps lie in one row
        assertFalse(Driver.shownAll(d.current().getWindow().getDecorView(), R.id.ll_stars).isEmpty());
        for (android.view.View stars : Driver.shownAll(d.current().getWindow().getDecorView(), R.id.ll_stars)) {
            assertEquals(5, ((android.view.ViewGroup) stars).getChildCount());
            assertEquals(((android.view.ViewGroup) stars).getChildAt(0).getTop(), ((android.view.ViewGroup) stars).getChildAt(4).getTop());
            assertTrue(d.onScreen(((android.view.ViewGroup) stars).getChildAt(4)));
        }

        d.step("click:Begin study");
        d.settle(3);
        SmartStudy.closeWait(d);
        assertEquals(EpiphanyCourseActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("#tv_accuarcy_num \"75\""));
        // the home's two numbers say what they count, and each menu row's icon keeps its square
        assertTrue(d.onScreen(R.id.tv_progress_label) && d.onScreen(R.id.tv_accuarcy_label));
        android.view.View icon = d.current().findViewById(R.id.iv_item_view);
        assertTrue(d.onScreen(icon) && icon.getWidth() == icon.getHeight());
        assertFalse(offer.isShowing());
    }

    private static int fill(android.graphics.drawable.Drawable mark) {
        return ((android.graphics.drawable.GradientDrawable) ((android.graphics.drawable.LayerDrawable) mark).getDrawable(0)).getColor().getDefaultColor();
    }
}
