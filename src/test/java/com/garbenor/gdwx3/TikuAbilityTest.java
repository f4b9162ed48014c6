package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import com.garbenor.gdwx3.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ability assessment worked out by the server from what the user has answered. */
@RunWith(RobolectricTestRunner.class)
public class TikuAbilityTest {
    @Test
    public void theAssessmentCountsTheAnswersAndNamesTheWeakKnowledgePoint() throws Exception {
        Driver d = TikuPracticeTest.openFirstSection();
        TikuPracticeTest.pick(d, "下列各项中，属于企业资产的是", "C");
        TikuPracticeTest.pick(d, "属于会计要素中所有者权益的有", "A,B");
        d.step("click:#tk_answer_sheet");
        d.settle(5);
        d.step("click:#tk_submit_btn");
        d.step("click:#dialog_confirm");
        d.settle(10);
        Router.build("/gd/tk").withShort("TO", (short) 41).navigation(d.current());
        TikuMockExamTest.until(d, "#tv_forecast_score");
        // one of the two answers is right
        assertTrue(d.screen(), d.screen().replaceAll("\n *", "\n").contains("TextView \"Predicted score\"\nTextView #tv_forecast_score \"50\""));
        d.step("click:#item_ability");
        TikuMockExamTest.until(d, "Done 2");
        // the counts, drawn in white, stand on a coloured band
        android.graphics.drawable.Drawable band = ((android.view.View) d.current().findViewById(R.id.tk_ablity_count_text).getParent()).getBackground();
        assertTrue(String.valueOf(band), band instanceof android.graphics.drawable.ColorDrawable && ((android.graphics.drawable.ColorDrawable) band).getColor() != 0xffffffff);
        // the pie, whose first slice is white, stands on the band's blue, not on the white page
        android.view.View ground = d.current().findViewById(R.id.tk_ablity_pie_chart);
        assertTrue(d.screen(), ground.isShown());
        while (ground.getBackground() == null) ground = (android.view.View) ground.getParent();
        assertTrue(String.valueOf(ground.getBackground()), ground.getBackground() instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) ground.getBackground()).getColor() == ((android.graphics.drawable.ColorDrawable) band).getColor());
        String ability = d.screen();
        assertTrue(ability, ability.replaceAll("\n *", "\n").contains("TextView \"Accuracy (%)\"\nAscendingTextView #tk_ablity_ratio_text \"50\"") && ability.contains("From 0 papers")
                && ability.contains("#tk_knowledge_title_text \"100%\n会计要素\""));
    }
}
