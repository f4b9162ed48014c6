package com.garbenor.gdwx3;

import static com.garbenor.gdwx3.MyStudyTest.await;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From an empty my-study tab the course market opens; its project (chosen on the market's web page) lists
 * that project's courses from the server, and a course opens on its page. */
@RunWith(RobolectricTestRunner.class)
public class CourseCatalogueTest {
    /** From an empty my-study tab opens the course market and, on it, a project's course list. */
    static void openProject(Driver d, int pid, String pname) throws Exception {
        TOpt.tab(d, 2);
        d.step("click:#btn_choose_course");
        d.settle(4);
        // the market is a Weex page (drawn by nothing here): its tap on a project reaches the app as the page's call
        Map<String, Object> project = new HashMap<>();
        project.put("pid", pid);
        project.put("pname", pname);
        TorvoBexSteps.weex(d, "COURSE_OPEN_PROJECT", null, "project", project);
    }

    @Test
    public void marketProjectListsItsCourses() throws Exception {
        Driver d = TOpt.home();
        openProject(d, 2, "ACCA");
        d.settle(6);
        await(d, "ACCA F3 入门课");
        String list = d.screen();
        assertTrue(list, list.contains("ACCA F3 入门课") && list.contains("ACCA F7 财务报告（SaaS）") && list.contains("¥2480"));
        assertFalse(list, list.contains("CPA会计精讲班"));
        // a course's row has no (live's) status box: its title at the row's top, no blank band above it
        TextView title = Driver.shown(d.current().getWindow().getDecorView(), "ACCA F3 入门课");
        View row = (View) title.getParent();
        assertTrue(list, !row.findViewById(R.id.rl_status).isShown() && title.getTop() <= row.getPaddingTop());
        // no blank band between the title bar and the filter row
        assertFalse(d.onScreen(R.id.viewTitle) || d.onScreen(R.id.tv_top));
        // "Price high to low" lists the dearest first (F7 ¥2480 before the free F3)
        d.step("click:#ll_order");
        d.step("click:Price high to low");
        list = d.screen();
        assertTrue(list, list.matches("(?s).*ACCA F7 财务报告（SaaS）.*ACCA F3 入门课.*"));
        // the dropdown marks its chosen entry (the 4th) apart from the others
        d.step("click:#ll_order");
        ListView sort = d.current().findViewById(R.id.lv_all_subject_sort);
        TextView other = sort.getChildAt(0).findViewById(R.id.tv_subject_name), chosen = sort.getChildAt(3).findViewById(R.id.tv_subject_name);
        assertNotEquals(other.getCurrentTextColor(), chosen.getCurrentTextColor());
        d.step("click:#ll_order");
        // a subject with no courses says so where it can be seen
        d.step("click:#ll_all_subject");
        d.step("click:审计与认证");
        assertTrue(d.screen(), d.onScreen(R.id.gen_empty_layout) && d.screen().contains("No courses yet"));
        // the subject filter lists F7 under 财务报告
        d.step("click:#ll_all_subject");
        d.step("click:财务报告");
        assertTrue(d.screen(), d.screen().contains("ACCA F7 财务报告（SaaS）"));
        d.step("click:ACCA F3 入门课");
        d.settle(6);
        await(d, "张老师");
        assertTrue(d.screen(), d.screen().contains("张老师"));
        // CPA's subject filter offers 经济法 and lists its course
        while (!(d.current() instanceof MainActivity)) d.step("back");
        openProject(d, 1, "CPA");
        d.settle(6);
        d.step("click:#ll_all_subject");
        d.step("click:经济法");
        assertTrue(d.screen(), d.screen().contains("CPA经济法精讲班") && !d.screen().contains("CPA税法精讲班"));
    }
}
