package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;

import com.garbenor.gdwx3.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 21: the question bank home (subjects, chapters, chapter handouts), by the route /gd/tk. */
@RunWith(RobolectricTestRunner.class)
public class TikuHomeTest {
    @Test
    public void subjectsChaptersAndHandoutsComeFromTheServer() throws Exception {
        Driver d = new Driver().startLoggedIn();
        Router.build("/gd/tk").withShort("TO", (short) 41).navigation(d.current());
        d.settle(3);
        d.step("click:#item_know_point");
        d.settle(10);
        String cats = d.screen();
        assertTrue(cats, cats.contains("第一章 总论") && cats.contains("第三章 固定资产") && cats.contains("Exam questions: 6"));
        item(d, "第一章 总论");
        d.settle(10);
        String chapters = d.screen();
        assertTrue(chapters, chapters.contains("第一节 会计要素") && chapters.contains("第二节 会计信息质量要求"));
        d.step("click:By knowledge point");
        d.settle(10);
        assertTrue(d.screen(), d.screen().contains("#tk_doc_title \"第一节 会计要素\""));
    }

    /** Taps the row of a list that shows TEXT. */
    static void item(Driver d, String text) throws Exception {
        View v = Driver.shown(d.current().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no row " + text + "\n" + d.screen());
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int pos = list.getPositionForView(v);
        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        d.settle(1);
    }

}
