package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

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
        closeOffers(d);
        d.step("click:#rl_find");
        for (int i = 0; i < 10 && !d.screen().contains(courseName); i++) {
            d.settle(1);
            closeWait(d);
        }
        closeOffers(d);
        d.step("click:" + courseName);
        d.settle(3);
        closeWait(d);
        return d;
    }

    /** Closes, as a user does, what comes up over the home screen and my study at first: the new user's gift package,
     * the day's sign-in and the WeChat follow offer. */
    static void closeOffers(Driver d) throws Exception {
        for (int i = 0; i < 3; i++) ContentSteps.closePrompts(d);
    }

    /**
     * Opens the smart-study course 311 and does its pre-test with the multiple choice on 会计信息质量要求 answered
     * wrong (that point is weak), then starts studying: the course's home.
     */
    static Driver afterPreTest() throws Exception {
        Driver d = enrolAndOpen("311", "CPA会计智能学习班");
        java.lang.reflect.Field pop = com.belrefen.ep.fragment.EpHomeFragment.class.getDeclaredField("popManager");
        pop.setAccessible(true);
        assertTrue(((com.belrefen.ep.adapter.MaskPopManager) pop.get(com.belrefen.ep.fragment.EpHomeFragment.epHomeFragment)).isShowing());
        d.step("click:#btn_start_test");
        d.settle(3);
        closeWait(d);
        answer(d, "B", "AB", "0", "A");
        submit(d);
        d.step("click:#btn_start_study");
        d.settle(3);
        closeWait(d);
        tapGuides(d);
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
     * Answers the questions of the EP question pager on top as a student does, by touch: each answer names the
     * options to tap (letters; a true/false question's 1 for √ or 0 for ×). A single choice moves on by itself; where
     * the page stays, the student swipes to the next one.
     */
    static void answer(Driver d, String... answers) throws Exception {
        com.belrefen.ep.widget.EpViewPager pager = d.current().findViewById(R.id.ep_question_viewpager);
        for (int i = 0; i < answers.length; i++) {
            frames(d); // a single choice's page moved on: the screen draws the pager scrolling there
            if (pager.getCurrentItem() < i) SaasCourseTest.swipe(d, pager, -1);
            if (pager.getCurrentItem() != i) throw new AssertionError("page " + (i + 1) + " does not show\n" + d.screen());
            android.view.View page = page(pager, i);
            for (char option : answers[i].toCharArray()) {
                com.belrefen.ep.widget.EpOptionButton b = (com.belrefen.ep.widget.EpOptionButton) option(page, v -> v instanceof com.belrefen.ep.widget.EpOptionButton
                        && String.valueOf(((com.belrefen.ep.widget.EpOptionButton) v).getOption()).equals("" + option));
                if (b == null) throw new AssertionError("no option " + option + " on page " + (i + 1) + "\n" + d.screen());
                d.click(b);
                if (!b.isChecked()) throw new AssertionError("the tap did not choose " + option + " on page " + (i + 1) + "\n" + d.screen());
            }
        }
    }

    /** Submits the EP question pager on top by its Submit, the questions answered, and waits for the report it opens. */
    static void submit(Driver d) throws Exception {
        d.step("click:#ep_btn_sub");
        d.settle(3);
        closeWait(d);
    }

    /** A knowledge point's strengthening, from the point's page: its one question (by Next) answered right and submitted,
     * the point mastered. */
    static void masterPoint(Driver d) throws Exception {
        d.step("click:#tv_next");
        d.settle(3);
        closeWait(d);
        assertTrue(d.screen(), d.screen().contains("#tv_location \"1 / 1\""));
        answer(d, "ABD");
        submit(d);
        assertTrue(d.screen(), d.screen().contains("All right: this point is mastered."));
    }

    /** The screen's next frames, its window and the one on top: a pager's or spinner's scroll goes on while it is drawn. */
    static void frames(Driver d) {
        android.view.View w = d.current().getWindow().getDecorView(), top = d.root();
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(w.getWidth(), w.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            w.draw(frame);
            if (top != w) top.draw(frame);
        }
    }

    /** The page of PAGER that shows question I of the list (the pager reuses its page views). */
    static android.view.View page(com.belrefen.ep.widget.EpViewPager pager, int i) throws Exception {
        java.lang.reflect.Field item = com.belrefen.ep.view.EpDoQuestionItemView.class.getDeclaredField("mItem");
        item.setAccessible(true);
        for (int c = 0; c < pager.getChildCount(); c++)
            if (item.get(pager.getChildAt(c)) == com.belrefen.ep.adapter.EpTikuControl.me().getList().get(i)) return pager.getChildAt(c);
        throw new AssertionError("no page shows question " + (i + 1));
    }

    /** The first shown view of V's tree that IS takes (an option button of a question page, EP's or TorvoBex's), or null. */
    static android.view.View option(android.view.View v, java.util.function.Predicate<android.view.View> is) {
        if (v.isShown() && is.test(v)) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View b = option(((android.view.ViewGroup) v).getChildAt(i), is);
                if (b != null) return b;
            }
        return null;
    }

    /** From the course home: the directory, a first visit picking study mode MODE (a radio button's id), then the first
     * part opened and its first chapter tapped. */
    static void chapterOne(Driver d, String mode) throws Exception {
        d.step("click:#btn_start");
        d.settle(2);
        closeWait(d);
        d.step("click:" + mode);
        tapGuides(d);
        d.step("click:第一部分 总论");
        d.step("click:第一章 会计概述");
        d.settle(2);
        closeWait(d);
        tapGuides(d);
    }

    /** Goes back to the course home (its list shown in the current screen's window; the chapter preview's activity can
     * hold it unshown), then closes the day's course sign-in and the home's guide. */
    static void backHome(Driver d) throws Exception {
        for (int i = 0; i < 6 && Driver.shownAll(d.current().getWindow().getDecorView(), R.id.lv_ep_home).stream()
                .noneMatch(l -> l.getGlobalVisibleRect(new android.graphics.Rect())); i++) {
            d.step("back");
            d.settle(1);
            closeWait(d);
        }
        if (d.onScreen(R.id.iv_course_sign)) d.step("click:#iv_course_sign");
        closeWait(d);
        tapGuides(d);
    }

    /** Taps through a first-visit guide (GuidePopManager's pictures, a tap each, the last closes it) by touch, as a
     * finger does, when one is on top. */
    static void tapGuides(Driver d) throws Exception {
        String[] pictures = { "iv_guide", "iv_guide_second", "iv_guide_third", "iv_guide_fourth" };
        for (int i = 0; i < 6 && d.root().findViewById(R.id.iv_guide) != null; i++) {
            String shown = null;
            for (String p : pictures)
                if (d.onScreen(d.root().findViewById(d.current().getResources().getIdentifier(p, "id", d.current().getPackageName())))) shown = p;
            if (shown == null) throw new AssertionError("a guide stays on top with no picture to tap\n" + d.screen());
            d.step("click:#" + shown);
            closeWait(d);
        }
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
}
