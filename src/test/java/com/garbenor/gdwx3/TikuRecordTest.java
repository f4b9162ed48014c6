/*
 * Drives the logged-in app's question bank step by step through Driver, on the chapters, papers
 * and grading that the server returns. The test practises the first section, favouring its first
 * question and handing in one right answer, then empties the chapter's record. It then hands in
 * the 2018 past paper with one answer and opens the exercise record, where the favourite is listed
 * and removed and the paper is redone. The steps must keep their order, since the progress,
 * favourite and history each come from earlier steps.
 */
package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garbenor.gdwx3.router.Router;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A chapter's practice record emptied; a question favoured in practice listed among the favourites
 * and taken off again; a handed-in paper in the exercise history, done again from there.
 */
@RunWith(RobolectricTestRunner.class)
public class TikuRecordTest {
    @Test
    public void recordFavouritesAndHistoryComeFromWhatWasDone() throws Exception {
        Driver d = new Driver().startLoggedIn();
        Router.build("/gd/tk").withShort("TO", (short) 41).navigation(d.current());
        d.settle(3);
        d.step("click:#item_know_point");
        TikuMockExamTest.until(d, "第一章 总论");
        d.step("click:第一章 总论");
        TikuMockExamTest.until(d, "第一节 会计要素");
        d.step("click:第一节 会计要素");
        // The section opens on the first of its 3 questions, so the favourite tap below marks the
        // question that is answered next.
        TikuMockExamTest.until(d, "#tk_qustion_serial_text \"1/3\"");
        d.step("click:#tk_favor");
        d.settle(2);
        TikuPracticeTest.pick(d, "下列各项中，属于企业资产的是", "C");
        d.step("click:#tk_answer_sheet");
        d.settle(3);
        d.step("click:#tk_submit_btn");
        d.step("click:#dialog_confirm");
        TikuMockExamTest.until(d, "#tk_num_right");
        // The first back leaves the report for the chapter page, the second reaches the chapter
        // list where the progress shows.
        d.step("back");
        d.settle(3);
        d.step("back");
        // until polls up to 30 settles, so a slow reply does not fail the check.
        TikuMockExamTest.until(d, "#tv_studyProgress \"16%\"");
        // the chapter page offers to empty the record once the chapter has one
        d.step("click:第一章 总论");
        TikuMockExamTest.until(d, "#tk_topic_num_text \"1/3\"");
        d.step("click:#btn_topr_img");
        d.step("click:#dialog_confirm");
        d.settle(5);
        // 0% with no "1/3" left shows the record was emptied by the confirmed dialog.
        assertTrue(d.screen(), d.screen().contains("#tk_study_percent_text \"0%\"") && !d.screen().contains("\"1/3\""));

        Router.build("/gd/tk").withShort("TO", (short) 41).navigation(d.current());
        d.settle(3);
        d.step("click:#item_zhenti");
        TikuMockExamTest.until(d, "开始答题");
        d.step("click:开始答题");
        TikuMockExamTest.until(d, "#tk_qustion_serial_text \"1/8\"");
        // One of 8 answered, so the submit raises the unanswered warning that dialog_confirm
        // accepts.
        TikuPracticeTest.pick(d, "下列各项中，属于企业资产的是", "C");
        d.step("click:#tk_answer_sheet");
        d.settle(3);
        d.step("click:#tk_submit_btn");
        d.step("click:#dialog_confirm");
        TikuMockExamTest.until(d, "#tk_report_score_text");
        // The bank is opened again so that the exercise record lists the paper just handed in.
        Router.build("/gd/tk").withShort("TO", (short) 41).navigation(d.current());
        d.settle(3);
        d.step("click:#item_exercise");
        TikuMockExamTest.until(d, "#tk_paper_title \"2018年注册会计师《会计》真题\"");
        // The favourites tab still lists the question favoured at the start, although the
        // chapter's record was emptied.
        choose(d, R.id.tk_radio_favor);
        TikuMockExamTest.until(d, "下列各项中，属于企业资产的是");
        d.step("click:下列各项中，属于企业资产的是（ ）。");
        TikuMockExamTest.until(d, "#tk_favor \"Favored\"");
        // A second tap on the favoured question's star removes it; the toast confirms this before
        // going back.
        d.step("click:#tk_favor");
        d.settle(2);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("Removed from favourites"));
        d.step("click:#gen_btn_topleft");
        d.settle(3);
        assertTrue(d.screen(), !d.screen().contains("下列各项中，属于企业资产的是"));
        // The exam tab lists the handed-in paper with its redo button.
        choose(d, R.id.tk_radio_exam);
        TikuMockExamTest.until(d, "#tk_redo_btn");
        d.step("click:#tk_redo_btn");
        // a new attempt of the paper, none of its questions answered
        TikuMockExamTest.until(d, "#tk_qustion_serial_text \"1/8\"");
    }

    /** Taps the radio button ID: the frames that follow draw the new look, each check animation that the tap sets off
     * (the tapped choice's and the one's before it, which move on only as they are drawn) running to its end. */
    static void choose(Driver d, int id) throws Exception {
        RadioButton tapped = d.current().findViewById(id);
        RadioGroup group = (RadioGroup) tapped.getParent();
        RadioButton before = group.findViewById(group.getCheckedRadioButtonId());
        List<Drawable> started = new ArrayList<>(), ended = new ArrayList<>();
        for (RadioButton b : new RadioButton[] {tapped, before}) {
            // The button drawable's constant state must be a DrawableContainerState, or the cast
            // fails; only its AnimatedVectorDrawable children get callbacks.
            DrawableContainer.DrawableContainerState looks = (DrawableContainer.DrawableContainerState) b.getButtonDrawable().getConstantState();
            for (int i = 0; i < looks.getChildCount(); i++)
                if (looks.getChild(i) instanceof AnimatedVectorDrawable)
                    ((AnimatedVectorDrawable) looks.getChild(i)).registerAnimationCallback(new Animatable2.AnimationCallback() {
                        @Override
                        public void onAnimationStart(Drawable drawable) {
                            started.add(drawable);
                        }

                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            ended.add(drawable);
                        }
                    });
        }
        // The callbacks are registered before the click so that no start is missed.
        d.click(tapped);
        assertTrue(tapped.isChecked() && !before.isChecked());
        // A non-empty started list shows an animation ran, and ended containing all of them shows
        // each one finished.
        assertTrue(started + " ran to " + ended, !started.isEmpty() && ended.containsAll(started));
    }
}
