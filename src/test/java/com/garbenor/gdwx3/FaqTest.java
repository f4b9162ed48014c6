package com.garbenor.gdwx3;

import static com.garbenor.gdwx3.TOpt.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** My study -> my Q&A lists the user's questions from the server; a question's detail shows the teacher's
 * answer; the user rates it, and the rating is stored and shown under the answer. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {
    /** Scrolls the detail's list to its last row (the answer and its rating). */
    static void scrollDown(Driver d) throws Exception {
        ListView lv = d.current().findViewById(R.id.gen_empty_data_container);
        lv.setSelection(lv.getCount() - 1);
        d.settle(1);
    }

    /** The page in view of a Q&A pager (the pager keeps the one beside it laid out too). */
    static View shownPage(Driver d, int pagerId) {
        ViewPager pager = d.current().findViewById(pagerId);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        throw new AssertionError("no page in view\n" + d.screen());
    }

    @Test
    public void myQuestionsAnswerIsShownAndRated() throws Exception {
        Driver d = TOpt.home();
        TOpt.tab(d, 2); // the Me tab's page, made beside it, brings the day's sign-in prompt
        d.step("click:#tv_ke_list_faq");
        await(d, "存货跌价准备转回时");
        String s = d.screen();
        assertTrue(s, s.contains("存货跌价准备转回时，转回的金额以什么为限？") && s.contains("CPA会计精讲班:第二章 存货"));
        // another student's question is not in my list
        assertTrue(s, !s.contains("谨慎性"));
        String listed = ((TextView) d.current().findViewById(R.id.tv_reply_num)).getText().toString();
        ContentSteps.tapRow(d, R.id.gen_empty_data_container, 0);
        await(d, "#tv_faq_content");
        // the list counts the replies the detail lists (the answer's follow-ups are part of the answer)
        assertTrue(d.screen(), d.screen().contains(d.current().getString(R.string.faq_reply_num, listed)));
        scrollDown(d);
        s = d.screen();
        assertTrue(s, s.contains("王老师") && s.contains("以原已计提的存货跌价准备金额为限"));
        // the follow-up button says what it does
        assertTrue(s, s.contains(d.current().getString(R.string.faq_ask_follow_up)));

        // answered and not yet rated: Rate is offered (the click presses only a shown view)
        d.step("click:#btn_evaluate");
        d.settle(2);
        // four of five stars: a tap on the fourth star
        ViewGroup bar = d.current().findViewById(R.id.starBar);
        d.click(bar.getChildAt(3));
        d.step("type:#et_msg_content=讲得很清楚");
        d.step("click:#tv_tilte_sub");
        await(d, "#tv_faq_content");
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("Thank you for your rating"));
        d.settle(3);
        scrollDown(d);
        assertTrue(d.screen(), d.screen().contains("讲得很清楚"));
        // rated: the stars show in a row beside their label, and Rate is no longer offered
        assertTrue(d.screen(), d.screen().contains(d.current().getString(R.string.faq_my_rating))
                && !d.screen().contains("#btn_evaluate"));
        ViewGroup stars = d.current().findViewById(R.id.ll_stars);
        assertTrue(stars.getChildCount() == 5 && stars.getChildAt(0).getWidth() > 0 && stars.getHeight() < stars.getWidth());
        // the mark is the tapped star's: four filled stars, then an empty one
        for (int i = 0; i < 5; i++)
            assertEquals("star " + (i + 1), i < 4 ? R.drawable.ke_ic_fill_star : R.drawable.ke_ic_empty_star,
                    Shadows.shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId());

        // back on My Q&A: its tabs are named by what they list (types 3, 1, 2: all, course and question-bank
        // questions), whole; the demo user asked on a course only, so the question-bank tab is empty and says so
        d.step("back");
        await(d, "#rb_3");
        String[] names = { "All", "Courses", "Practice" };
        int[] tabs = { R.id.rb_1, R.id.rb_2, R.id.rb_3 };
        for (int i = 0; i < 3; i++) {
            TextView tab = d.current().findViewById(tabs[i]);
            assertEquals(names[i], tab.getText().toString());
            assertEquals(names[i] + " shows whole", 0, tab.getLayout().getEllipsisCount(0));
        }
        d.step("click:#rb_2");
        d.settle(3);
        assertEquals(d.screen(), 1, ((ListView) shownPage(d, R.id.viewpager_myfaq).findViewById(R.id.gen_empty_data_container)).getCount());
        d.step("click:#rb_3");
        String empty = d.current().getString(R.string.text_empty_req_no_data);
        await(d, empty);
        d.settle(1);
        View page = shownPage(d, R.id.viewpager_myfaq);
        TextView words = page.findViewById(R.id.gen_empty_text);
        assertTrue(d.screen(), words.isShown() && empty.equals(words.getText().toString())
                && ((ListView) page.findViewById(R.id.gen_empty_data_container)).getCount() == 0);
        // back on All after the other tabs: a tap on its row opens the question
        d.step("click:#rb_1");
        d.settle(3);
        d.click(((ListView) shownPage(d, R.id.viewpager_myfaq).findViewById(R.id.gen_empty_data_container)).getChildAt(0));
        await(d, "#tv_faq_content");
        assertTrue(d.screen(), d.screen().contains("#tv_faq_content") && d.screen().contains("存货跌价准备转回时"));
    }
}
