package com.garbenor.gdwx3;

import static com.garbenor.gdwx3.MyStudyTest.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.Const;
import com.belrefen.db.storage.SdCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The player's download button fetches the lesson from the server; the course then stands among the finished
 * downloads of "my downloads", where its lesson plays from the download, and it is deleted; another lesson downloads
 * its own file; two lessons chosen by a tap on their rows in the curriculum's download mode are counted on its
 * Download button and download; with two chapters open the mode's buttons stay whole, Cancel leaves the mode, and
 * the mode again shows each box under its lesson's name; a course with one series shows no series tabs. At the
 * phone's screen. */
@RunWith(RobolectricTestRunner.class)
public class CourseDownloadTest {
    @Test
    public void downloadedLessonIsListedAndDeleted() throws Exception {
        Driver d = MyStudyTest.openOwnedCourse("101", "CPA会计精讲班");
        await(d, "#tv_beginStudy");
        d.step("click:#tv_beginStudy");
        d.settle(6);
        CourseVideoTest.showControls(d); // the first-run mask closed, the hidden controls brought back
        // on mobile data (the Wi-Fi radio on, no Wi-Fi network) the default Wi-Fi-only setting downloads nothing: a
        // notice says so; on Wi-Fi the download goes
        d.step("click:#img_download");
        d.settle(6);
        assertTrue(d.screen(), d.screen().contains(d.current().getString(R.string.no_wifi)));
        d.step("click:" + d.current().getString(R.string.confirm));
        File first = new File(SdCard.getUserSetUrl(d.current(), Const.getFileName("", "ke101-1-1"), Customer.me().isSaveOnSd()));
        assertFalse(first.getPath(), first.exists());
        onWifi(d);
        CourseVideoTest.showControls(d);
        d.step("click:#img_download");
        d.settle(6);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains(d.current().getString(R.string.video_add_ready)));
        d.step("back");
        d.step("click:#btn_confirm");
        d.settle(2);
        d.step("click:#tv_download");
        d.settle(6);
        String done = d.screen(); // the finished downloads' tab
        assertTrue(done, done.contains("#tv_title_ke \"CPA会计精讲班\"") && done.contains("Downloaded: 1"));
        assertTrue(done, done.contains("#tv_title \"1.1 会计概述\"")); // the course stands open down to its lesson
        TextView title = Driver.shown(d.root(), "1.1 会计概述");
        int[] at = new int[2];
        title.getLocationInWindow(at);
        assertTrue(at[0] + " " + title.getWidth(), d.onScreen(title) && at[0] + title.getWidth() <= d.root().getWidth()); // its row shows it
        d.step("click:CPA会计精讲班"); // its row folds the lessons away and opens them again
        assertFalse(d.screen(), d.screen().contains("1.1 会计概述"));
        d.step("click:CPA会计精讲班");
        d.step("click:1.1 会计概述"); // a tap on the lesson's row, under its series and chapter
        d.settle(6);
        CourseVideoTest.showControls(d);
        assertTrue(d.screen(), d.current() instanceof FullScreenMediaActivity && d.screen().contains("#tv_video_name \"1.1 会计概述\""));
        d.step("back");
        d.step("click:#btn_confirm");
        d.settle(2);
        d.step("click:#btn_topr_txt"); // Edit
        d.step("click:1.1 会计概述"); // a tap on the lesson's row chooses it
        assertTrue(d.screen(), ((CheckBox) Driver.shownAll(d.root(), R.id.cb_check).get(0)).isChecked()
                && d.screen().contains("#btn_deleted \"" + d.current().getString(R.string.delete) + "(1)\""));
        d.step("click:#btn_deleted");
        d.settle(2);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains(d.current().getString(R.string.delete_success)));
        assertFalse(d.screen(), d.screen().contains("CPA会计精讲班"));
        assertTrue(d.screen(), d.current().findViewById(R.id.listView).getHeight() > 0); // the list, emptied, still takes the screen below the tabs
        // the tabs stand under the title bar and its shadow, with no blank band; the emptied tab says so, and so does
        // the other one
        View tabs = d.current().findViewById(R.id.tabLayout), shadow = d.current().findViewById(R.id.v_shadow);
        assertEquals(AppStartTest.bottom(shadow), AppStartTest.top(tabs));
        assertTrue(d.screen(), d.onScreen(R.id.tv_loaded) && d.screen().contains("#tv_loaded \"Nothing downloaded yet\""));
        d.step("click:Downloading");
        d.settle(2);
        assertTrue(d.screen(), d.onScreen(R.id.tv_loading) && d.screen().contains("#tv_loading \"Nothing is downloading\"")
                && !d.screen().contains("#tv_loaded"));

        // another lesson (1.2, from the curriculum) downloads its own file: its bytes, not 1.1's nor the server's error
        d.step("back");
        d.step("click:#tv_schedule");
        d.settle(6);
        // the series tabs stand side by side in the strip
        View strip = d.root().findViewById(R.id.hs_titleBar);
        RadioGroup series = d.root().findViewById(R.id.rg_tab_group);
        assertTrue(d.screen(), series.getParent() == strip && d.onScreen(strip) && series.getChildCount() == 2);
        assertEquals(AppStartTest.top(series.getChildAt(0)), AppStartTest.top(series.getChildAt(1)));
        d.step("click:第一章 总论");
        d.step("click:1.2 会计基本假设");
        d.settle(6);
        CourseVideoTest.showControls(d);
        assertTrue(d.screen(), d.current() instanceof FullScreenMediaActivity && d.screen().contains("#tv_video_name \"1.2 会计基本假设\""));
        d.step("click:#img_download");
        d.settle(6);
        File file = new File(SdCard.getUserSetUrl(d.current(), Const.getFileName("", "ke101-1-2"), Customer.me().isSaveOnSd()));
        String bytes = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "(none)";
        assertEquals("GDWX demo video ke101-1-2: 会计基本假设 (stand-in content)\n", bytes);
        // a file the server lacks is answered 404, which the app's download takes as failed
        HttpURLConnection c = (HttpURLConnection) new URL(Driver.startServer() + "/video1-cdn.example/pub/ke101-9-9.mp4").openConnection();
        assertEquals(404, c.getResponseCode());

        // the curriculum's download mode: a tap on a lesson's row chooses it, the button counts the chosen, and they
        // download; no row shows a word its code does not give it
        d.step("back");
        d.step("click:#btn_confirm");
        d.settle(2);
        d.step("click:#btn_topr_img"); // the download icon
        d.step("click:第二章 会计政策");
        // with two chapters open the list scrolls in the room left: the mode's buttons stand whole, and Cancel leaves it
        d.step("click:第一章 总论");
        View list = d.root().findViewById(R.id.exlistView), bar = d.root().findViewById(R.id.ll_bottom);
        assertTrue(d.screen(), d.onScreen(R.id.btn_download_video) && d.onScreen(R.id.btn_cancel_download)
                && AppStartTest.bottom(list) <= AppStartTest.top(bar));
        d.step("click:#btn_cancel_download");
        assertTrue(d.screen(), !d.onScreen(R.id.ll_bottom) && d.onScreen(R.id.btn_topr_img));
        // the download icon again: each lesson's box stands right under its name, no blank band where its icon was
        d.step("click:#btn_topr_img");
        List<View> boxes = Driver.shownAll(d.root(), R.id.cb_check);
        assertFalse(d.screen(), boxes.isEmpty());
        for (View box : boxes) {
            View name = ((View) box.getParent().getParent()).findViewById(R.id.tv_classhour);
            assertEquals(((TextView) name).getText().toString(), AppStartTest.bottom(name), AppStartTest.top(box));
        }
        d.step("click:第一章 总论"); // folded again
        d.step("click:2.1 会计政策变更");
        d.step("click:2.2 会计估计变更");
        String chosen = d.screen();
        assertTrue(chosen, chosen.contains("#btn_download_video \"" + d.current().getString(R.string.down_class) + "(2)\"")
                && !chosen.contains("#tv_download"));
        for (View box : Driver.shownAll(d.root(), R.id.cb_check)) assertTrue(chosen, ((CheckBox) box).isChecked());
        d.step("click:#btn_download_video");
        d.settle(6);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains(String.format(d.current().getString(R.string.course_downloading_count), "2")));
        assertTrue(d.screen(), d.screen().contains("2.2 会计估计变更") && !d.screen().contains("#tv_download"));
        d.step("back");
        d.settle(2);
        d.step("click:#tv_download");
        d.settle(6);
        done = d.screen(); // 1.2 from the player, 2.1 and 2.2 from the curriculum
        assertTrue(done, done.contains("Downloaded: 3") && done.contains("#tv_title \"2.1 会计政策变更\"")
                && done.contains("#tv_title \"2.2 会计估计变更\""));

        // a course of one series (104) shows no series tabs
        Driver.call("/gdserver/test/enrol/10001/104");
        d.step("back");
        d.step("back");
        TOpt.tab(d, 2);
        BuyCourseTest.drag(d, d.current().findViewById(R.id.swipe_my_course), false);
        d.settle(3);
        await(d, "CPA经济法精讲班");
        d.step("click:CPA经济法精讲班");
        d.settle(6);
        d.step("click:#tv_schedule");
        d.settle(6);
        assertTrue(d.screen(), d.screen().contains("第一章 法律基本原理") && !d.onScreen(R.id.hs_titleBar)
                && Driver.shownAll(d.root(), R.id.rg_tab_group).isEmpty());
    }

    /** The phone joins a Wi-Fi network (under Robolectric it is on mobile data, its Wi-Fi radio on). */
    static void onWifi(Driver d) {
        ConnectivityManager cm = (ConnectivityManager) d.current().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
    }
}
