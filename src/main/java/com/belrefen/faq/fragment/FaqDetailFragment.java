/*
 * Shows one question-and-answer item taken from the shared faq in FaqControl: a header with the
 * asker's photo and question, a list of replies, and a footer with the teacher's star rating.
 * Pulling down calls refreshReq, which starts a FaqDetailTask on that same faq object. Results
 * come back through onTaskBack, keyed by request code: REQ_FAQ_DETAIL rebuilds the list, 6 caches
 * knowledge points, and 0x43 opens fetched questions. When the faq's permission is 1, taps on
 * "ask" or on the source row start a new screen chosen by the faq type. onClose stops every task
 * and clears two shared FaqControl fields.
 */
package com.belrefen.faq.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.request.KnowledgeTask;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.PastCourse;
import com.belrefen.db.greendao.PastCourseDao;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.adapter.FaqDetailAdapter;
import com.belrefen.faq.model.Faq;
import com.belrefen.faq.model.FaqReply;
import com.belrefen.faq.task.FaqDetailTask;
import com.belrefen.faq.view.FaqDetailView;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.ListQuestionByItemId;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ToastManager;
import com.belrefen.util.framework.view.AbsRefreshFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.TikuActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <em>问答详情页面</em>
 */
@SuppressLint("InflateParams")
public final class FaqDetailFragment extends AbsRefreshFragment implements View.OnClickListener,INetEventListener {


	// 问答详情Task
	private FaqDetailTask task;

	// 知识点Task
	private KnowledgeTask knowTask;

	//试题Task
	private ListQuestionByItemId itemTask;

	// 头布局
	private View rl_user_faq;
	// 头像
	private ImageView iv_user_photo;
	/**
	 * The view inside the header; onTaskBack fills it from faq on every callback, whatever the
	 * request code.
	 */
	private FaqDetailView headFv;

	// 底部的ListView
	private ListView mListView;
	private LinearLayout ll_my_ask_question;
	private LinearLayout ll_bottom_reply_faq;
	private FaqDetailAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so later loads refill it in place instead
	 * of building a new adapter.
	 */
	private List<FaqReply> faqRplys;
	private FaqControl faqCrtl;
	/**
	 * Passed to FaqDetailTask; onTaskBack reads status, replies and flags from this object, but
	 * stars and comment from the task.
	 */
	private Faq faq;
	private DisplayImageOptions options;
	private RelativeLayout rlMySource; // 来自父布局
	private TextView tv_faq_source;// 来自
	private Button btnEvalute;

	/**
	 * Both are filled from the footer layout and shown only when the detail task reports an
	 * evaluation.
	 */
	public LinearLayout llStars;
	public RelativeLayout rlTeacherEvalute;

	private TextView evaluteContent;
	// 底部布局
	private View footView;
	
	private View lineView;
	
	// 问答详情请求码
	public static final short REQ_FAQ_DETAIL = 0x39;

	/**
	 * Compared with faq.getIsAppraisal() to decide whether the evaluate button shows.
	 */
	public static final String FAQ_IS_APPRAISAL = "1";

	@Override
	protected int getBody() {
		return R.layout.fm_question_detail;
	}

	@Override
	public void onInit() {
		super.onInit();
		// Slot 16 is also read by canRefreshView and reset again by the evaluation screen after a
		// successful submit.
		BackgroundManager.getInstance().resetTime(16, false);
		faqRplys = new ArrayList<FaqReply>();
		faqCrtl = FaqControl.getFaqCtrl();
		initTitleAndBack(R.string.faq_detail, null);
		ll_bottom_reply_faq = (LinearLayout) root.findViewById(R.id.ll_bottom_reply_faq);
		ll_my_ask_question = (LinearLayout) root.findViewById(R.id.ll_my_ask_question);
		ll_my_ask_question.setOnClickListener(this);
		rlMySource = (RelativeLayout) root.findViewById(R.id.rl_question_source);
		root.findViewById(R.id.vw_faq_source).setOnClickListener(this);
		tv_faq_source = (TextView) root.findViewById(R.id.tv_faq_source);
		// The text only displays; taps are caught by the vw_faq_source view registered above.
		tv_faq_source.setEnabled(false);
		faq = faqCrtl.faq;
		
		// With no shared faq there is nothing to show, and returning here leaves the list, adapter
		// and header fields unset.
		if (faq == null) {
			finish();
			return;
		}
		// A first pass from the faq as handed over; onTaskBack repeats this once the detail has
		// loaded.
		if (!TextUtil.isEmpty(faq.getSource())) {
			if (faq.getType() == 2) {
				// 题库问答
				FaqControl.setTextDraw(tv_faq_source, R.drawable.ic_faq_detail_source_tk, faq.getSource(), mActivity, "");
			} else {
				// 其他问答
				tv_faq_source.setText(faq.getSource());
			}
			rlMySource.setVisibility(View.VISIBLE);
		} else {
			rlMySource.setVisibility(View.GONE);
		}
		mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
		mListView = mController.getListView();

		// The adapter starts over an empty list and is attached to the ListView only in the
		// REQ_FAQ_DETAIL callback.
		adapter = new FaqDetailAdapter(mActivity, faqRplys);
		initHeadView();
		btnEvalute = (Button) root.findViewById(R.id.btn_evaluate);
		btnEvalute.setOnClickListener(this);
		initFooterView();
	}

	private void initHeadView() {
		rl_user_faq = LayoutInflater.from(this.getActivity()).inflate(R.layout.item_fm_faq_detail, null);
		iv_user_photo = (ImageView) rl_user_faq.findViewById(R.id.iv_user_photo);
		// A failed load shows the default image, and the photo is kept in neither memory nor disk
		// cache.
		options = new DisplayImageOptions.Builder().showImageOnLoading(null).showImageForEmptyUri(null)
				.showImageOnFail(R.drawable.ke_faq_default_image)
				.cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build();
		headFv = (FaqDetailView) rl_user_faq.findViewById(R.id.gp_faq_detail);
		if(headFv != null){
			headFv.initView();
		}

	}
	private void initFooterView() {
		footView = LayoutInflater.from(this.getActivity()).inflate(R.layout.foot_item_view, null);
		rlTeacherEvalute = (RelativeLayout) footView.findViewById(R.id.rl_teacher_evalute);
		evaluteContent = (TextView) footView.findViewById(R.id.tv_evalute_content);
		llStars = (LinearLayout) footView.findViewById(R.id.ll_stars);
		lineView = footView.findViewById(R.id.view_line);	
		
	}
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// The evaluate button works for any faq; every other tap needs a loaded faq whose
		// permission is 1.
		if(v.getId() == R.id.btn_evaluate){
			FAQActivity.startMe(mActivity, FAQActivity.FM_MY_FAQ_EVA);
			return;
		}else if(faq != null && faq.getPermission() == 1){
			switch (v.getId()) {
			case R.id.ll_my_ask_question: {
				Intent intent = new Intent();
				intent.putExtra("title", mActivity.getString(R.string.my_answer_question));
				FaqReply faqReply = new FaqReply();
				faqReply.setAskId(faq.getId());
				faqReply.setType(faq.getType());
				faqReply.setTag(1); //1为我要提问，否则为回复
				// The new reply is handed to the ask screen through the shared FaqControl; tag 1
				// marks it as a new question.
				FaqControl.getFaqCtrl().faqReplay = faqReply;
				intent.putExtra("TO", FAQActivity.FM_ASK_QUESTION);
				GdwxUtils.startAty(mActivity,FAQActivity.class,intent);
			}
				break;
			case R.id.vw_faq_source:
				// This clears only the shared reference; the local faq field still holds the item
				// for the steps below.
				if(faqCrtl.faq != null){
					faqCrtl.faq = null;
				}
				switch (faq.getType()) {
					case 1:
						// 视频
						if (faq.getCourseId() != null && !faq.getCourseId().equals("")) { // 过期课程不给学习
							List<PastCourse> pastCourses = GreenDaoUtils.getDaoSession(mActivity).getPastCourseDao()
									.queryBuilder().where(PastCourseDao.Properties.Id.eq(faq.getCourseId()))
									.list();
							if (pastCourses == null || pastCourses.size() == 0) {
								// 直接播放音视频
								String partId = "" + faq.getPartid();
								if(TextUtils.isEmpty(partId) || partId.equals("null")){//异常处理
									partId = "0";
								}
								FaqControl.play(faq.getSourceId(), faq.getSource(), (int) faq.getVideoTime(), mActivity,
										Long.valueOf(partId), Long.parseLong(faq.getCourseId()), true);
							} else {
								new ToastManager(mActivity).show(R.string.course_passed);
							}
						}
						break;
					case 2:
						// 题库
						int type = EpTikuControl.me().getEType();
						// When EpTikuControl reports a type other than -1, this screen closes and
						// sends code 0x47 to AllAskQuestionsFragment's listener instead of loading
						// the question.
						if (type != -1) {
							finishSelf();
							if(AllAskQuestionsFragment.colseActLis != null){
								AllAskQuestionsFragment.colseActLis.update((short) 0x47);
							}
							return;
						}
						String quesId = faq.getSourceId();
						// Only an integer source id starts the question fetch, answered under 0x43
						// in onTaskBack. Any other id only toasts in debug mode.
						if(SystemUtils.isValidInt(quesId)){
							itemTask = new ListQuestionByItemId(this, (short) 0x43, Integer.parseInt(faq.getSourceId()));
							itemTask.start();
						}else{
							if(AppConfig.IS_DEBUGMODE){
								toast("faq.getSourceId is not Integer type");
							}
						}
						break;
					
					case 3:
						// 套餐
						CourseInfo info = new CourseInfo();
						// An empty course id or the literal text "null" makes the source id serve
						// as the package id. Either value must parse as a long.
						if(TextUtils.isEmpty(faq.getCourseId()) || faq.getCourseId().equals("null")){
							info.setId(Long.parseLong(faq.getSourceId()));
						}else{
							info.setId(Long.parseLong(faq.getCourseId()));
						}
						info.setCourseName(faq.getSource());
						info.setPurchase(true);
						CourseCenterControl.mine().startCourseSummary(mActivity, info);
						break;
					case 5:
						// 知识点
						if (CourseCenterControl.mine().knowledge != null && CourseCenterControl.mine().knowledge.size() > 0) {
							Intent i = new Intent();
							// The next title is the text after the first colon; for example,
							// "Chapter 2:Ratios" becomes "Ratios".
							if(faq.getSource().contains(":")){
								CourseCenterControl.mine().nextTitle = faq.getSource().substring(faq.getSource().indexOf(":")+1);
							}
							CourseCenterControl.mine().partID = Long.parseLong(faq.getSourceId());
							i.putExtra("course_id", faq.getCourseId());
							i.putExtra("TO", CourseActivity.FM_HEALTH_CHECK);
							GdwxUtils.startAty(mActivity,(Class<?>) CourseActivity.class, i);
						}
						break;
					default:
						break;
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onTaskBack(short taskCode) {
		headFv.setItemContent(faq, null);
		mRefreshLayout.setRefreshing(false);
		switch (taskCode) {
		case REQ_FAQ_DETAIL:
			// A knowledge-point faq also starts KnowledgeTask; case 6 below reads its knowList.
			if (faq.getType() == 5) {
				// 知识点
				if (faq.getSourceId() != null && !faq.getSourceId().equals("")) {
					knowTask = new KnowledgeTask(this, mActivity, faq.getSourceId());
					knowTask.start();
				}
			}
			switch (faq.getStatus()) {
			case 100://enuRestStatus.OK
				// A refresh runs this block again, so the old header, footer and star icons are
				// removed first; otherwise they would stack.
				if(mListView.getHeaderViewsCount() != 0){
					mListView.removeHeaderView(rl_user_faq);
					mListView.setAdapter(null);
				}
				if(mListView.getFooterViewsCount() != 0){
					mListView.removeFooterView(footView);
					if(llStars.getChildCount() >0){
						llStars.removeAllViews();
					}
					mListView.setAdapter(null);
				}	
				if(headFv != null){
					headFv.initView();
				}
				// Header and footer are added before setAdapter below.
				mListView.addHeaderView(rl_user_faq);				
				mListView.addFooterView(footView);
				// 头像
				String headerImg = URLSet.getImageUrl(faq.getUserImg());

				ImageLoader.getInstance().displayImage(headerImg, iv_user_photo, options, null);
				if (!TextUtil.isEmpty(faq.getSource())) {
					if (faq.getType() == 2) {
						// 题库问答
						FaqControl.setTextDraw(tv_faq_source, R.drawable.ic_faq_detail_source_tk, faq.getSource(), mActivity, "");
					} else {
						// 其他问答
						tv_faq_source.setText(faq.getSource());
					}
					// For video items this overrides the text set just above, adding the video
					// icon and the formatted video time.
					if(faq.getType() == 1){
						long videoTime = faq.getVideoTime();
						FaqControl.setTextDraw(tv_faq_source, R.drawable.ic_faq_detail_source_video, faq.getSource(), mActivity, FaqControl.videoTimeToStr(videoTime, getActivity()));
					}
					rlMySource.setVisibility(View.VISIBLE);
				} else {
					rlMySource.setVisibility(View.GONE);
				}
				// Replies are copied into the adapter's list. With no replies the count is still
				// set to 1, and the list is not refilled.
				if (faq.getFaqReplys() != null && faq.getFaqReplys().size() > 0) {
					adapter.setCount(faq.getFaqReplys().size());
					faqRplys.clear();
					faqRplys.addAll(faq.getFaqReplys());
				} else {
					adapter.setCount(1);
				}
				mListView.setAdapter(adapter);
				if (faq.getIsReply() == 1) {
					ll_bottom_reply_faq.setVisibility(View.VISIBLE);
				} else {
					ll_bottom_reply_faq.setVisibility(View.GONE);
				}
				// 是否可评价
				if (faq.getIsAppraisal().equals(FAQ_IS_APPRAISAL)) {
					btnEvalute.setVisibility(View.VISIBLE);
				} else {
					btnEvalute.setVisibility(View.GONE);
				}
				
				// The evaluation shows only when the task reports nonzero stars and non-null
				// content. It draws filled stars and then 5 minus that many empty ones; for
				// example, 3 gives three filled and two empty.
				if(task.getStars()!=0 && task.getContent() != null){
					rlTeacherEvalute.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.VISIBLE);
					int stars = task.getStars();
					String content = task.getContent();
					
					for (int i = 0; i < stars; i++) {
						ImageView iv = new ImageView(mActivity);
						iv.setImageResource(R.drawable.ke_ic_fill_star);
						LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// setMargins takes pixels, so the 9-pixel gap varies with screen density.
						layout.setMargins(9, 0, 0, 0);
						iv.setLayoutParams(layout);
						llStars.addView(iv);
					}
					for (int i = 0; i < 5 - stars; i++) {
						ImageView iv = new ImageView(mActivity);
						iv.setImageResource(R.drawable.ke_ic_empty_star);
						LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						layout.setMargins(9, 0, 0, 0);
						iv.setLayoutParams(layout);
						llStars.addView(iv);
					}
					
					// The content can be non-null yet empty; then the star row shows without any
					// text.
					if(!TextUtil.isEmpty(content)){
						evaluteContent.setText(content);
						evaluteContent.setVisibility(View.VISIBLE);
					}else{
						evaluteContent.setVisibility(View.GONE);
					}
				}else{
					rlTeacherEvalute.setVisibility(View.GONE);
					lineView.setVisibility(View.GONE);
				}

				break;
			// Status 104 leads to login and 7 to the no-network view; any other status toasts the
			// ret value and closes the activity.
			case 104:
				LoginActivity.startLogin(getActivity());
				break;
			case 7:
				mController.showNotNetwork();
				break;
			default:
				ToastManager toastManger = GdwxUtils.getToastManger(getActivity());
				toastManger.show(faq.getRet() + "");
				GdwxUtils.finishAtv(getActivity());
				break;
			}
			break;
			case 6:
				// Caches the knowledge list that case 5 of onClick requires before it opens the
				// health-check screen.
				if (knowTask != null && knowTask.knowList != null && knowTask.knowList.size()>0) {
					CourseCenterControl.mine().knowledge = knowTask.knowList;
				}
				break;
			case 0x43:
				if(itemTask != null){
					hideProgressDialog();
					// Setting itemTask to null afterward makes any further 0x43 callback a no-op.
					if(itemTask.netStatus == 100){
						List<Question> questions = itemTask.questions;
						if(questions != null && questions.size() > 0){
							// The questions are handed over through TikuProcCtrl, then the
							// question bank opens in scan mode.
							TikuProcCtrl.exam().doneQuestions = questions;
							TikuActivity.startMe(mActivity, TikuProcCtrl.FM_ID_SCAN);
						}
					}else{
						toast(itemTask.msg);
					}
					itemTask = null;
				}
				
				break;
			default:
				break;
		}
	}

	@Override
	public void onClose() {
		super.onClose();
		// All three tasks are passed even if some were never started, and the shared classHour and
		// wareId are reset.
		Utils.closeTasks(itemTask,knowTask,task);
		FaqControl.getFaqCtrl().classHour = null;
		FaqControl.getFaqCtrl().wareId = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume: a logged-out user is sent to login and this activity closes.
		if (!GdwxUtils.isLogin(getActivity())) {
			LoginActivity.startLogin(getActivity());
			GdwxUtils.finishAtv(getActivity());
		}
	}

	@Override
	public boolean canBack() {
		return true;
	}

	@Override
	protected boolean canRefreshView() {
		// A reload happens only with a faq, when slot 16 reports that one is due.
		return faq != null && BackgroundManager.getInstance().needRefresh(16);
	}

	@Override
	protected void refreshReq() {
		mRefreshLayout.showRefresh(getActivity());
		// Any running detail task is closed before its reference is replaced.
		Utils.closeTasks(task);
		task = new FaqDetailTask(this, REQ_FAQ_DETAIL, mActivity, faq);
		task.start();
	}

}
