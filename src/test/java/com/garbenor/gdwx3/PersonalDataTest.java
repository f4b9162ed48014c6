package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.altetra.activity.EditTextActivity;
import com.altetra.activity.PersonalDataActivity;
import com.belrefen.db.shared.SharderManager;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab opens the personal data (Birthday's picker on the stored day); a new nickname and a photo as avatar are saved to the server and shown again; a new education is stored beside the work status. */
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
        // Birthday opens its picker on the stored birthday
        d.step("click:#btn_birthday");
        DatePicker birth = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals("1995-08-21", String.format("%d-%02d-%02d", birth.getYear(), birth.getMonth() + 1, birth.getDayOfMonth()));
        // Back closes the picker, the box on top, and the page stays
        d.step("back");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing() && d.current() == personal && !personal.isFinishing());

        d.step("click:#btn_nickName");
        assertEquals(EditTextActivity.class, d.current().getClass());
        d.step("type:#edit_text_activity_search=学霸小明");
        d.step("click:Save");
        d.settle(2);
        // a long School (its editor takes 50) leaves the row's label whole on one line, the value shortened with
        // "…", and a tap on the row opens the editor again
        String school = "上海财经大学会计学院注册会计师专业方向与国际财务报告准则研究中心";
        d.step("click:#btn_school");
        d.step("type:#edit_text_activity_search=" + school);
        d.step("click:Save");
        d.settle(2);
        TextView schoolTv = personal.findViewById(R.id.tv_school);
        assertEquals(school, schoolTv.getText().toString());
        // the school is sent with the rest of the education group, whose stored graduation year stays
        String stored = Driver.call(com.altetra.request.UrlDataStream.URL_USER_INFO.replaceFirst("^https?:/", "") + "?uid=10001");
        assertTrue(stored, stored.contains("\"GraduationTime\":\"2017\""));
        TextView schoolLabel = Driver.shown((ViewGroup) schoolTv.getParent(), personal.getString(R.string.school));
        assertTrue(schoolLabel.getWidth() + " px, " + schoolLabel.getLineCount() + " lines",
                schoolLabel.isShown() && schoolLabel.getWidth() > 0 && schoolLabel.getLineCount() == 1);
        // the value has the room its words take (a Chinese character is about 1 em wide), or it shows on one line
        // shortened with "…" at its end, leaving the label its room (the screen's text widths here are not a font's)
        float needs = school.length() * schoolTv.getTextSize();
        assertTrue(schoolTv.getWidth() + " px for " + needs + " px of words", schoolTv.getWidth() >= needs
                || schoolTv.getLineCount() == 1 && schoolTv.getEllipsize() == TextUtils.TruncateAt.END);
        d.step("click:#btn_school");
        assertEquals(EditTextActivity.class, d.current().getClass());
        assertEquals(school, AccountSteps.text(d, R.id.edit_text_activity_search));
        d.step("back");
        assertTrue(d.current() == personal);
        // a photo from the camera becomes the avatar, stored on the server
        Robolectric.setupContentProvider(FaqAskTest.Media.class, MediaStore.AUTHORITY);
        d.step("click:" + d.current().getString(R.string.personal_avatar));
        android.view.View take = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo); // a word on a white sheet
        assertTrue(take.getHeight() > 0 && ((android.view.View) take.getParent()).getBackground() != null);
        AccountSteps.clickInDialog(d, "#tv_take_photo");
        Intent camera = shadowOf(personal).getNextStartedActivityForResult().intent;
        try (OutputStream o = personal.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", o);
        }
        d.answer(camera, Activity.RESULT_OK, null);
        d.settle(2);

        d.step("back");
        ContentSteps.closePrompts(d); // the day's sign-in prompt, back on the home screen
        d.step("click:#tv_username");
        d.settle(2);
        assertEquals("学霸小明", AccountSteps.text(d, R.id.tv_nickName));
        // the stored graduation year is shown
        assertEquals("2017", AccountSteps.text(d, R.id.tv_Graduation_Year));
        // opened again, the avatar is the server's picture (none is shown until it loads)
        ImageView avatar = d.current().findViewById(R.id.iv_avatar);
        for (int i = 0; i < 5 && avatar.getDrawable() == null; i++) d.settle(1);
        assertTrue(String.valueOf(avatar.getDrawable()), avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64);
        d.step("back");
        assertEquals("学霸小明", AccountSteps.text(d, R.id.tv_username));

        // a photo picked from the gallery, handed back as a file Uri of its absolute path, becomes the avatar too
        d.step("click:#tv_username");
        d.settle(2);
        personal = d.current();
        d.step("click:" + personal.getString(R.string.personal_avatar));
        AccountSteps.clickInDialog(d, "#tv_select_from_phone");
        Intent gallery = shadowOf(personal).getNextStartedActivityForResult().intent;
        java.io.File picked = java.io.File.createTempFile("picked", ".jpg");
        picked.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        d.answer(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        d.settle(2);
        d.step("back");
        d.step("click:#tv_username");
        d.settle(2);
        avatar = d.current().findViewById(R.id.iv_avatar);
        for (int i = 0; i < 5 && avatar.getDrawable() == null; i++) d.settle(1);
        assertTrue(String.valueOf(avatar.getDrawable()), avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);
        // a new education is stored under its own key; the stored work status stays
        String state = SharderManager.getSharedPreData(d.current(), "stateId", "");
        android.view.View edu = d.current().findViewById(R.id.btn_Education); // below the fold: scrolled up as a finger would
        edu.requestRectangleOnScreen(new android.graphics.Rect(0, 0, edu.getWidth(), edu.getHeight()), true);
        d.step("click:#btn_Education");
        AccountSteps.clickInDialog(d, d.current().getString(R.string.doctor));
        d.settle(2);
        assertEquals("4", SharderManager.getSharedPreData(d.current(), "educationId", ""));
        assertEquals(state, SharderManager.getSharedPreData(d.current(), "stateId", ""));
    }
}
