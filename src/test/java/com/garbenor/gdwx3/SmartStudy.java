package com.garbenor.gdwx3;

/** The smart-study tests' way in: the demo user, enrolled in a course by the server's test-only operation, logs in and opens it from the my-study tab. */
final class SmartStudy {
    private SmartStudy() {
    }

    static Driver enrolAndOpen(String courseId, String courseName) throws Exception {
        Driver d = new Driver().start();
        for (int i = 0; i < 5 && d.current() instanceof WelcomeActivity; i++) d.settle(2);
        Driver.call("/gdserver/test/enrol/10001/" + courseId);
        d.step("click:#tv_login_or_register");
        d.step("type:#edit_account=13800138000");
        d.step("type:#edit_password=demo123");
        d.step("click:#tv_submit");
        d.settle(4);
        closeWait(d);
        d.step("click:#rl_find");
        for (int i = 0; i < 10 && !d.screen().contains(courseName); i++) {
            d.settle(1);
            closeWait(d);
        }
        d.step("click:" + courseName);
        d.settle(3);
        closeWait(d);
        return d;
    }

    /**
     * Closes a waiting dialog left over when a screen shows it twice (EpHomeFragment.onInit and onResume,
     * MyKeListFragment): the first is paused under the second before it registers, so its request's answer
     * closes only the second (an open matter of CustDialogActivity, reported to the lead).
     */
    static void closeWait(Driver d) throws Exception {
        while (d.current() instanceof CustDialogActivity) {
            d.current().finish();
            d.settle(1);
        }
    }
}
