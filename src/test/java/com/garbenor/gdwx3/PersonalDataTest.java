package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.altetra.activity.EditTextActivity;
import com.altetra.activity.PersonalDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 42: the Me tab opens the personal data; a new nickname is saved to the server and shown again. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {
    @Test
    public void nicknameIsSavedAndShownAgain() throws Exception {
        Driver d = AccountSteps.home();
        d.step("click:Me");
        assertEquals("小明", AccountSteps.text(d, R.id.tv_username));
        d.step("click:#tv_username");
        d.settle(2);
        assertEquals(PersonalDataActivity.class, d.current().getClass());
        assertEquals("小明", AccountSteps.text(d, R.id.tv_nickName));
        assertEquals("上海财经大学", AccountSteps.text(d, R.id.tv_school));
        Activity personal = d.current();

        d.step("click:#btn_nickName");
        Activity edit = d.current();
        assertEquals(EditTextActivity.class, edit.getClass());
        d.step("type:#edit_text_activity_search=学霸小明");
        d.step("click:#edit_text_activity_search_right");
        // the Driver hands no results back: the text the screen returned goes to the one that asked for it
        shadowOf(personal).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        d.settle(2);

        d.step("back");
        d.step("click:#tv_username");
        d.settle(2);
        assertEquals("学霸小明", AccountSteps.text(d, R.id.tv_nickName));
        d.step("back");
        assertEquals("学霸小明", AccountSteps.text(d, R.id.tv_username));
    }
}
