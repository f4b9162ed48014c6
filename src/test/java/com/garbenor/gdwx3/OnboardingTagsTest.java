package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.altetra.activity.InfoTagActivity;
import com.altetra.activity.InterestTagActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A new phone registers with its SMS code, chooses its basic and interest tags from the
 * server's lists, reaches home, and the Discover tab's tag page shows the projects chosen, counted, with Next enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTagsTest {
    @Test
    public void newUserChoosesTagsAndSeesThemAgain() throws Exception {
        Driver d = AccountSteps.register("13600136000");
        assertEquals(InfoTagActivity.class, d.current().getClass());
        assertEquals("学历提升", AccountSteps.text(d, R.id.activity_info_tag_ll_right));
        // before a choice a tag has round_layout_interest_tag's fill (as the code gives an unchosen one), and the
        // disabled Next reads on its fill
        TextView next = d.current().findViewById(R.id.activity_info_tag_next);
        GradientDrawable tag = (GradientDrawable) d.current().getResources().getDrawable(R.drawable.round_layout_interest_tag);
        assertEquals(tag.getColor().getDefaultColor(), fill(d.current().findViewById(R.id.activity_info_tag_ll_right)));
        assertTrue(contrast(next.getCurrentTextColor(), fill(next)) >= 4.5);

        d.step("click:考证");
        d.step("click:学生");
        // a chosen tag's words stand out from its fill, and its fill differs from an unchosen tag's
        TextView chosen = d.current().findViewById(R.id.activity_info_tag_ll_left), other = d.current().findViewById(R.id.activity_info_tag_ll_right);
        assertTrue(contrast(chosen.getCurrentTextColor(), fill(chosen)) >= 2 && fill(chosen) != fill(other));
        d.step("click:#activity_info_tag_next");
        d.settle(1);
        assertEquals(InterestTagActivity.class, d.current().getClass());
        // the interest page has its title bar (the title, the back control above the list), and its disabled Next
        // reads on its fill
        assertEquals("My interests", AccountSteps.text(d, R.id.activity_integral_title));
        int[] back = new int[2], list = new int[2];
        d.current().findViewById(R.id.activity_integral_back).getLocationInWindow(back);
        d.current().findViewById(R.id.activity_interest_tag_recycler).getLocationInWindow(list);
        assertTrue(d.onScreen(R.id.activity_integral_back) && back[1] < list[1]);
        next = d.current().findViewById(R.id.activity_info_tag_next);
        assertTrue(fill(next) != Color.WHITE && contrast(next.getCurrentTextColor(), fill(next)) >= 4.5);
        d.step("click:CPA");
        d.step("click:CFA");
        TextView cpa = Driver.shown(d.current().getWindow().getDecorView(), "CPA");
        assertTrue(cpa.isSelected() && contrast(cpa.getCurrentTextColor(), fill(cpa)) >= 2
                && fill(cpa) != fill(Driver.shown(d.current().getWindow().getDecorView(), "ACCA")));
        d.step("click:#activity_info_tag_next");
        d.settle(3);
        assertEquals(MainActivity.class, d.current().getClass());

        ContentSteps.closeGift(d); // the new user's gift package covers the tab bar
        d.step("click:Discover");
        d.step("click:#iv_find_right");
        d.settle(2);
        View root = d.current().getWindow().getDecorView();
        assertTrue(Driver.shown(root, "CPA").isSelected());
        assertTrue(Driver.shown(root, "CFA").isSelected());
        assertFalse(Driver.shown(root, "ACCA").isSelected());
        // the tags kept count as chosen: the user can go on without choosing them again
        assertEquals("已经选择 2 项", AccountSteps.text(d, R.id.number_selected));
        assertTrue(d.current().findViewById(R.id.activity_info_tag_next).isEnabled());
    }

    /** The fill of a tag's shape in its current state (the white page where it has none). */
    private static int fill(View tag) {
        if (tag.getBackground() == null) return Color.WHITE;
        return ((GradientDrawable) tag.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /** The contrast ratio of two colours (WCAG: 1 for the same lightness, 21 for black on white). */
    private static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int c) {
        double[] rgb = { Color.red(c) / 255.0, Color.green(c) / 255.0, Color.blue(c) / 255.0 };
        for (int i = 0; i < 3; i++) rgb[i] = rgb[i] <= 0.03928 ? rgb[i] / 12.92 : Math.pow((rgb[i] + 0.055) / 1.055, 2.4);
        return 0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2];
    }
}
