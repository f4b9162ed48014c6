package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.belrefen.account.model.Customer;
import com.belrefen.db.storage.SdCard;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** Change storage: the settings' storage screen saves the memory card as the place for downloads, the
 * download code then puts files there, the screen shows the choice again and goes back to the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChangeStorageTest.ShadowMemoryCard.class)
public class ChangeStorageTest {
    /** A device with a memory card (Robolectric lists one volume): the system gives a second folder for app files. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowMemoryCard extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            File phone = getExternalFilesDir(type), card = new File(phone.getParentFile(), "card/files");
            card.mkdirs();
            return new File[] {phone, card};
        }
    }

    @Test
    public void memoryCardChosenAndKept() throws Exception {
        Driver d = AccountSteps.home();
        d.step("click:Me");
        d.step("click:#iv_setting");
        assertTrue(d.screen(), d.screen().contains("#btn_exitLogin \"Log out\""));
        assertTrue(d.screen(), d.screen().contains("\"Video quality: Low\"")); // the chosen definition fills the label
        d.step("click:#btn_system_loaction");
        assertTrue(d.screen(), d.screen().contains("#tv_sd_cacahe \"SD card cache\""));
        android.view.View phone = d.current().findViewById(R.id.lvPhone); // the first row starts right under the title bar, its shadow and its own margin
        assertEquals(AppStartTest.bottom(d.current().findViewById(R.id.v_shadow)) + ((android.view.ViewGroup.MarginLayoutParams) phone.getLayoutParams()).topMargin, AppStartTest.top(phone));
        assertTrue(checked(d, R.id.rbPhoneCache) && !Customer.me().isSaveOnSd());
        d.step("click:SD card cache");
        assertTrue(checked(d, R.id.rbSdCard) && Customer.me().isSaveOnSd());
        String target = SdCard.getUserSetUrl(d.current(), "lesson.mp4", Customer.me().isSaveOnSd());
        assertTrue(target, target.endsWith("card/files/lesson.mp4")); // where CourseDownloadCtrl saves a download
        d.step("back");
        d.step("click:#btn_system_loaction");
        assertTrue(checked(d, R.id.rbSdCard));
        d.step("click:" + d.current().getString(R.string.phone_cacahe));
        assertFalse(checked(d, R.id.rbSdCard) || Customer.me().isSaveOnSd());
    }

    private static boolean checked(Driver d, int id) {
        return ((RadioButton) d.current().findViewById(id)).isChecked();
    }
}
