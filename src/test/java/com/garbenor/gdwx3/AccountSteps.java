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
        ContentSteps.closeGift(d);
        assertEquals(MainActivity.class, d.current().getClass());
        return d;
    }

    /** A guest registers PHONE with its SMS code (Log in or register, Register); the app goes on to the basic tags. */
    static Driver register(String phone) throws Exception {
        Driver d = guest();
        d.step("click:#tv_login_or_register");
        d.step("click:#tv_register");
        withCode(d, phone, "#tv_verify");
        return d;
    }

    /** A guest registers PHONE and joins as a student preparing for exams (考证, 学生) in SUBJECT. */
    static Driver join(String phone, String subject) throws Exception {
        Driver d = register(phone);
        student(d, subject);
        return d;
    }

    /** On the basic tags page a new user comes to: joins as a student preparing for exams (考证, 学生) in SUBJECT. */
    static void student(Driver d, String subject) throws Exception {
        d.step("click:考证");
        d.step("click:学生");
        d.step("click:#activity_info_tag_next");
        d.settle(1);
        d.step("click:" + subject);
        d.step("click:#activity_info_tag_next");
        d.settle(3);
    }

    /**
     * From the guest page: PHONE, signed up with PASSWORD through the service's sign-up (sso/register, the test's own
     * call, as on the service's other sign-up pages), logs in by phone and password and comes to the basic tags.
     */
    static void passwordUser(Driver d, String phone, String password) throws Exception {
        Driver.call("/sso/register?phone=" + phone + "&password=" + password + "&code=" + AccountRulesTest.code(phone));
        d.logIn(phone, password);
        dropStaleWait(d);
    }

    /** On the SMS code page: PHONE typed, its code sent by SEND, typed in and submitted. */
    static void withCode(Driver d, String phone, String send) throws Exception {
        d.step("type:#edit_phone=" + phone);
        d.step("click:" + send);
        d.settle(2);
        d.step("type:#edit_verify=" + Driver.call("/gdserver/test/sms?phone=" + phone));
        d.step("click:#tv_submit");
        d.settle(4);
        dropStaleWait(d);
    }

    /** From the home screen: Me → Settings → Log out, then PHONE logs in by an SMS code (the Settings page stays below). */
    static void logOutAndInByCode(Driver d, String phone) throws Exception {
        TOpt.tab(d, 3);
        d.step("click:#iv_setting");
        mineRow(d, "Log out");
        d.settle(2);
        d.step("click:#tv_login_or_register");
        d.step("click:#tv_phone_login");
        withCode(d, phone, "Get verify code");
    }

    /**
     * Closes a wait dialog left on top after a log-in: LoginController.updateTags shows it and its request answers
     * while the Driver still pauses the screen below, so the dismissal comes before the dialog exists. A user
     * presses Back.
     */
    static void dropStaleWait(Driver d) throws Exception {
        if (d.current() instanceof CustDialogActivity) d.step("back");
    }

    /** Taps the Me tab's row TEXT as a user does: drags the page up until the row shows whole above the tab bar (the
     * page runs on under it), then taps it. */
    static void mineRow(Driver d, String text) throws Exception {
        ContentSteps.closePrompts(d); // the day's sign-in prompt comes up when the home screen comes back
        android.graphics.Rect seen = new android.graphics.Rect();
        for (int i = 0; i < 5; i++) {
            View t = Driver.shown(d.root(), text);
            if (t == null) break;
            View s = t;
            while (!(s instanceof android.widget.ScrollView) && s.getParent() instanceof View) s = (View) s.getParent();
            boolean whole = t.getGlobalVisibleRect(seen) && seen.height() == t.getHeight();
            if (whole && seen.bottom < d.root().getHeight() * 3 / 4 || !s.canScrollVertically(1)) break;
            BuyCourseTest.drag(d, s, true);
            // the page's fling runs on to its end, so the tap lands on the row
            for (int f = 0; f < 3; f++) {
                d.settle(1);
                SmartStudy.frames(d);
            }
        }
        d.step("click:" + text);
    }

    static String text(Driver d, int id) {
        return ((TextView) d.current().findViewById(id)).getText().toString();
    }

    /**
     * Taps the view with that text (or "#id") in a showing dialog: the Driver looks only in the dialog made last,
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
            if (v != null) {
                d.click(v); // a finger's tap: it fails when another window is on top
                return;
            }
        }
        throw new AssertionError("no showing dialog has " + key + "\n" + d.screen());
    }
}
