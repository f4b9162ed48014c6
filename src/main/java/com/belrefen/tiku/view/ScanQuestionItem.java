/*
 * A page for browsing one question together with its answer. init must run first to find the child
 * views and to register for sub-page changes. setData then stores the question and its position
 * and shows one of two layouts: the composite layout, with a stem web view and a pager of
 * sub-questions, or the scrolling layout, with the stem, correct answer, optional user answer and
 * analysis. Stem and analysis HTML come from locally stored data through Util; when that data is
 * empty, the web view loads a URL built by infoUrl instead. Selecting a sub-question page records
 * its index on the question.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ScanQuestionPaperAdapter;
import com.belrefen.tiku.fragment.ScanQuestionFragment;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.Util;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.ui.InnerWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Map;

public class ScanQuestionItem extends FrameLayout implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	protected int mPosition;
	private RelativeLayout compositeLayout;
	/**综合题题干*/
	private LinearLayout stemLayout;
	private InnerWebView compositeWebView;
	private ViewPager sonViewPager;
	
	private TextView mDragView;
	private ScrollView alongView;
	/**非综合题题干*/
	private InnerWebView titleWebView;
	private RelativeLayout.LayoutParams mLayoutParams;

	private LinearLayout tkRightanswerLayout;
	private TextView correctText;
	private InnerWebView analysisWebView;
	private LinearLayout myanswerLayout;
	private TextView myanswerText;
	private Question mQuestion;
	/**
	 * Analysis heading text shared by all instances, read from resources the first time it is
	 * needed.
	 */
	private static String analysisTips = null;

	public ScanQuestionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	private Context mContext;

	public void init() {
		compositeLayout = (RelativeLayout) findViewById(R.id.tk_composite_layout);
		stemLayout = (LinearLayout) findViewById(R.id.tk_question_composite_layout);
		tkRightanswerLayout = (LinearLayout) findViewById(R.id.tk_rightanswer_layout);
		compositeWebView = (InnerWebView) findViewById(R.id.tk_question_composite_webview);
		sonViewPager = (ViewPager) findViewById(R.id.tk_sons_viewpager);
		sonViewPager.addOnPageChangeListener(this);
		
		mDragView = (TextView) findViewById(R.id.tk_show_pull_btn);
		alongView = (ScrollView) findViewById(R.id.tk_along_layout);
		titleWebView = (InnerWebView) findViewById(R.id.tk_question_stem_webview);
		correctText = (TextView) findViewById(R.id.tk_correct_answer_text);
		analysisWebView = (InnerWebView) findViewById(R.id.tk_question_analysis_webview);
		myanswerLayout = (LinearLayout) findViewById(R.id.tk_myanswer_layout);
		myanswerText = (TextView) findViewById(R.id.tk_my_answer_text);
	}

	public void setData(Question question, int postion) {
		mQuestion = question;
		mPosition = postion;
		// Type 5 is the composite question with sub-questions, and every other type uses the
		// single scrolling layout.
		if (mQuestion.getType() == 5) {
			showComposite();
		} else {
			showAlong();
		}
	}

	/** 显示综合题 */
	private void showComposite() {
		compositeLayout.setVisibility(VISIBLE);
		alongView.setVisibility(GONE);
		// 题目显示
		String str = readQuestionData(1);

		// Empty local stem data makes the stem load from the server URL instead.
		if (TextUtils.isEmpty(str)) {
			compositeWebView.loadUrl(infoUrl(1));
		} else {
			compositeWebView.loadFromText(str);
		}
		// A new adapter is built on each call, over the question's sub-question list.
		ScanQuestionPaperAdapter adapter = new ScanQuestionPaperAdapter(
				mQuestion.getSons());
		sonViewPager.setAdapter(adapter);

	}

	/** 显示非综合题（顺序全显示) */
	private void showAlong() {
		compositeLayout.setVisibility(GONE);
		alongView.setVisibility(VISIBLE);
		// 初始化非综合题显示
		String str = readQuestionData(1);
		if (TextUtils.isEmpty(str)) {
			titleWebView.loadUrl(infoUrl(1));
		} else {
			titleWebView.loadFromText(str);		
		}

		String correctAnswer = mQuestion.getCorrectAnswer();

		// Made visible first so that only types 4 and 6 end up hidden, whatever state the view was
		// left in.
		tkRightanswerLayout.setVisibility(View.VISIBLE);

		int type = mQuestion.getType();
		if (type == 3) {
			// Type 3 answers are converted through Util.getJudgeAnswer before they are displayed.
			correctAnswer = Util.getJudgeAnswer(mContext, correctAnswer);
		} else if (type == 6) {
			// 不显示正确答案
			tkRightanswerLayout.setVisibility(View.GONE);
		} else if (type == 4) {
			// 不显示正确答案
			tkRightanswerLayout.setVisibility(View.GONE);
		}

		// The text is set even when types 4 and 6 have hidden its layout.
		correctText.setText(correctAnswer);

		// 如果开放了做题记录，就显示我的答案
		if (ScanQuestionFragment.SHOW_MY_ANSWER) {

			myanswerLayout.setVisibility(View.VISIBLE);

			String ma = mQuestion.getUserAnswer(mContext);
			// An empty user answer shows the not-done text resource.
			if (TextUtils.isEmpty(ma)) {
				myanswerText.setText(R.string.tk_question_undo);
			} else {
				myanswerText.setText(ma);
			}

		} else {
			// 不显示做题记录
			myanswerLayout.setVisibility(View.GONE);
		}

		str = readQuestionData(2);
		if (TextUtils.isEmpty(str)) {
			analysisWebView.loadUrl(infoUrl(2));
		} else {
			// The tips prefix and an HTML line break are added only before locally stored
			// analysis, not before the page loaded from the server.
			if (TextUtils.isEmpty(analysisTips)) {
				analysisTips = getResources().getString(R.string.tk_analysis_tips);
			}
			str = analysisTips + "<br />" + str;
			analysisWebView.loadFromText(str);
		}
	}

	/** 获取题目和解析的网页数据 */
	private String readQuestionData(int mode) {
		// Mode 1 reads the stem, and any other mode reads the analysis.
		if (mode == 1) {
			return Util.readTitle(mContext, mQuestion.getItemId());
		} else {
			return Util.readAnalysis(mContext, mQuestion.getItemId());
		}
	}

	/** 获取网页连接 */
	private String infoUrl(int type) {

		// The query built here is joined by Utils.splitUrl onto the question bank base URL. The
		// token is derived from the act name, and the type parameter picks the title or the
		// analysis.
		String act = "getItemInfoByUrl";
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("act", act);
		param.put("session_id", "");
		param.put("source", "2");
		param.put("item_id", mQuestion.getItemId() + "");
		param.put("token", UrlSet.getIdeaToken(null, null, act));
		if (type == 1) {
			param.put("type", "title");
		} else {
			param.put("type", "analysis");
		}
		return UrlSet.URL_TIKU + Utils.splitUrl(param);
	}

	@Override
  @SensorsDataInstrumented
	public void onClick(View v) {
    // 引用 AutoTrackHelper 来触发 $AppViewClick 事件。
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the question's current sub-question index in step with the pager.
		mQuestion.setCurrentDisplaySonIndex(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
