package com.garbenor.gdwx3;

/** Shared steps of the settings/orders/payment/booking/Q&A tests: the demo user's home screen and its tabs. */
final class TOpt {
    private static final String[] TABS = { "#rl_mine_classroom", "#rl_course_market", "#rl_find", "#rl_mine" };

    private TOpt() {
    }

    /** Logs the demo user in and waits until the home screen is on top (the progress dialogs of the start closed). */
    static Driver home() throws Exception {
        Driver d = new Driver().start();
        for (int i = 0; i < 20 && !d.screen().contains("#tv_login_or_register"); i++) d.settle(1);
        d.logIn();
        settleHome(d);
        return d;
    }

    /** Lets the log-in go on until the home screen has stayed on top for three seconds, then closes its gift box. */
    static void settleHome(Driver d) throws Exception {
        for (int i = 0, on = 0; i < 40 && on < 3; i++) {
            d.settle(1);
            on = d.current() instanceof MainActivity ? on + 1 : 0;
        }
        ContentSteps.closeGift(d);
    }

    /** Waits (up to 20 s) until the screen shows TEXT, closing wait dialogs left over on top. */
    static void await(Driver d, String text) throws Exception {
        for (int i = 0; i < 20 && !d.screen().contains(text); i++) {
            d.settle(1);
            while (d.current() instanceof CustDialogActivity) d.step("back");
        }
    }

    /** Clicks MainActivity's tab N (0 home, 1 discover, 2 my study, 3 me) in its tab bar, closing the gift package or
     * a prompt over it first, then closes the day's sign-in prompt that the Me page (made beside my study) and My
     * study's WeChat note bring once their answers have come. */
    static void tab(Driver d, int n) throws Exception {
        for (int i = 0, over = 0; ; i++) {
            d.settle(1);
            if (i > 60) throw new AssertionError("the home screen did not come back\n" + d.screen());
            over = d.current() instanceof MainActivity ? 0 : over + 1;
            if (over > 0) continue;
            try {
                d.step("click:" + TABS[n]);
                break;
            } catch (AssertionError e) {
                ContentSteps.closePrompts(d); // a dialog came up over the tab bar: close it if it is a prompt, or wait
            }
        }
        d.settle(1);
        for (int i = 0; i < 30 && !(d.current() instanceof MainActivity); i++) d.settle(1);
        d.settle(3);
        ContentSteps.closePrompts(d);
        ContentSteps.closePrompts(d);
    }
}
