package com.garbenor.gdwx3;

import static com.garbenor.gdwx3.MyStudyTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.media.video.AbsVideoPlayerCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A course not bought opens on its sales page, whose directory is the course center's Weex outline: the outline's
 * trial lesson plays in the player; a lesson neither bought nor a trial brings up the not-bought (audition) dialog.
 * A plain course's sales page has the same outline, made of the course's own lessons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xxhdpi")
public class CourseCenterOutlineTest {
    @Test
    public void theTrialLessonPlaysAndALockedOneIsRefused() throws Exception {
        Driver d = TOpt.home();
        CourseCatalogueTest.openProject(d, 1, "CPA");
        await(d, "CPA财管智能课");
        d.step("click:CPA财管智能课");
        await(d, "¥2180");
        d.step("click:Directory");

        JSONArray lessons = outline(d);
        JSONObject trial = lessons.getJSONObject(0), locked = lessons.getJSONObject(1);
        assertEquals(1, trial.getIntValue("audition"));
        assertEquals(0, locked.getIntValue("audition"));

        // a tap on the trial lesson: the player plays it
        SaasPaperTest.weex(d, "COURSECENTER_HANDLE_SOURCE", trial);
        CourseVideoTest.showControls(d);
        assertTrue(d.screen(), d.current() instanceof FullScreenMediaActivity && d.screen().contains("#tv_video_name \"" + trial.getString("name") + "\""));
        // the course center's lessons are encrypted: the player has the lesson's key from the server and decodes the stream
        assertTrue(d.toasts.toString(), AbsVideoPlayerCtrl.target().needDecode());
        d.step("back"); // asks whether to leave
        d.step("click:#btn_confirm");
        d.settle(2);
        assertTrue(d.screen(), d.current() instanceof CourseActivity);

        // a tap on a lesson neither bought nor a trial: the not-bought dialog, whose button leads to the order
        SaasPaperTest.weex(d, "COURSECENTER_HANDLE_SOURCE", locked);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(d.screen(), refused != null && refused.isShowing() && refused.findViewById(R.id.iv_saas_audition) != null);
        assertTrue(d.screen(), d.current() instanceof CourseActivity);

        // a plain course of the list: its outline is made of its own lessons, and its trial lesson plays
        android.view.View close = refused.findViewById(R.id.iv_saas_audition_close);
        assertTrue(d.screen(), close.isShown() && close.getHeight() > 0 && Driver.shown(close, "Close") != null);
        d.step("click:#iv_saas_audition_close");
        assertTrue(d.screen(), !refused.isShowing());
        d.step("back");
        d.step("click:CPA会计精讲班"); // its row in the list
        await(d, "#ctitle \"CPA会计精讲班\"");
        SaasPaperTest.weex(d, "COURSECENTER_HANDLE_SOURCE", outline(d).getJSONObject(0));
        CourseVideoTest.showControls(d);
        assertTrue(d.screen(), d.current() instanceof FullScreenMediaActivity && d.screen().contains("#tv_video_name \"1.1 会计概述\""));
    }

    /**
     * What the outline page does: it loads the outline of the course the app gives it and tells the app its gradations
     * and their chapters. Gives the lessons of the first section.
     */
    static JSONArray outline(Driver d) throws Exception {
        long cid = CourseCenterControl.mine().target.getRelation_course();
        String token = SharderManager.getSharedPreData(null, "access_token", "");
        JSONArray gradations = JSON.parseObject(Driver.call("/api.example/saas/api/v1/courses/" + cid + "/aggregation?access_token=" + token))
                .getJSONObject("result").getJSONArray("children");
        SaasPaperTest.weex(d, "COURSECENTER_GRADATION_LIST", gradations);
        JSONObject syllabus = new JSONObject();
        syllabus.put(gradations.getJSONObject(0).getString("syllabus_id"), gradations.getJSONObject(0).getJSONArray("children"));
        SaasPaperTest.weex(d, "COURSECENTER_SYLLABUS_INFO", syllabus);
        return gradations.getJSONObject(0).getJSONArray("children").getJSONObject(0).getJSONArray("children")
                .getJSONObject(0).getJSONArray("children");
    }
}
