package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.ep.adapter.EpTikuControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** The directory's mock knowledge points: its pop-up lists the mock's points the student has not mastered
 * (after the pre-test, only 会计信息质量要求 of chapters one and two), and one of them is strengthened and submitted.
 * A mock's explanation whose start fails closes its wait animation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xxhdpi")
public class EpMockPointTest {
    @Test
    public void theMockPointsPopUpListsThePointsNotMastered() throws Exception {
        ShadowChoreographer.setPaused(true); // the strengthen screen's video area
        Driver d = SmartStudy.afterPreTest();

        // the directory (a first visit picks a study mode), its mock tab, the mock points row
        d.step("click:#btn_start");
        d.settle(2);
        SmartStudy.closeWait(d);
        d.step("click:#radioBtnExpert");
        SmartStudy.closeWait(d);
        SmartStudy.tapGuides(d);
        d.step("click:Mock");
        d.settle(2);
        SmartStudy.closeWait(d);
        ExpandableListView mocks = SmartStudy.dirPage(d, "Mock");
        int arrow = Shadows.shadowOf(((ImageView) mocks.getChildAt(0).findViewById(R.id.img_point)).getDrawable()).getCreatedFromResId();
        d.click(mocks.getChildAt(0)); // the mock's group opens, and its arrow turns
        assertNotEquals(arrow, Shadows.shadowOf(((ImageView) mocks.getChildAt(0).findViewById(R.id.img_point)).getDrawable()).getCreatedFromResId());
        d.click(mocks.getChildAt(1)); // its mock points row
        d.settle(3);
        SmartStudy.closeWait(d);
        ListView points = (ListView) SmartStudy.popView(d, R.id.listview_knowlist);
        assertEquals(1, points.getCount());
        assertEquals("会计信息质量要求", ((TextView) points.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        d.click(points.getChildAt(0).findViewById(R.id.btn_goto));
        d.settle(3);
        SmartStudy.closeWait(d);
        assertTrue(d.screen(), d.screen().contains("会计信息质量要求"));

        // its one question answered right and submitted: the point is mastered, and the mock lists no point now
        SmartStudy.masterPoint(d);
        d.step("back");
        d.settle(3);
        SmartStudy.closeWait(d);
        d.click(SmartStudy.dirPage(d, "Mock").getChildAt(1));
        d.settle(3);
        SmartStudy.closeWait(d);
        assertEquals(0, ((ListView) SmartStudy.popView(d, R.id.listview_knowlist)).getCount());

        // the mock's explanation, opened as the directory opens a mock that is not a points row (the course has
        // none such); the server has no questions for the mock, so its start fails and the explanation stays
        EpTikuControl.me().startEpMockExplanFm(d.current(), 3901, 1);
        d.settle(2);
        d.step("click:#ep_btn_test");
        d.settle(3);
        assertFalse(d.screen(), d.current() instanceof CustDialogActivity);
        assertTrue(d.screen(), d.screen().contains("#ep_btn_test"));
    }
}
