package com.garbenor.gdwx3;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.torvoBex.question.view.TorvoBexDoQuestionItemView;
import com.torvoBex.question.view.TorvoBexOptionButton;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Shadows;

/** The TorvoBex course's tests: what its Weex pages send the app, and waiting for its question screens. */
final class TorvoBexSteps {
    private TorvoBexSteps() {
    }

    /** What a Weex page of the course does: callNative with EVENT and its DATA (null: the event alone, with KEYS). */
    static void weex(Driver d, String event, Map<String, Object> data, Object... keys) throws Exception {
        Map<String, Object> call = new HashMap<>();
        call.put("event", event);
        if (data != null) call.put("data", data);
        for (int i = 0; i + 1 < keys.length; i += 2) call.put((String) keys[i], keys[i + 1]);
        WXSDKEngine.callModuleMethod(new WXSDKInstance(d.current()), "WeexCallNative", "callNative", call);
        d.settle(2);
    }

    /**
     * Waits until the question screen on top shows its questions: it fetches each question's text on a thread of
     * its own (DownloadQuestionInfoTask), which Driver.settle does not wait for.
     */
    static ViewPager questions(Driver d) throws Exception {
        for (int i = 0; i < 30; i++) {
            SmartStudy.closeWait(d);
            ViewPager pager = d.current().findViewById(R.id.tk_question_viewpager);
            if (pager != null && pager.getAdapter() != null) return pager;
            d.settle(1);
        }
        throw new AssertionError("no questions shown\n" + d.screen());
    }

    /** The guide page's "start the test" (EP_STUDY_TO_TKINDEX with the guide's paper): the guide test's questions. */
    static ViewPager guideTest(Driver d) throws Exception {
        Map<String, Object> paper = new HashMap<>(), data = new HashMap<>();
        paper.put("paper_id", 56001);
        data.put("courseId", 501);
        data.put("renativeInfo", paper);
        weex(d, "EP_STUDY_TO_TKINDEX", data);
        return questions(d);
    }

    /**
     * Answers the questions on the question screen on top, page by page as a student swipes: each answer names
     * the options to tick (letters; a true/false question's 1 or 0; null: the page is left as it is).
     */
    static void answer(Driver d, String... answers) throws Exception {
        ViewPager pager = questions(d);
        java.lang.reflect.Field item = TorvoBexDoQuestionItemView.class.getDeclaredField("mQuestion");
        item.setAccessible(true);
        for (int i = 0; i < answers.length; i++) {
            if (answers[i] == null) continue;
            pager.setCurrentItem(i, false);
            d.settle(1);
            android.view.View page = null;
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (item.get(pager.getChildAt(c)) == TikuProcCtrl.exam().quesitons.get(i)) page = pager.getChildAt(c);
            }
            if (SmartStudy.option(page, v -> v instanceof TorvoBexOptionButton) == null) {
                // the options are in the question's page (its stem web view): a tap there calls its "android" bridge
                // with the ticked letters, commas between
                Object bridge = Shadows.shadowOf((WebView) page.findViewById(R.id.tk_question_stem_webview)).getJavascriptInterface("android");
                java.lang.reflect.Method m = bridge.getClass().getMethod("onOptionSelected", String.class);
                m.setAccessible(true);
                m.invoke(bridge, String.join(",", answers[i].split("")));
            } else {
                for (char option : answers[i].toCharArray()) {
                    android.view.View b = SmartStudy.option(page, v -> v instanceof TorvoBexOptionButton
                            && String.valueOf(((TorvoBexOptionButton) v).getOption()).equals("" + option));
                    if (b == null) throw new AssertionError("no option " + option + " on page " + (i + 1) + "\n" + d.screen());
                    d.click(b);
                }
            }
            d.settle(1);
        }
    }

    /** Hands the paper on top in: the submit button, then the dialog's confirm. */
    static void submit(Driver d) throws Exception {
        d.step("click:#btn_submit");
        d.step("click:Confirm"); // the dialog asking to confirm
        d.settle(2);
        SmartStudy.closeWait(d);
    }
}
