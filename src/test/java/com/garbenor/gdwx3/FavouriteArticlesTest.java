package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altetra.activity.CollectionActivity;
import com.altetra.activity.DetailsArticleActivity;
import com.altetra.widget.BottomDiscussView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An article favourited on its page is listed under Me, my favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteArticlesTest {
    static final String TITLE = "2027年注册会计师考试报名时间公布";

    @Test
    public void favouritedArticleIsListedInMyFavourites() throws Exception {
        Driver d = ContentSteps.loggedIn();
        d.step("click:Me");
        d.step("click:My favourites");
        assertEquals(CollectionActivity.class, d.current().getClass());
        assertFalse(d.screen(), d.screen().contains(TITLE));
        // the tabs' words stand out from their strip, and the empty list says so within the window, with no blank tile
        android.view.View tabs = d.current().findViewById(R.id.activity_collection_tab_layout);
        assertTrue(tabs.getBackground() instanceof android.graphics.drawable.ColorDrawable && Driver.shown(tabs, "文章")
                .getCurrentTextColor() != ((android.graphics.drawable.ColorDrawable) tabs.getBackground()).getColor());
        assertTrue(d.screen(), d.onScreen(Driver.shown(d.root(), d.current().getString(R.string.text_empty_article_collect))));
        assertTrue(d.screen(), Driver.shownAll(d.root(), R.id.gen_empty_button).isEmpty());
        d.step("back");
        ContentSteps.closePrompts(d); // the home screen back: the day's sign-in prompt

        d.step("click:Home");
        ContentSteps.tapRow(d, R.id.home_list, 1);
        assertEquals(DetailsArticleActivity.class, d.current().getClass());
        BottomDiscussView bar = d.current().findViewById(R.id.activity_details_article_bottom_discuss_view);
        d.click(bar.getCollection());
        d.settle(1);
        d.step("back");

        d.step("click:Me");
        d.step("click:#rLayout_mine_collect");
        d.settle(2);
        assertEquals(CollectionActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains(TITLE));
        // a plain article's row shows no play picture and no length (a video's or audio's strip)
        android.view.View row = (android.view.View) Driver.shown(d.root(), TITLE).getParent();
        assertTrue(d.screen(), Driver.shownAll(row, R.id.iv_play).isEmpty() && Driver.shownAll(row, R.id.tv_time).isEmpty());
    }
}
