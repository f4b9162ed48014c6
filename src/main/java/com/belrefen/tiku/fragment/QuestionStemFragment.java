/*
 * Shows the stem of a comprehensive question in a QuestionWebView, read from the hosting
 * activity's Intent: non-empty text under TK_KEY_STEM_CONTENT is rendered directly, otherwise the
 * page under TK_KEY_STEM_URL is loaded. The top-left button closes the screen.
 */
package com.belrefen.tiku.fragment;

import android.content.Intent;
import android.view.View;

import com.belrefen.tiku.R;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.widget.QuestionWebView;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 综合题题干界面
 * 
 */
public class QuestionStemFragment extends AbsTitledFragment {
    /** Intent传内容的值 */
    public static final String TK_KEY_STEM_CONTENT = "tkContent";
    /** Intent传url的值 */
    public static final String TK_KEY_STEM_URL     = "tkUrl";

    @Override
    protected int getBody() {
        return R.layout.tk_fm_question_stem;
    }

    @Override
    public void onInit() {
        initTitleAndBack(R.string.tk_comprehensive_question, null);

        QuestionWebView webView = (QuestionWebView) root.findViewById(R.id.tk_web_question_stem);

        Intent intent = getActivity().getIntent();
        String content = intent.getStringExtra(TK_KEY_STEM_CONTENT);
        // When both extras are given, the text is shown and the url is not read.
        if (!Utils.isStringEmpty(content)) {
            // Options are set empty and the question type is set to 6 before display() renders the
            // text.
            webView.setOptions("");
            webView.setQuestionType(6);
            webView.setTitle(content).display();
        } else {
            String url = intent.getStringExtra(TK_KEY_STEM_URL);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClose() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        final int id = v.getId();

        // Only the top-left title button is handled; other clicks do nothing.
        if (id == R.id.gen_btn_topleft) {
            finish();
        }
    }

}
