package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A student with the Q&A service asks about a practice question, with a photo from the camera, and replies to
 * it: both are stored and listed again from the server; a question of blanks is refused on the page. */
@RunWith(RobolectricTestRunner.class)
public class FaqAskTest {
    /** The device's media provider as far as the camera's intent needs it: the file:// address that an app aimed at
     * Android 9 names is indexed, and the camera is handed its content address. */
    public static class Media extends ContentProvider {
        private final Map<String, File> files = new HashMap<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() + 1);
            files.put(uri.toString(), new File(arg));
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, uri);
            return b;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(files.get(uri.toString()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    @Test
    public void aQuestionWithAPhotoAndAReplyAreListedAgain() throws Exception {
        Driver d = new Driver().start();
        // a purchase with the Q&A service: the demo user may ask
        Driver.call("/gdserver/test/faq-service/10001");
        d.logIn();
        ContentSteps.closeGift(d);
        // a reply to my answered question (my study, my Q&A) is stored and shown under it
        TOpt.tab(d, 2); // the Me tab's page, made beside it, brings the day's sign-in prompt
        d.step("click:#tv_ke_list_faq");
        TOpt.await(d, "存货跌价准备转回时");
        d.step("click:存货跌价准备转回时，转回的金额以什么为限？");
        TOpt.await(d, "#tv_faq_content");
        d.step("click:Write a reply");
        TOpt.await(d, "#et_msg_content");
        d.step("type:#et_msg_content=以原已计提的金额为限，明白了");
        d.step("click:#btn_topr_txt");
        TOpt.await(d, "#tv_faq_content");
        d.settle(2);
        FaqTest.scrollDown(d);
        assertTrue(d.screen(), d.screen().contains("以原已计提的金额为限，明白了"));
        // its time reads apart: "1 seconds ago", not "1seconds ago"
        assertTrue(d.screen(), d.screen().matches("(?s).*\\d (seconds|minutes) ago.*"));
        d.step("back");
        d.step("back");
        ContentSteps.closePrompts(d); // the home screen back: the day's sign-in prompt

        // a question about a practice question, from its Q&A list
        TikuPracticeTest.openFirstChapter(d);
        d.step("click:第一节 会计要素");
        d.settle(10);
        d.step("click:#tk_faq");
        TOpt.await(d, "#tv_question_content");
        // it opens on "All questions", that button checked; a tap on the other moves the check, and back
        assertEquals(d.screen(), "all", checkedTab(d));
        d.step("click:#rb_my_questions");
        assertEquals(d.screen(), "my", checkedTab(d));
        // none of mine yet: the empty list reads "Nothing here yet", with no blank tile under it
        String none = d.current().getString(R.string.text_empty_req_no_data);
        TOpt.await(d, none);
        assertTrue(d.screen(), d.onScreen(Driver.shown(d.root(), none)) && Driver.shownAll(d.root(), R.id.gen_empty_button).isEmpty());
        d.step("click:#rb_all_questions");
        assertEquals(d.screen(), "all", checkedTab(d));
        d.step("click:#ll_my_ask_question");
        TOpt.await(d, "#et_msg_content");
        // the camera button shows, with its picture
        ImageView cameraButton = d.current().findViewById(R.id.img_open_camera);
        assertTrue(d.screen(), cameraButton.isShown() && cameraButton.getHeight() > 0 && cameraButton.getDrawable() != null);
        d.step("type:#et_msg_content=   ");
        d.step("click:#btn_topr_txt");
        assertTrue(d.toasts.toString(), d.toasts.toString().contains(d.current().getString(R.string.hint_content_null))
                && d.screen().contains("#et_msg_content"));

        // the camera writes its photo where the page's intent says, and answers OK
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        d.step("click:#img_open_camera");
        ShadowActivity.IntentForResult camera = shadowOf(d.current()).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream o = d.current().getContentResolver().openOutputStream(out)) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", o);
        }
        d.answer(camera.intent, Activity.RESULT_OK, null);
        String q = "资产的定义中“预期会给企业带来经济利益”怎么理解？";
        d.step("type:#et_msg_content=" + q);
        d.step("click:#btn_topr_txt");
        TOpt.await(d, q);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains(d.current().getString(R.string.faq_up_success)));
        // no reply yet: its row shows no reply line (neither an empty one nor another question's)
        View row = (View) Driver.shown(d.root(), q).getParent();
        assertTrue(d.screen(), !d.onScreen(row.findViewById(R.id.tv_latest_reply)));
        // listed again, and its detail from the server: its text and its photo
        d.step("click:" + q);
        TOpt.await(d, "#tv_faq_content");
        GridView photos = d.current().findViewById(R.id.gv_imgs);
        assertTrue(d.screen(), d.screen().contains(q) && photos.isShown() && photos.getAdapter().getCount() == 1);
        // the photo from the server (drawn rounded; the placeholder while loading and on failure)
        for (int i = 0; i < 5 && !(photo(photos) instanceof RoundedBitmapDisplayer.RoundedDrawable); i++) d.settle(1);
        assertTrue(String.valueOf(photo(photos)), photo(photos) instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    /** The checked buttons of the Q&A list's two tabs, with the page in view: "all" or "my" when one alone is. */
    private static String checkedTab(Driver d) {
        boolean all = ((RadioButton) d.current().findViewById(R.id.rb_all_questions)).isChecked();
        boolean my = ((RadioButton) d.current().findViewById(R.id.rb_my_questions)).isChecked();
        int page = ((ViewPager) d.current().findViewById(R.id.vp_ask_question)).getCurrentItem();
        return all && !my && page == 0 ? "all" : my && !all && page == 1 ? "my" : all + "," + my + ", page " + page;
    }

    private static Drawable photo(GridView photos) {
        return ((ImageView) photos.getChildAt(0).findViewById(R.id.item_grid_image)).getDrawable();
    }
}
