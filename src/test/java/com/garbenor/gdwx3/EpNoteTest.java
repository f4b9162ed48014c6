package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A note written on a chapter's preview is saved to the server and read back from it in the course's notes list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xxhdpi")
public class EpNoteTest {
    @Test
    public void aNoteWrittenOnAPreviewIsListed() throws Exception {
        Driver d = SmartStudy.afterPreTest();
        SmartStudy.chapterOne(d, "#radioBtnExpert");
        assertTrue(d.screen(), d.screen().contains("第一章 会计概述"));

        // its preview step: the notes tab, a note added and saved
        GridView steps = d.current().findViewById(R.id.ep_chapter_grid);
        d.click(steps.getChildAt(0));
        d.settle(2);
        SmartStudy.closeWait(d);
        // the preview's answer brings its guide on a first visit (a guide left untapped refuses back later)
        for (int i = 0; i < 10 && SmartStudy.popView(d, R.id.iv_guide) == null; i++) d.settle(1);
        SmartStudy.tapGuides(d);
        d.step("click:#ll_note");
        d.step("click:#ll_add_note");
        d.settle(2);
        assertTrue(((android.widget.EditText) d.current().findViewById(R.id.et_note)).getHint().length() > 0);
        // Save stands at the right of the title bar
        android.graphics.Rect save = new android.graphics.Rect(), bar = new android.graphics.Rect();
        d.root().findViewById(R.id.tv_tilte_right).getGlobalVisibleRect(save);
        d.root().findViewById(R.id.rl_titleview).getGlobalVisibleRect(bar);
        assertTrue(d.screen(), bar.contains(save) && save.left > bar.centerX());
        d.step("type:#et_note=持续经营是会计分期的前提");
        d.step("click:#tv_tilte_right");
        d.settle(3);
        SmartStudy.closeWait(d);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains("Note saved"));
        // back on the preview: its title bar and the saved note lie on the screen
        assertTrue(d.screen(), d.onScreen(R.id.rl_titleview) && d.onScreen(Driver.shown(d.root(), "持续经营是会计分期的前提")));
        // the note emptied in its editor: back on the preview, the old text is gone and the add-note entry is offered
        d.step("click:#btn_rebuid_note");
        d.settle(2);
        d.step("type:#et_note=");
        d.step("click:#tv_tilte_right");
        d.step("back");
        d.settle(2);
        assertTrue(d.screen(), d.onScreen(R.id.ll_add_note) && Driver.shown(d.root(), "持续经营是会计分期的前提") == null);

        // back past the chapter and the directory to the course home; its notes row lists the note from the server
        SmartStudy.backHome(d);
        d.step("click:My notes");
        d.settle(3);
        SmartStudy.closeWait(d);
        String notes = d.screen();
        assertTrue(notes, notes.contains("All notes") && notes.contains("第一章 会计概述") && notes.contains("持续经营是会计分期的前提"));
    }
}
