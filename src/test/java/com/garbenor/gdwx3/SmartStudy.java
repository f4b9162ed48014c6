package com.garbenor.gdwx3;

/** The smart-study tests' way in: the demo user, enrolled in a course by the server's test-only operation, logs in and opens it from the my-study tab. */
final class SmartStudy {
    private SmartStudy() {
    }

    static Driver enrolAndOpen(String courseId, String courseName) throws Exception {
        Driver d = new Driver().start();
        for (int i = 0; i < 5 && d.current() instanceof WelcomeActivity; i++) d.settle(2);
        Driver.call("/gdserver/test/enrol/10001/" + courseId);
        d.logIn();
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
     * Opens the smart-study course 311 and does its pre-test with the multiple choice on 会计信息质量要求 answered
     * wrong (that point is weak), then starts studying: the course's home.
     */
    static Driver afterPreTest() throws Exception {
        Driver d = enrolAndOpen("311", "CPA会计智能学习班");
        java.lang.reflect.Field pop = com.belrefen.ep.fragment.EpHomeFragment.class.getDeclaredField("popManager");
        pop.setAccessible(true);
        ((com.belrefen.ep.adapter.MaskPopManager) pop.get(com.belrefen.ep.fragment.EpHomeFragment.epHomeFragment)).getPopupWindow()
                .findViewById(R.id.btn_start_test).performClick();
        d.settle(3);
        closeWait(d);
        answer(d, "B", "AB", "0", "A");
        d.step("click:#ep_btn_sub");
        d.settle(3);
        closeWait(d);
        d.step("click:#btn_start_study");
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

    /**
     * Answers the questions of the EP question pager on top, page by page as a student swipes:
     * each answer names the options to tick (letters; a true/false question's 1 or 0).
     */
    static void answer(Driver d, String... answers) throws Exception {
        com.belrefen.ep.widget.EpViewPager pager = d.current().findViewById(R.id.ep_question_viewpager);
        for (int i = 0; i < answers.length; i++) {
            pager.setCurrentItem(i, false);
            d.settle(1);
            // the page that shows question i (the pager reuses its page views)
            java.lang.reflect.Field item = com.belrefen.ep.view.EpDoQuestionItemView.class.getDeclaredField("mItem");
            item.setAccessible(true);
            android.view.View page = null;
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (item.get(pager.getChildAt(c)) == com.belrefen.ep.adapter.EpTikuControl.me().getList().get(i)) page = pager.getChildAt(c);
            }
            for (char option : answers[i].toCharArray()) {
                if (!clickOption(page, "" + option)) throw new AssertionError("no option " + option + " on page " + (i + 1) + "\n" + d.screen());
            }
            d.settle(1);
        }
    }

    private static boolean clickOption(android.view.View v, String option) {
        if (v instanceof com.belrefen.ep.widget.EpOptionButton && option.equals(String.valueOf(((com.belrefen.ep.widget.EpOptionButton) v).getOption())))
            return v.performClick();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (clickOption(((android.view.ViewGroup) v).getChildAt(i), option)) return true;
        return false;
    }

    /** Taps away a first-visit guide (GuidePopManager's picture) when one is showing. */
    static void closeGuide(Driver d) throws Exception {
        tapPopup(d, R.id.iv_guide);
    }

    /** Taps view ID in a showing pop-up (GuidePopManager, MaskPopManager) of the screen's fragments; false when none shows it. */
    static boolean tapPopup(Driver d, int id) throws Exception {
        android.view.View v = popView(d, id);
        if (v == null) return false;
        v.performClick();
        d.settle(2);
        closeWait(d);
        return true;
    }

    /** View ID in a showing pop-up of the screen's fragments, or null. */
    static android.view.View popView(Driver d, int id) throws Exception {
        if (!(d.current() instanceof android.support.v4.app.FragmentActivity)) return null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) d.current()).getSupportFragmentManager().getFragments()) {
            for (Class<?> c = f.getClass(); c != null; c = c.getSuperclass()) {
                for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                    android.view.View pop = null;
                    field.setAccessible(true);
                    Object m = java.lang.reflect.Modifier.isStatic(field.getModifiers()) ? null : field.get(f);
                    if (m instanceof com.belrefen.ep.adapter.GuidePopManager && ((com.belrefen.ep.adapter.GuidePopManager) m).isShowing())
                        pop = ((com.belrefen.ep.adapter.GuidePopManager) m).getPopupWindow();
                    if (m instanceof com.belrefen.ep.adapter.MaskPopManager && ((com.belrefen.ep.adapter.MaskPopManager) m).isShowing())
                        pop = ((com.belrefen.ep.adapter.MaskPopManager) m).getPopupWindow();
                    android.view.View v = pop == null ? null : pop.findViewById(id);
                    if (v != null) return v;
                }
            }
        }
        return null;
    }

    /** The list of the directory's tab page that shows a group titled TITLE (the pager holds a list a tab). */
    static android.widget.ExpandableListView dirPage(Driver d, String title) {
        android.support.v4.view.ViewPager pager = d.current().findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.widget.ExpandableListView list = pager.getChildAt(i).findViewById(R.id.epListView);
            if (Driver.shown(list, title) != null) return list;
        }
        throw new AssertionError("no page shows " + title + "\n" + d.screen());
    }

    /** Goes back (past guides and waiting dialogs) until the screen shows TEXT. */
    static void backTo(Driver d, String text) throws Exception {
        for (int i = 0; i < 8 && !d.screen().contains(text); i++) {
            closeGuide(d);
            d.step("back");
            d.settle(1);
            closeWait(d);
        }
    }
}
