package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        Driver d = guest();
        d.step("click:#tv_login_or_register");
        d.step("type:#edit_account=13800138000");
        d.step("type:#edit_password=demo123");
        d.step("click:#tv_submit");
        d.settle(4);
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

    /** The shown TextView with that text on the current screen, or null. */
    static TextView shown(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = shown(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static String text(Driver d, int id) {
        return ((TextView) d.current().findViewById(id)).getText().toString();
    }
}
