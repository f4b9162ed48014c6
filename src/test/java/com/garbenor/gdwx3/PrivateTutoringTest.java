package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Private tutoring: Me -> private tutoring shows the week's seats left and books one; its records list the user's bookings, a held one is rated and shows its rating's mark. */
@RunWith(RobolectricTestRunner.class)
public class PrivateTutoringTest {
    @Test
    public void theUsersBookingsAreListed() throws Exception {
        Driver d = TOpt.home();
        TOpt.tab(d, 3);
        d.step("click:Private tutoring");
        d.settle(3);
        // book the first day's first slot: the success box says so
        TOpt.await(d, "#tv_sub_data");
        // the week's bookings left are named beside their number; the phone and question fields say what they take
        TextView left = Driver.shown(d.root(), d.current().getString(R.string.private_order_left_week));
        assertTrue(d.screen(), left != null && d.onScreen(left) && left.getParent() == d.current().findViewById(R.id.tv_count).getParent());
        for (int id : new int[] { R.id.et_phone, R.id.et_describe })
            assertTrue(d.screen(), !android.text.TextUtils.isEmpty(((TextView) d.current().findViewById(id)).getHint()));
        hintShowsWhole((TextView) d.current().findViewById(R.id.et_phone));
        d.step("click:#rl_choose_project");
        pick(d, R.id.lv_ke, 0);
        d.step("click:#rl_choose_time");
        pick(d, R.id.date_gridView, 0);
        pick(d, R.id.time_range_gridview, 0);
        d.step("type:#et_phone=13800138000");
        d.step("type:#et_describe=长期股权投资");
        d.step("click:#tv_sub_data");
        // the confirm card lists the booking, then Cancel and Confirm at a finger's height
        android.view.View confirm = shownIn(R.id.tv_confirm);
        assertTrue(confirm.getHeight() >= 48 * confirm.getResources().getDisplayMetrics().density && confirm.getTop() > shownIn(R.id.tv_range).getTop());
        AccountSteps.clickInDialog(d, "#tv_confirm");
        for (int i = 0; i < 10 && !inDialog(d.current().getString(R.string.private_order_success_title)); i++) d.settle(1);
        assertTrue(d.screen(), inDialog(d.current().getString(R.string.private_order_success_title)));
        TOpt.await(d, "#tv_sub_data");
        d.step("click:" + d.current().getString(R.string.private_order_recorder));
        for (int i = 0; i < 10 && !d.screen().contains("2025-12-01"); i++) d.settle(1);
        assertTrue(d.screen(), d.screen().contains("CPA会计") && d.screen().contains("2025-12-01"));
        // rate the held session: the success box says so
        d.step("click:" + d.current().getString(R.string.evaluate));
        // the rating card names its choices, and a chosen one stays readable on its mark
        assertTrue(d.screen(), inDialog(d.current().getString(R.string.private_order_rate_attitude)) && shownIn(R.id.gif_evaluate_good).getHeight() > 0);
        TextView good = (TextView) shownIn(R.id.tv_attitude_good);
        for (String id : new String[] { "#gif_evaluate_good", "#tv_attitude_good", "#tv_answer_good", "#tv_sub_evaluate" }) AccountSteps.clickInDialog(d, id);
        d.settle(1);
        assertTrue(d.screen(), inDialog(d.current().getString(R.string.private_order_evaluate_success_title)));
        assertNotEquals(good.getCurrentTextColor(), ((android.graphics.drawable.GradientDrawable) good.getBackground()).getColor().getDefaultColor());

        // History anew: the rated session shows its rating as a mark of a picture's size (not a bar across the row), in
        // the colour the card gave the chosen Good
        ShadowDialog.getLatestDialog().onBackPressed();
        d.step("back");
        d.step("click:" + d.current().getString(R.string.private_order_recorder));
        for (int i = 0; i < 10 && Driver.shown(d.root(), "2025-12-01   19:30-20:30") == null; i++) d.settle(1);
        android.view.View mark = ((android.view.View) Driver.shown(d.root(), "2025-12-01   19:30-20:30").getParent()).findViewById(R.id.tv_result);
        float dp = mark.getResources().getDisplayMetrics().density;
        assertTrue(mark.getWidth() + "x" + mark.getHeight(), d.onScreen(mark) && mark.getWidth() <= 48 * dp && mark.getHeight() <= 48 * dp);
        assertEquals(colour(R.drawable.iv_evaluate_good_selected), colour(R.drawable.iv_evaluate_good));
    }

    /** Field F's hint shows whole: at a device font's width (0.55 em a character; the test's fonts set them narrower) it
     *  fits the field's inner width on one line, or the field wraps it (no sideways scroll) and grows to its lines. */
    static void hintShowsWhole(TextView f) {
        int inside = f.getWidth() - f.getTotalPaddingLeft() - f.getTotalPaddingRight();
        float needed = f.getHint().length() * f.getTextSize() * 0.55f;
        assertTrue(f.getHint() + ": " + needed + " px in " + inside, needed <= inside || (!f.isHorizontallyScrollable()
                && f.getMaxLines() >= Math.ceil(needed / inside) && f.getLayoutParams().height == android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The colour of a placeholder picture's first pixel, read from its PNG. */
    private static int colour(int id) throws Exception {
        try (java.io.InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
            return javax.imageio.ImageIO.read(in).getRGB(0, 0);
        }
    }

    /** The view with that id in a showing dialog. */
    private static android.view.View shownIn(int id) {
        for (Dialog g : ShadowDialog.getShownDialogs()) if (g.isShowing() && g.findViewById(id) != null) return g.findViewById(id);
        throw new AssertionError("no showing dialog has " + id);
    }

    /** Taps item N of the list or grid with that id in a showing dialog. */
    private static void pick(Driver d, int id, int n) throws Exception {
        for (Dialog g : ShadowDialog.getShownDialogs()) {
            AdapterView<?> list = g.isShowing() ? (AdapterView<?>) g.findViewById(id) : null;
            if (list != null) d.click(list.getChildAt(n));
        }
    }

    /** A showing dialog shows TEXT with a size. */
    private static boolean inDialog(String text) {
        for (Dialog g : ShadowDialog.getShownDialogs()) {
            TextView t = g.isShowing() ? Driver.shown(g.getWindow().getDecorView(), text) : null;
            if (t != null && t.getWidth() > 0 && t.getHeight() > 0) return true;
        }
        return false;
    }
}
