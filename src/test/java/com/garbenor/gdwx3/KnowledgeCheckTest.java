package com.garbenor.gdwx3;

import static com.garbenor.gdwx3.MyStudyTest.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The knowledge check lesson of an owned course lists the lesson's knowledge points from the server; the
 * points the user marks as mastered are submitted, stored by the server and shown marked when the course is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeCheckTest {
    @Test
    public void theMarkedKnowledgePointsAreStoredAndShownAgain() throws Exception {
        Driver d = ContentSteps.loggedIn();
        Driver.call("/gdserver/test/enrol/10001/104");
        d.step("click:My study");
        d.settle(6);
        openCheck(d);
        String check = d.screen();
        assertTrue(check, check.contains("#tv_title \"第一章 小题快测\"") && check.contains("\"法律渊源\"")
                && check.contains("\"法律关系\"") && check.contains("\"法律事实\""));
        assertEquals("", marked(d));
        d.click(box(d, "法律渊源"));
        d.click(box(d, "法律事实"));
        d.step("click:#btn_submit");
        d.settle(4);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains(d.current().getString(R.string.sub_service)));
        assertFalse(d.screen(), d.screen().contains("#btn_submit"));
        // the course opened again reads the points from the server
        d.step("back");
        d.settle(2);
        d.step("back");
        d.settle(4);
        openCheck(d);
        assertEquals("法律渊源 法律事实 ", marked(d));
    }

    /** From the my-study tab: the course, its timetable, the first chapter, its knowledge check lesson. */
    private static void openCheck(Driver d) throws Exception {
        await(d, "CPA经济法精讲班");
        SmartStudy.closeOffers(d);
        d.step("click:CPA经济法精讲班");
        await(d, "#tv_beginStudy");
        d.step("click:Curriculum schedule");
        d.settle(6);
        await(d, "第一章 法律基本原理");
        if (!d.screen().contains("第一章 小题快测")) d.step("click:第一章 法律基本原理");
        d.step("click:第一章 小题快测");
        await(d, "#btn_submit");
    }

    /** The knowledge points shown ticked, each followed by a space. */
    private static String marked(Driver d) {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[] {"法律渊源", "法律关系", "法律事实"}) {
            if (box(d, k).isChecked()) sb.append(k).append(' ');
        }
        return sb.toString();
    }

    private static CheckBox box(Driver d, String text) {
        CheckBox b = box(d.current().getWindow().getDecorView(), text);
        if (b == null) throw new AssertionError("no point " + text + "\n" + d.screen());
        return b;
    }

    private static CheckBox box(View v, String text) {
        if (v instanceof CheckBox && v.isShown() && text.equals(((CheckBox) v).getText().toString())) return (CheckBox) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CheckBox f = box(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
