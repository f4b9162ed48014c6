package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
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
        return d;
    }

    /** Taps row POSITION of the list with id ID on the current screen. */
    static void tapRow(Driver d, int id, int position) throws Exception {
        AdapterView<?> list = d.current().findViewById(id);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        d.settle(2);
    }

    /** A tap on the list row showing TEXT under V, as the list reports it (the list's item click). */
    static boolean tapItem(View v, String text) {
        View row = Driver.shown(v, text);
        while (row != null && !(row.getParent() instanceof AbsListView)) row = row.getParent() instanceof View ? (View) row.getParent() : null;
        if (row == null) return false;
        AbsListView list = (AbsListView) row.getParent();
        int pos = list.getPositionForView(row);
        return list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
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
