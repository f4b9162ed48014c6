package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Steps the account tests share (not a test). */
final class AccountSteps {
    private AccountSteps() {
    }

    /** Driver.start, letting a slow splash end (its ad request may take longer than the 6 s Driver waits). */
    static Driver guest() throws Exception {
        Driver d = new Driver().start();
        for (int i = 0; i < 3 && d.current() instanceof WelcomeActivity; i++) d.settle(3);
        return d;
    }

    /** Logs in as the demo user from the guest page, like Driver.startLoggedIn. */
    static Driver home() throws Exception {
        Driver d = guest().logIn();
        dropStaleWait(d);
        assertEquals(MainActivity.class, d.current().getClass());
        return d;
    }

    /**
     * Closes a wait dialog left on top after a log-in: LoginController.updateTags shows it and its request answers
     * while the Driver still pauses the screen below, so the dismissal comes before the dialog exists.
     */
    static void dropStaleWait(Driver d) throws Exception {
        if (d.current() instanceof CustDialogActivity) {
            d.current().finish();
            d.settle(1);
        }
    }

    static String text(Driver d, int id) {
        return ((TextView) d.current().findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view with that text (or "#id") in a showing dialog: the Driver looks only in the dialog made last,
     * and a screen that builds its dialogs up front shows others.
     */
    static void clickInDialog(Driver d, String key) throws Exception {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).isShowing()) continue;
            View root = shown.get(i).getWindow().getDecorView();
            View v = key.startsWith("#")
                    ? root.findViewById(root.getResources().getIdentifier(key.substring(1), "id", root.getContext().getPackageName()))
                    : Driver.shown(root, key);
            if (v != null && v.performClick()) {
                d.settle(1);
                return;
            }
        }
        throw new AssertionError("no showing dialog has " + key + "\n" + d.screen());
    }
}
