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

/** The EP course home offers the pre-test; the student answers it, and the report and the home's accuracy come from the server's grading. */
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
        d.step("click:#btn_start_test");
        d.settle(3);
        SmartStudy.closeWait(d);
        assertTrue(d.screen(), d.screen().contains("#tv_location \"1 / 4\""));

        // four questions, answered by touch: the multiple choice wrong (AB, not ABD), the rest right
        SmartStudy.answer(d, "B", "AB", "0", "A");
        // the true/false page: each option a mark on a square, the chosen one (0, wrong) drawn apart; no picture over an option
        com.belrefen.ep.widget.EpViewPager pager = d.current().findViewById(R.id.ep_question_viewpager);
        android.view.ViewGroup judge = SmartStudy.page(pager, 2).findViewById(R.id.ep_option_container);
        assertEquals(2, judge.getChildCount());
        assertFalse(d.onScreen(SmartStudy.page(pager, 2).findViewById(R.id.iv_video_analysis)));
        android.graphics.drawable.Drawable yes = judge.getChildAt(0).getBackground().getCurrent(), no = judge.getChildAt(1).getBackground().getCurrent();
        assertTrue(yes instanceof android.graphics.drawable.LayerDrawable && no instanceof android.graphics.drawable.LayerDrawable);
        assertTrue(fill(yes) != fill(no));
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
        SmartStudy.tapGuides(d);
        assertEquals(EpiphanyCourseActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("#tv_accuarcy_num \"75\""));
        // the home's two numbers say what they count, and each menu row's icon keeps its square
        assertTrue(d.onScreen(R.id.tv_progress_label) && d.onScreen(R.id.tv_accuarcy_label));
        android.view.View icon = d.current().findViewById(R.id.iv_item_view);
        assertTrue(d.onScreen(icon) && icon.getWidth() == icon.getHeight());
        assertFalse(offer.isShowing());

        // the questions right first time, answered pages: below the options, the key and the answer each labelled
        d.step("click:Questions");
        d.settle(3);
        SmartStudy.closeWait(d);
        SmartStudy.tapGuides(d);
        d.step("click:#btn_one_pass");
        d.settle(3);
        SmartStudy.closeWait(d);
        android.view.View page = SmartStudy.page(d.current().findViewById(R.id.ep_question_viewpager), 0);
        android.view.View options = page.findViewById(R.id.ep_option_container), key = Driver.shown(page, "Correct answer");
        assertTrue(d.screen(), key != null && Driver.shown(page, "Your answer") != null && d.onScreen(page.findViewById(R.id.ep_correct_answer_text)));
        int[] o = new int[2], k = new int[2];
        options.getLocationInWindow(o);
        key.getLocationInWindow(k);
        assertTrue(k[1] >= o[1] + options.getHeight());
    }

    private static int fill(android.graphics.drawable.Drawable mark) {
        return ((android.graphics.drawable.GradientDrawable) ((android.graphics.drawable.LayerDrawable) mark).getDrawable(0)).getColor().getDefaultColor();
    }
}
