/*
 * Shows the report for a paper the user has just finished. onInit binds the views and starts a
 * NewReportTask for the current exam's ids. When that task comes back, onTaskBack fills in the
 * score, time, statistics, page dots, recommendation list and knowledge-point list. The buttons
 * hand a question list to the question screen through the shared TikuProcCtrl.exam() state and a
 * UIEVENT_FRAGMENT_OPEN_FM event. Tapping a knowledge point arrives in update and starts a
 * TagSimilarTask. onTaskBack then loads that task's questions into the same shared state and opens
 * the question screen.
 */
package com.belrefen.tiku.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.LinearLayoutAdapter;
import com.belrefen.tiku.adapter.RecommendAdapter;
import com.belrefen.tiku.adapter.ReportAdapter;
import com.belrefen.tiku.adapter.ReportPagerAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.AbilityDetail;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.tiku.request.NewReportTask;
import com.belrefen.tiku.request.TagSimilarTask;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.ScrollLessListView;
import com.belrefen.tiku.view.ObservableScrollView;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 组卷报告
 * 
 */
public class ReportFragment extends AbsTitledFragment implements INetEventListener, AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener, ObservableScrollView.ScrollViewListener, View.OnClickListener,
		IUIEventExamListener {
	/**
	 * Request code given to NewReportTask. onTaskBack compares the raw `which` against it,
	 * separately from the masked-code switch used for CODE_SIMILAR.
	 */
	private short CODE_REPORT = 1;
	/**
	 * Tag for the similar-question request started in update. onTaskBack recognises it through
	 * AbsJsonNetThread.getMaskedCode.
	 */
	private static final short CODE_SIMILAR = 0x0101;
	private NewReportTask mReportTask;
	private String mUrl;
	private String mName;
	// 下面一组布局
	private ObservableScrollView mScrollView;
	private TextView scoreText, scoreTextTop, mTitleTextTop, mTitleText, avgScoreText, beatText, rankText, mTimeText, mTimeTv, mHintText;
	private List<Question> wrongQuestions, allQuestions;
	private Button analysisWrongButton, analysisAllButton;
	// 知识点统计
	private TextView mTvWeakPoint;
	private ScrollLessListView mListView;
	// 题型分析统计
	private ScrollLessListView mStatsListView;
	private ReportAdapter mReportAdapter;
	private ViewPager mViewPager;
	private LinearLayout mIndexLayout;
	private TagSimilarTask mSimilarTask;
	/**
	 * Height of the screenshot area, recorded once by the one-shot layout listener in onInit.
	 */
	private int mScreenshotRlHeight;
	private LinearLayout mTitleLl, mTitleNumLl;
	/**
	 * Number of page dots: the question count divided by 20, rounded up. onPageSelected loops over
	 * this many children of mIndexLayout.
	 */
	private int mDotLenght;
	private static final int INDICATOR_HEIGHT_IN_DP = 6;
	private static final int INDICATOR_WIDTH_IN_DP = 6;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_new_report;
	}

	@Override
	public void onInit() {
		// The dialog stays up until onTaskBack sees CODE_REPORT and hides it.
		showProgressDialog();
		initTitleAndBack(R.string.fm_tk_paper_report, null);
		// 做试卷后，获取试卷报告
		mReportTask = new NewReportTask(this, CODE_REPORT, TikuProcCtrl.exam().pdid, TikuProcCtrl.exam().pdlid);
		mReportTask.start();
		// The task has already taken pdlid in its constructor, so clearing it on the shared exam
		// state must come after that call.
		TikuProcCtrl.exam().pdlid = 0;
		mScrollView = (ObservableScrollView) root.findViewById(R.id.sv);
		mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setScrollViewListener(this);
		mTitleNumLl = (LinearLayout) root.findViewById(R.id.tk_report_title_num_ll);
		scoreText = (TextView) root.findViewById(R.id.tk_report_score_text);
		scoreTextTop = (TextView) root.findViewById(R.id.tk_report_score_text_top);
		mTitleTextTop = (TextView) root.findViewById(R.id.tk_report_paper_tltle_top);
		mTitleText = (TextView) root.findViewById(R.id.tk_report_paper_tltle);
		avgScoreText = (TextView) root.findViewById(R.id.tk_report_avg_text);
		beatText = (TextView) root.findViewById(R.id.tk_report_beat_text);
		rankText = (TextView) root.findViewById(R.id.tk_report_rank_text);
		mTimeText = (TextView) root.findViewById(R.id.tk_report_tv_doquestion_time);
		mTimeTv = (TextView) root.findViewById(R.id.tv_time);
		mHintText = (TextView) root.findViewById(R.id.tk_report_hint_text);
		// 知识点统计
		mTvWeakPoint = (TextView) root.findViewById(R.id.tv_weak_point);
		mListView = (ScrollLessListView) root.findViewById(R.id.tk_knowledge_listview);
		analysisAllButton = (Button) root.findViewById(R.id.tk_report_analysis_all);
		analysisAllButton.setOnClickListener(this);
		analysisWrongButton = (Button) root.findViewById(R.id.tk_report_analysis_wrong);
		analysisWrongButton.setOnClickListener(this);
		// 题型分析统计
		mStatsListView = (ScrollLessListView) root.findViewById(R.id.tk_report_stats_list);
		mReportAdapter = new ReportAdapter(mActivity);
		mStatsListView.setAdapter(mReportAdapter);
		// 显示数小圆点
		mIndexLayout = (LinearLayout) root.findViewById(R.id.indexLayout);
		mViewPager = (ViewPager) root.findViewById(R.id.viewPager);
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mTitleLl = (LinearLayout) root.findViewById(R.id.tk_report_title_ll);
		final RelativeLayout screenshotRl = (RelativeLayout) root.findViewById(R.id.tk_report_screenshot_rl);
		ViewTreeObserver viewTreeObserver = screenshotRl.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mScreenshotRlHeight = screenshotRl.getHeight();
				// The listener removes itself after the first layout, so the height is taken once
				// and later layouts do not overwrite it.
				screenshotRl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		int id = view.getId();
		if (id == R.id.gen_btn_topleft) {
			finish();
		} else if (id == R.id.tk_report_analysis_all) {
			// 查看全部解析
			showScan(allQuestions, 0);
		} else if (id == R.id.tk_report_analysis_wrong) {
			// allQuestions and wrongQuestions stay null until the report arrives, and showScan
			// then does nothing.
			showScan(wrongQuestions, 0);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		Object obj = parent.getItemAtPosition(position);
		// Null items and items that are not Recommend are ignored.
		if (obj == null || !(obj instanceof Recommend))
			return;
		Recommend recommend = (Recommend) obj;
		// The recommendation is stored on the shared exam state before the event is sent. Type 3
		// sends UIEVENT_OPEN_ZB_DETAILS and every other type sends UIEVENT_OPEN_AD_DETAILS.
		TikuProcCtrl.exam().recommend = recommend;
		// 广告跳转
		switch (recommend.getType()) {
		case 3: // 专题
			sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_ZB_DETAILS);
			break;
		default:
			sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_AD_DETAILS);
			break;
		}
	}

	/**
	 * 题目的解析
	 * 
	 * @param qs
	 * @param index
	 *            选中的题号
	 */
	private void showScan(List<Question> qs, int index) {
		// A null list opens nothing. An empty list is still sent on to the question screen.
		if (qs == null)
			return;
		TikuProcCtrl.exam().selectedIndex = index;
		TikuProcCtrl.exam().jumpAction = 130;
		// Each question is stamped with its position in this list. Opening the wrong-only list
		// therefore renumbers those same Question objects, for example 0..n-1 within the wrong
		// list.
		for (int i = 0; i < qs.size(); i++) {
			Question question = qs.get(i);
			question.setIndexInList(i);
		}
		TikuProcCtrl.exam().quesitons = qs;
		TikuProcCtrl.exam().from = 78;
		// The target fragment and the exam fields must be set before the event, because the open
		// event reads them.
		TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
		sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
	}

	@Override
	public void onTaskBack(short which) {
		// getResult pulls the outcome out of `which`, and 0 is the success branch. Only
		// CODE_SIMILAR is acted on inside this switch.
		switch (AbsJsonNetThread.getResult(which)) {
		case 0:
			switch (AbsJsonNetThread.getMaskedCode(which)) {
			case CODE_SIMILAR:
				hideProgressDialog();
				// A null or empty similar list only hides the dialog and stays on the report.
				if (mSimilarTask.questions == null || mSimilarTask.questions.size() <= 0)
					break;
				// backExam runs first, then jumpAction, etype and the question list are
				// overwritten with the similar-question set.
				TikuProcCtrl.exam().backExam();
				TikuProcCtrl.exam().jumpAction = 133;
				TikuProcCtrl.exam().etype = -1;
				TikuProcCtrl.exam().quesitons = mSimilarTask.questions;
				TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
				sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
				break;
			default:
				break;
			}
			break;
		case AbsJsonNetThread.RESULT_ALERT:
			switch (AbsJsonNetThread.getMaskedCode(which)) {
			case CODE_SIMILAR:
				hideProgressDialog();
				toast(mSimilarTask.msg);
				break;
			default:
				break;
			}
			break;
		// This result shows the logout string and sends UIEVENT_OPEN_LOGIN.
		case AbsJsonNetThread.RESULT_LOGOUT:
			switch (AbsJsonNetThread.getMaskedCode(which)) {
			case CODE_SIMILAR:
				hideProgressDialog();
				toast(R.string.gen_logout);
				sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
				break;
			default:
				break;
			}
			break;
		default:
			switch (AbsJsonNetThread.getMaskedCode(which)) {
			case CODE_SIMILAR:
				hideProgressDialog();
				toast(R.string.gen_network_error);
				break;
			default:
				break;
			}
			break;
		}
		// The report result is handled after the switch, whatever branch ran above. Its own
		// netStatus of 100 decides between filling the page and showing the server message.
		if (which == CODE_REPORT) {
			hideProgressDialog();
			if (mReportTask.netStatus == 100) {
				// 试卷报告
				mUrl = mReportTask.mUrl;
				mName = mReportTask.name;
				// 做卷用时
				int costtimes = mReportTask.costtimes;
				if (costtimes > 0) {
					// The time is split into hh:mm:ss with zero padding. For example, 3725 seconds
					// gives sec 5, min 2 and hour 1, shown as "01:02:05". Hours are not capped, so
					// 36000 gives "10:00:00".
					int sec, min, hour, costTime = costtimes;
					sec = costTime % 60;
					min = costTime / 60 % 60;
					hour = costTime / 3600;
					String hh = hour < 10 ? "0" + hour : "" + hour;
					String mm = min < 10 ? "0" + min : "" + min;
					String ss = sec < 10 ? "0" + sec : "" + sec;
					if (mReportTask.type == 20) {
						mTimeText.setText(hh + ":" + mm + ":" + ss);
					} else {
						mTimeText.setText(hh + ":" + mm + ":" + ss);
					}
				}
				// Type 20 shows the hint and leaves the average, beat and rank views as they are
				// in the layout. Other types hide the hint and fill all three.
				if (mReportTask.type == 20) {
					scoreText.setText(mReportTask.score);
					scoreTextTop.setText(mReportTask.score);
					mTitleTextTop.setText(mReportTask.title);
					mTitleText.setText(mReportTask.title);
					mHintText.setVisibility(View.VISIBLE);
				} else {
					mHintText.setVisibility(View.GONE);
					scoreText.setText(mReportTask.score);
					scoreTextTop.setText(mReportTask.score);
					mTitleTextTop.setText(mReportTask.title);
					mTitleText.setText(mReportTask.title);
					avgScoreText.setText(mReportTask.avg);
					beatText.setText(mReportTask.beat + "%");
					rankText.setText(mReportTask.rank + "");
				}
				// The dots are counted from mReportTask.questions, the same list later given to
				// ReportPagerAdapter as allQuestions.
				initDotPager();
				if (mReportTask.statsList != null && mReportTask.statsList.size() > 0)
					mReportAdapter.add(mReportTask.statsList);
				wrongQuestions = mReportTask.wrongQuestions;
				// The wrong-only button is disabled when there are no wrong questions. Nothing
				// here enables it again.
				if (wrongQuestions == null || wrongQuestions.size() == 0) {
					analysisWrongButton.setEnabled(false);
				}
				allQuestions = mReportTask.questions;
				mViewPager.setAdapter(new ReportPagerAdapter(allQuestions, this));
				// A non-null recList gets an adapter even when it is empty. Only a null list shows
				// the empty-recommendation view.
				if (mReportTask != null && mReportTask.recList != null) {
					RecommendAdapter recommendAdapter = new RecommendAdapter();
					recommendAdapter.addAll(mReportTask.recList);
					ScrollLessListView listView = (ScrollLessListView) root.findViewById(R.id.tk_report_recommend_lv);
					listView.setAdapter(recommendAdapter);
					listView.setSelector(R.color.transparent);
					listView.setOnItemClickListener(this);
				} else {
					root.findViewById(R.id.tk_report_empty_recommend).setVisibility(View.VISIBLE);
				}
				if (mReportTask.knowledgeList != null && mReportTask.knowledgeList.size() > 0) {
					LinearLayoutAdapter<AbilityDetail.KnowledgePoint> adapter = new LinearLayoutAdapter<AbilityDetail.KnowledgePoint>(mReportTask.knowledgeList, R.layout.tk_item_knowledge);
					// Item events from the knowledge list are routed back to update, where code 1
					// starts the similar-question request.
					adapter.setUIEventListener(this);
					mListView.setAdapter(adapter);
					mListView.setVisibility(View.VISIBLE);
					mTvWeakPoint.setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.GONE);
					mTvWeakPoint.setVisibility(View.GONE);
				}

			} else {
				// Any netStatus other than 100 shows the task's message and leaves the views
				// unfilled.
				toast(mReportTask.msg);
			}
		}
	}

	/**
	 * 初始化点的viewPager
	 */
	private void initDotPager() {
		final int indicatorWidth = Utils.dp2px(getActivity(), INDICATOR_WIDTH_IN_DP);
		final int indicatorHeight = Utils.dp2px(getActivity(), INDICATOR_HEIGHT_IN_DP);
		// For example, 45 questions give 45 % 20 = 5, so 45 / 20 + 1 = 3 dots, while 40 questions
		// give exactly 2.
		final int mod = mReportTask.questions.size() % 20;
		if (mod == 0) {
			mDotLenght = mReportTask.questions.size() / 20;
		} else {
			mDotLenght = mReportTask.questions.size() / 20 + 1;
		}
		for (int i = 0; i < mDotLenght; i++) {
			View view = new View(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
			// The dot size is converted from dp, but these 6-unit margins are set in raw pixels.
			params.leftMargin = 6;
			params.rightMargin = 6;
			// The first dot starts blue to match the pager's initial page 0.
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot_btn_bg_blue);
			} else {
				view.setBackgroundResource(R.drawable.dot_btn_bg_gray);
			}
			mIndexLayout.addView(view, params);
		}
	}

	@Override
	public void onClose() {
		// Both requests are closed when the fragment closes, so their callbacks are not acted on
		// afterwards.
		Utils.closeTask(mReportTask);
		Utils.closeTask(mSimilarTask);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Paints the dot at the selected position blue and all others gray. It relies on
		// mIndexLayout holding only the dots added in initDotPager.
		for (int i = 0; i < mDotLenght; i++) {
			View dotView = mIndexLayout.getChildAt(i);
			if (i == position) {
				dotView.setBackgroundResource(R.drawable.dot_btn_bg_blue);
			} else {
				dotView.setBackgroundResource(R.drawable.dot_btn_bg_gray);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		// The title-number bar appears once the vertical scroll offset reaches 1059 and hides
		// again above that.
		if (y >= 1059) {
			mTitleNumLl.setVisibility(View.VISIBLE);
		} else {
			mTitleNumLl.setVisibility(View.GONE);
		}
	}

	@Override
	public void update(short code, Object... paras) {
		// Code 1 comes from a knowledge-point item, with the KnowledgePoint in paras[0]. Its id
		// drives a new TagSimilarTask, which replaces any earlier mSimilarTask reference.
		if (code == 1) {
			AbilityDetail.KnowledgePoint kp = (AbilityDetail.KnowledgePoint) paras[0];
			showProgressDialog();
			mSimilarTask = new TagSimilarTask(this, CODE_SIMILAR, 0, kp.getId());
			mSimilarTask.start();
		}
	}

}
