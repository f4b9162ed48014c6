package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.altetra.activity.FindExamInfoActivity;
import com.altetra.activity.FindTeacherDetailActivity;
import com.altetra.activity.FindTeacherListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the discover tab, the exam info, the list of all lives, a teacher's detail and the list of all teachers,
 * from the server's data. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTeachersTest {
    @Test
    public void examInfoAndTeachers() throws Exception {
        Driver d = ContentSteps.loggedIn();
        d.step("click:Discover");
        d.settle(3);
        d.step("click:#ll_exam");
        assertEquals(FindExamInfoActivity.class, d.current().getClass());
        // content.json: the CPA exam's schedule picture
        assertEquals("http://img.example/exam/cpa2027.png", d.current().getIntent().getStringExtra("image_url"));
        // its back shows and takes one back
        assertTrue(d.onScreen(R.id.iv_back));
        d.step("click:#iv_back");
        ContentSteps.closePrompts(d); // the home screen back: the day's sign-in prompt

        // the lives' "View all": the project's lives from the server
        RecyclerView feed = d.current().findViewById(R.id.rv_find_content);
        scrollTo(d, feed, 1, "View all");
        d.step("click:View all");
        d.settle(2);
        // starts on the 24-hour clock (801 at its start as the server gives it, 802 at 19:30); the paid live (live.json
        // 809) its price, a free one "Free"
        String at801 = LiveCalendarTest.liveStarts().get("801").format(java.time.format.DateTimeFormatter.ofPattern(" HH:mm\""));
        assertTrue(d.screen(), d.current() instanceof ZhiboActivity && d.screen().contains(at801));
        // the live on air (live.json 807, first) is marked so: the server's roomState 3 shows the row's ll_playing
        assertTrue(d.screen(), d.screen().contains("\"" + d.current().getString(R.string.my_ke_list_live_playing) + "\""));
        ((ListView) d.current().findViewById(R.id.gen_empty_data_container)).setSelection(2);
        d.settle(1);
        String s = d.screen();
        assertTrue(s, s.contains("CPA审计：风险评估程序") && s.contains(" 19:30\"") && s.contains("CPA经济法：考前押题直播（付费）")
                && s.contains("#tv_price \"¥99\"") && s.contains("#tv_price \"Free\""));
        // pulled up past its last row, the list asks for the next page: the server has none, and the list keeps its
        // rows without a word of the network
        ListView rows = d.current().findViewById(R.id.gen_empty_data_container);
        int shown = rows.getCount();
        rows.setSelection(shown - 1);
        d.settle(1);
        assertTrue(d.screen(), pullUp(d, rows));
        String noNet = d.current().getString(R.string.no_net_exception);
        assertTrue(d.toasts.toString(), !d.toasts.toString().contains(noNet) && !d.screen().contains(noNet) && rows.getCount() == shown);
        // the replay switch, named for what it shows: the project's ended lives with a replay, not the coming ones
        d.step("click:Show replays");
        d.settle(2);
        assertTrue(d.screen(), d.screen().contains("CPA会计：收入准则精讲（回放）") && !d.screen().contains("CPA审计：风险评估程序"));
        // and the replay marked so (roomState 4), its word in its box
        assertTrue(d.screen(), d.screen().contains("#tv_status \"" + d.current().getString(R.string.my_ke_list_live_history) + "\""));
        d.step("back");

        scrollTo(d, feed, 1, "王老师");
        d.step("click:王老师");
        assertEquals(FindTeacherDetailActivity.class, d.current().getClass());
        s = d.screen();
        assertTrue(s, s.contains("王老师") && s.contains("注册会计师，长期从事会计准则研究与教学。"));
        // a title, the picture with a size, the name above the description
        assertTrue(s, s.contains("Teacher profile") && d.onScreen(R.id.iv_teacher)
                && d.current().findViewById(R.id.tv_teacher_name).getTop() < d.current().findViewById(R.id.tv_teacher_detail).getTop());
        assertTrue(d.onScreen(R.id.iv_teacher_back));
        d.step("click:#iv_teacher_back");

        // the teachers' "View all", the feed's second, its row scrolled up as far as the feed goes (the lives' one above
        // it may show too at the end of a tall feed): the one in the teachers' row is tapped
        int more = -1;
        for (int p = 0, n = 0; n < 2; p++) if (feed.getAdapter().getItemViewType(p) == 3) { more = p; n++; }
        ((LinearLayoutManager) feed.getLayoutManager()).scrollToPositionWithOffset(more, 0);
        d.settle(1);
        android.view.View teachersAll = feed.findViewHolderForAdapterPosition(more).itemView.findViewById(R.id.tv_find_all);
        assertTrue(d.screen(), d.onScreen(teachersAll));
        d.click(teachersAll);
        assertEquals(FindTeacherListActivity.class, d.current().getClass());
        // content.json: the CPA project's five teachers, the last one 吴老师
        RecyclerView all = d.current().findViewById(R.id.rv_teacher);
        assertEquals(5, all.getAdapter().getItemCount());
        assertTrue(d.screen(), all.getChildCount() > 1); // several teachers on one screen
        // a title; each row its picture, the name larger than the title under it
        TextView name = all.getChildAt(0).findViewById(R.id.tv_item_teacher_name), title = all.getChildAt(0).findViewById(R.id.tv_item_teacher_title);
        assertTrue(d.screen(), d.screen().contains("Teachers") && d.onScreen(all.getChildAt(0).findViewById(R.id.riv_item_teacher))
                && name.getTextSize() > title.getTextSize());
        scrollTo(d, all, 0, "吴老师");
        d.step("click:吴老师");
        assertEquals(FindTeacherDetailActivity.class, d.current().getClass());
        assertTrue(d.screen(), d.screen().contains("执业律师，主讲经济法与公司战略。"));
    }

    /** Drags a finger 300 dp up from the bottom of view V, through the window; whether its refresh layout then loads. */
    static boolean pullUp(Driver d, android.view.View v) throws Exception {
        BuyCourseTest.drag(d, v, true);
        boolean loading = ((com.belrefen.tiku.util.ui.SwipeRefreshLayout) v.getParent()).isRefreshing();
        d.settle(3);
        return loading;
    }

    /** Scrolls LIST on from row FROM until TEXT shows; the row reached. */
    static int scrollTo(Driver d, RecyclerView list, int from, String text) throws Exception {
        int i = from;
        for (; i < list.getAdapter().getItemCount() && !d.screen().contains(text); i++) {
            list.scrollToPosition(i);
            d.settle(1);
        }
        return i;
    }
}
