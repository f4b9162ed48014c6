package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** A weak knowledge point, picked in the knowledge points' pop-up, strengthened: its questions done and
 * submitted, and the server then counts the point as mastered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xxhdpi")
public class EpStrengthenTest {
    @Test
    public void aStudentStrengthensAWeakPoint() throws Exception {
        ShadowChoreographer.setPaused(true); // the strengthen screen's video area
        Driver d = SmartStudy.afterPreTest();

        // knowledge points, chapter one: 会计基本假设 mastered, 会计信息质量要求 weak
        d.step("click:Knowledge points");
        d.settle(3);
        SmartStudy.closeWait(d);
        SmartStudy.tapGuides(d);
        openChapterOne(d);
        assertEquals("1", text(d, R.id.tv_get_num));
        assertEquals("1", text(d, R.id.tv_gantan_num));
        ListView points = (ListView) SmartStudy.popView(d, R.id.listview_knowlist);
        d.click(Driver.shown(points.getChildAt(1), "Study this point")); // the point's button shows its word
        d.settle(3);
        SmartStudy.closeWait(d);
        assertTrue(d.screen(), d.screen().contains("会计信息质量要求"));

        // its one question, answered right this time
        SmartStudy.masterPoint(d);

        // back at the knowledge points, the server counts both of chapter one's points as mastered
        d.step("back");
        d.settle(3);
        SmartStudy.closeWait(d);
        openChapterOne(d);
        assertEquals("2", text(d, R.id.tv_get_num));
        assertEquals("0", text(d, R.id.tv_gantan_num));
    }

    private static void openChapterOne(Driver d) throws Exception {
        ListView chapters = d.current().findViewById(R.id.listview_epknow);
        d.click(chapters.getChildAt(0));
        d.settle(1);
    }

    private static String text(Driver d, int id) throws Exception {
        return ((TextView) SmartStudy.popView(d, id)).getText().toString();
    }
}
