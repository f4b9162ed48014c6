package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Steps the content tests share (tcontent). Driver.startLoggedIn() at times finds the launcher still on its
 * splash, or the login's wait dialog left on top; these steps wait for the guest page and close that dialog
 * (its dismiss can come before the dialog is up; back is refused by a wait dialog).
 */
final class ContentSteps {
    private ContentSteps() {
    }

    static Driver loggedIn() throws Exception {
        Driver d = new Driver().start();
        for (int i = 0; i < 10 && d.current() instanceof WelcomeActivity; i++) d.settle(1);
        d.logIn();
        AccountSteps.dropStaleWait(d);
        closeGift(d);
        return d;
    }

    /** Closes, by its close button as a user does, what the home screen puts up over itself: the new user's gift
     * package (GiftDialog) after a log-in from the guest page (waited for), and the day's sign-in prompt
     * (SignDialogUtil), which comes once the gift is closed, when the home screen comes back. Both take every touch. */
    static void closeGift(Driver d) throws Exception {
        for (int i = 0; i < 5 && !(d.current() instanceof MainActivity && d.onScreen(R.id.btn_close)); i++) d.settle(1);
        closePrompts(d);
        d.settle(1); // a request of the home screen's under way may still bring the sign-in prompt
        closePrompts(d);
    }

    /** Closes the gift package, the sign-in prompt or My study's WeChat note where one is over the home screen. */
    static void closePrompts(Driver d) throws Exception {
        d.settle(2); // a prompt comes with its request's answer
        if (d.current() instanceof MainActivity && d.onScreen(R.id.btn_close)) d.step("click:#btn_close");
        if (d.current() instanceof MainActivity && d.onScreen(R.id.iv_dialog_close)) d.step("click:#iv_dialog_close");
        // and My study's first-visit note (follow us on WeChat), by its Close
        if (d.current() instanceof MainActivity && d.onScreen(R.id.iv_protected_close)) d.step("click:#iv_protected_close");
    }

    /** Taps row POSITION of the list with id ID on the current screen. */
    static void tapRow(Driver d, int id, int position) throws Exception {
        AdapterView<?> list = d.current().findViewById(id);
        d.click(list.getChildAt(position - list.getFirstVisiblePosition()));
        d.settle(1);
    }

    /** The words of the app's own page (file:///android_asset/...) that the current screen's web view WEB loaded. */
    static String assetPage(Driver d, int web) throws Exception {
        String url = shadowOf((WebView) d.current().findViewById(web)).getLastLoadedUrl();
        assertTrue(url, url != null && url.startsWith("file:///android_asset/"));
        try (InputStream in = d.current().getAssets().open(url.substring("file:///android_asset/".length()))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
        }
    }
}
