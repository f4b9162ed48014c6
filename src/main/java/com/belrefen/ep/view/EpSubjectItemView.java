/*
 * Renders one subjective exam question in one of two modes: a single question inside a scroll
 * view, or a composite question with a resizable stem above a pager of sub-questions. init() must
 * run after inflation and before setData(), because it binds every view and creates sonList, and
 * setData() picks the mode from isCom(). Clicks, page changes and pager events are turned into
 * short event codes sent to mEventListener. sQuestion, sonList, sonCurrentIndex and sonQuestion
 * are shared between the page-change handling and the update() callback that the pager drives.
 */
package com.belrefen.ep.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrefen.course.view.FlowLayout;
import com.belrefen.ep.adapter.EpPointControl;
import com.belrefen.ep.adapter.EpSubjectQuestionAdapter;
import com.belrefen.ep.model.EpKnowledge;
import com.belrefen.ep.model.EpSubjectQuestion;
import com.belrefen.ep.widget.EpSonViewPager;
import com.belrefen.faq.adapter.ImgAskAdapter;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.tiku.view.MyGridView;
import com.belrefen.tiku.widget.DragView;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ToastManager;
import com.belrefen.util.ui.InnerWebView;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.belrefen.utils.GdwxUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.EpiphanyCourseActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public class EpSubjectItemView extends FrameLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener,
		ViewPager.OnPageChangeListener, IUIEventExamListener {
	private TextView tvAboutPoint;
	private LinearLayout llPhotoView;
	private ImageView ivVideoAnalysis;
	private ImageView ivUserphoto;
	// 复合题布局
	private RelativeLayout compositeLayout;
	// 复合题题干布局
	private LinearLayout stemLayout;
	private InnerWebView compositeWebView;
	private EpSonViewPager sonViewPager;

	private List<EpSubjectQuestion> sonList;
	/**
	 * Rebuilt on every showComposite() call with the current sub-questions and listener.
	 */
	public EpSubjectQuestionAdapter subjectQuestionAdapter;

	/**
	 * Gates onItemClick: the image viewer opens only while this is false, and submitting an answer
	 * sets it false.
	 */
	private boolean isEdit;
	private InnerWebView titleWebView;
	private InnerWebView analysisWebView;
	private ScrollView scrollView;
	private LinearLayout userTextLayout;
	/**
	 * Layout params of the stem captured when a drag starts; every onDrag builds its new height
	 * from this snapshot rather than from the previous drag step.
	 */
	private RelativeLayout.LayoutParams mLayoutParams;
	/**
	 * Zero-based index of the visible sub-question page; showLeftTitle displays it plus one.
	 */
	public int sonCurrentIndex;

	/**
	 * Bundle keys under which this view hands the question, or an image URL, to
	 * EpiphanyCourseActivity.
	 */
	public final static String EP_SUBJECTIVE_IMAGEITEM = "EP_SUBJECTIVE_IMAGEITEM";
	public final static String EP_SUBJECTIVE_IMAGEITEMS = "EP_SUBJECTIVE_IMAGEITEMS";
	public final static String EP_SUBJECTIVE_ANA_IMAGEITEMS = "EP_SUBJECTIVE_ANA_IMAGEITEMS";

	private LinearLayout answerLayout;
	private FlowLayout flKnowledge;
	private TextView tvType;
	private TextView userText;
	private EditText etAnswer;
	private ImgAskAdapter adapter;
	private MyGridView answerGridView;
	private EpSubjectQuestion sQuestion;
	private EpSubjectQuestion sonQuestion;

	/**
	 * Call setUIEventListener before setData: showComposite passes this listener into the
	 * sub-question adapter when it builds it, so a later change does not reach the adapter.
	 */
	private IUIEventExamListener mEventListener;

	private LinearLayout llQuestionType;
	private TextView tvPosition;
	private DragView mDragView;

	public EpSubjectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUIEventListener(IUIEventExamListener l) {
		mEventListener = l;
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		// 公共控件
		scrollView = findViewById(R.id.ep_along_layout);
		titleWebView = findViewById(R.id.ep_question_item_webview);
		analysisWebView = findViewById(R.id.ep_question_analysis_webview);
		userTextLayout = findViewById(R.id.ll_user_text);

		answerLayout = findViewById(R.id.ll_analysis);
		userText = findViewById(R.id.ep_user_answer);
		etAnswer = findViewById(R.id.et_answer);
		// Lets onTouch stop the outer scroll view from taking drags that should scroll the answer
		// box.
		etAnswer.setOnTouchListener(this);
		findViewById(R.id.iv_take_photo).setOnClickListener(this);
		findViewById(R.id.iv_get_photo).setOnClickListener(this);
		findViewById(R.id.btn_get_answer).setOnClickListener(this);

		flKnowledge = findViewById(R.id.flow_knowledge);
		tvAboutPoint = findViewById(R.id.tv_about_point);
		llPhotoView = findViewById(R.id.ll_photo_view);

		ivVideoAnalysis = findViewById(R.id.iv_video_analysis);
		ivVideoAnalysis.setOnClickListener(this);

		ivUserphoto = findViewById(R.id.iv_user_photo);
		ivUserphoto.setOnClickListener(this);

		// 复合题
		compositeLayout = findViewById(R.id.ep_composite_layout);
		stemLayout = findViewById(R.id.ep_question_composite_layout);
		compositeWebView = findViewById(R.id.ep_question_composite_webview);
		sonViewPager = findViewById(R.id.ep_sons_viewpager);
		sonViewPager.addOnPageChangeListener(this);
		mDragView = findViewById(R.id.ep_show_pull_btn);
		mDragView.initEdge(this);

		llQuestionType = findViewById(R.id.ll_item_tag);
		tvPosition = findViewById(R.id.tv_position);
		tvType = findViewById(R.id.tv_type);
		// Created only here, so calling setData before init would dereference a null list in
		// showComposite.
		sonList = new ArrayList<>();
	}

	public void setData(EpSubjectQuestion q) {
		sQuestion = q;
		if (sQuestion.isCom()) {
			showComposite();
		} else {
			// The grid and its adapter exist only for non-composite questions; updatePhotoView
			// depends on both, so it may only be called after setData on such a question.
			adapter = new ImgAskAdapter(q.getImgList(), getContext(),
					R.layout.ep_item_checked_img);
			answerGridView = findViewById(R.id.send_img_list);
			answerGridView.setOnItemClickListener(this);
			answerGridView.setAdapter(adapter);
			showAlong();
		}
	}

	/**
	 * 显示复合题
	 */
	private void showComposite() {
		scrollView.setVisibility(GONE);
		llQuestionType.setVisibility(VISIBLE);
		compositeLayout.setVisibility(VISIBLE);
		// With no stem URL nothing further is set up: no pager adapter, drag listener or position
		// text.
		if (!TextUtil.isEmpty(sQuestion.getiUrl())) {
			compositeWebView.loadUrl(sQuestion.getiUrl());
			// sonList is refilled from the current question, so it matches the sub-questions given
			// to the adapter below. onPageSelected reads sonList by page position.
			sonList.clear();
			// Both sonList and the adapter take getSubSons(), so page positions index the same
			// sub-questions.
			sonList.addAll(sQuestion.getSubSons());

			subjectQuestionAdapter = new EpSubjectQuestionAdapter(
					sQuestion.getSubSons(), mEventListener, false);
			sonViewPager.setAdapter(subjectQuestionAdapter);
			sonViewPager.setIUIEventListener(this);
			mDragView.setOnDragListener(new DragListener());
			showLeftTitle();
			// Runs the first-page setup directly, so currentDisplaySonIndex, the position text,
			// the type label and the scroll lock match page 0 without waiting for a page-change
			// event.
			onPageSelected(0);
		}
	}

	/**
	 * 显示简答题
	 */
	public void showAlong() {
		scrollView.setVisibility(VISIBLE);
		llQuestionType.setVisibility(GONE);
		compositeLayout.setVisibility(GONE);
		if (!TextUtil.isEmpty(sQuestion.getiUrl())) {
			titleWebView.loadUrl(sQuestion.getiUrl());
			setSubjectVsb();
		}
	}

	/**
	 * Type 4 shows the blank-filling label; every other value, including unknown ones, shows the
	 * short-answer label.
	 */
	public void changeItemType(int type) {
		switch (type) {
			case 4:
				tvType.setText(getResources().getString(R.string.ep_question_type_blank));
				break;

			default:
				tvType.setText(getResources().getString(R.string.ep_question_type_simple));
				break;
		}
	}

	/**
	 * Counts getSons(), not the getSubSons() list the pager shows; for example, index 2 with five
	 * sons gives "3 / 5".
	 */
	private void showLeftTitle() {
		String info = (sonCurrentIndex + 1) + " / "
				+ sQuestion.getSons().size();
		tvPosition.setText(info);
	}

	/**
	 * Three cases: an answered question (istrue 4) uses the user's own answer fields, a handed-in
	 * analysis uses the analysis copies, and otherwise only the input area is shown.
	 */
	private void setSubjectVsb() {

		if (sQuestion.getIstrue() == 4) {
			visibleControl();
			updateImage(sQuestion.getUserAnswerImages());
			userText.setText(sQuestion.getUserAnswer());
		} else if (sQuestion.getAnalysis() != null
				&& sQuestion.getAnalysis().getIsHand()) {
			visibleControl();
			updateImage(sQuestion.getAnalysis().getUserImage());
			userText.setText(sQuestion.getAnalysis().getUserAnswer());
		} else {
			answerLayout.setVisibility(GONE);
			analysisWebView.setVisibility(GONE);
			userTextLayout.setVisibility(VISIBLE);
		}

	}

	/**
	 * Shows the analysis page, the video button (only when a chapter list is present), the
	 * knowledge chips and the answer section, and hides the input area.
	 */
	private void visibleControl() {
		if (!TextUtils.isEmpty(sQuestion.getaUrl())) {
			analysisWebView.loadUrl(sQuestion.getaUrl());
		}
		if (sQuestion.getChList() != null && sQuestion.getChList().size() > 0) {
			ivVideoAnalysis.setVisibility(VISIBLE);
		} else {
			ivVideoAnalysis.setVisibility(GONE);
		}
		setTab();
		userTextLayout.setVisibility(GONE);
		analysisWebView.setVisibility(VISIBLE);
		answerLayout.setVisibility(VISIBLE);
	}

	/**
	 * 点击事件
	 */
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
			// Knowledge chips built in setTab carry their EpKnowledge as the tag; it is stored on
			// the shared EpPointControl instance before the event so the listener can read it.
			case R.id.gen_text:
				EpKnowledge knowledge = (EpKnowledge) v.getTag();
				EpPointControl pointControl =  EpPointControl.me();
				if (knowledge != null) {
					pointControl.knowledge = knowledge;
					mEventListener.update((short) 1365);
				}
				break;
			case R.id.iv_video_analysis:
				// Plays the whole chapter list, starting at its first entry.
				if (sQuestion.getChList() != null &&
						sQuestion.getChList().size() > 0)
				{
					VideoCtrl vcl = VideoCtrl.getVideoInfo();
					vcl.setContext(getContext());
					vcl.play(sQuestion.getChList(), sQuestion.getChList().get(0));
				}
                break;

		case R.id.iv_take_photo:
			if (null != mEventListener) {
				mEventListener
						.update((short) 565);
			}
			break;
		case R.id.iv_get_photo:
			Bundle mBundle = new Bundle();
			mBundle.putSerializable(EP_SUBJECTIVE_IMAGEITEMS, sQuestion);
			EpiphanyCourseActivity.startMe(getContext(),
					EpiphanyCourseActivity.FM_EP_SUBJECT_IMAGE_LIST, mBundle);
			break;
		case R.id.btn_get_answer:
			// Empty text shows a toast and sends nothing; the event code depends on whether this
			// question is a sub-question, and the text is saved into the question only when a
			// listener exists.
			if (!TextUtil.isEmpty(etAnswer.getEditableText().toString())) {
				if (null != mEventListener) {
					if (sQuestion.isSon()) {
						mEventListener
								.update((short) 1911);
					} else {
						mEventListener
								.update((short) 546);
					}
					sQuestion.setContent(etAnswer.getEditableText().toString());
				}
				isEdit = false;
			} else {
				GdwxUtils.getToastManger(getContext()).show(
						R.string.hint_content_null);

			}
			break;

		case R.id.iv_user_photo:
			Bundle bundle = new Bundle();
			String url;
			// Prefers the analysis's user image and falls back to the answer images when that is
			// empty.
			if (!TextUtil.isEmpty(sQuestion.getAnalysis().getUserImage())) {
				url = sQuestion.getAnalysis().getUserImage();
			} else {
				url = sQuestion.getUserAnswerImages();
			}
			bundle.putSerializable(EP_SUBJECTIVE_ANA_IMAGEITEMS, url);
			EpiphanyCourseActivity.startMe(getContext(),
					EpiphanyCourseActivity.FM_EP_SUBJECT_IMAGE, bundle);
			break;
		}
	}

	/**
	 * Rebuilds the knowledge chips from scratch on each call. Entries with empty names are
	 * skipped, yet the "related points" label still shows whenever the list is non-empty.
	 */
	private void setTab() {
		List<EpKnowledge> knowledgeList = sQuestion.getKnowledgeList();
		if (flKnowledge.getChildCount() != 0) {
			flKnowledge.removeAllViews();
		}
		if (knowledgeList != null && knowledgeList.size() > 0) {
			tvAboutPoint.setVisibility(VISIBLE);
			EpKnowledge knowledge;
			for (int i = 0; i < knowledgeList.size(); i++) {
				knowledge = knowledgeList.get(i);

				if (!TextUtil.isEmpty(knowledge.getName())) {
					TextView tv = new TextView(getContext());
					tv.setText(knowledge.getName());
					tv.setTextSize(14);
					tv.setTag(knowledge);
					tv.setOnClickListener(this);
					tv.setGravity(Gravity.CENTER);
					tv.setSingleLine(true);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					tv.setPadding(20, 12, 20, 12);
					// The shared id routes chip clicks to the knowledge case in onClick.
					tv.setId(R.id.gen_text);
					tv.setBackgroundResource(R.drawable.selector_ep_title_item);
					tv.setTextColor(getContext().getResources().getColor(
							R.color.gen_ep_main));
					LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					layout.setMargins(0, 30, 40, 0);
					tv.setLayoutParams(layout);
					flKnowledge.addView(tv);
				}

			}

		} else {
			tvAboutPoint.setVisibility(GONE);
		}

	}

	@SensorsDataInstrumented
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		// Opens the image list at the tapped position, passing the whole question and the target
		// screen code 40.
		if (!isEdit) {
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable(EP_SUBJECTIVE_IMAGEITEMS, sQuestion);
			intent.putExtra("position", position);
			intent.putExtras(mBundle);
			intent.putExtra("TO",
					(short) 40);
			GdwxUtils.startAty(getContext(), EpiphanyCourseActivity.class,
					intent);
		}
	}

	public void updatePhotoView() {
		// With at least one picked image the grid replaces the empty-photo placeholder; the
		// adapter is notified either way so it redraws the current list.
		if (this.sQuestion.getImgList().size() >= 1) {
			llPhotoView.setVisibility(GONE);
			answerGridView.setVisibility(VISIBLE);
		} else {
			llPhotoView.setVisibility(VISIBLE);
			answerGridView.setVisibility(GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.et_answer:
			// While the answer box has hidden content, the parent is told not to intercept until
			// the finger lifts. Returning false still lets the EditText handle the event itself.
			if (canVerticalScroll(etAnswer)) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * EditText竖直方向是否可以滚动
	 * 
	 * @param editText
	 *            需要判断的EditText
	 * @return true：可以滚动 false：不可以滚动
	 */
	private boolean canVerticalScroll(EditText editText) {
		// 滚动的距离
		int scrollY = editText.getScrollY();
		// 控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		// 控件实际显示的高度
		int scrollExtent = editText.getHeight()
				- editText.getCompoundPaddingTop()
				- editText.getCompoundPaddingBottom();
		// 控件内容总高度与实际显示高度的差值
		int scrollDifference = scrollRange - scrollExtent;

		// Identical content and visible heights mean there is nothing to scroll.
		if (scrollDifference == 0) {
			return false;
		}

		// Example: content 500 and visible 300 give 200, and scrollY 0 passes since 0 < 199;
		// content 100 and visible 300 give -200, and scrollY 0 fails both tests.
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	/**
	 * An empty URL leaves the photo's visibility as it already was.
	 */
	public void updateImage(String url) {
		if (!TextUtil.isEmpty(url)) {
			ivUserphoto.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(url,ivUserphoto);
		}
	}

	/**
	 * Resizes the composite stem while the drag handle moves.
	 */
	class DragListener implements DragView.OnDragListener {
		@Override
		public void onStart(DragView dragView) {
			mLayoutParams = (RelativeLayout.LayoutParams) stemLayout
					.getLayoutParams();
		}

		@Override
		public void onDrag(DragView dragView, int offset) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					mLayoutParams.width, mLayoutParams.height);
			layoutParams.leftMargin = mLayoutParams.leftMargin;
			layoutParams.topMargin = mLayoutParams.topMargin;
			layoutParams.rightMargin = mLayoutParams.rightMargin;
			layoutParams.bottomMargin = mLayoutParams.bottomMargin;
			layoutParams.layoutAnimationParameters = mLayoutParams.layoutAnimationParameters;
			// New height = height at drag start + offset; for example, 400 with offset -50 gives
			// 350. The margins are copied so that only the height changes.
			layoutParams.height = mLayoutParams.height + offset;
			stemLayout.setLayoutParams(layoutParams);
		}

		@Override
		public void onStop(DragView dragView) {
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Records the page on the question, then refreshes the position text and type label only
		// when sub-questions exist.
		sQuestion.setCurrentDisplaySonIndex(position);
		sonCurrentIndex = position;
		if (sonList != null && sonList.size() > 0) {
			sonQuestion = sonList.get(position);
			showLeftTitle();
			changeItemType(sonQuestion.getType());
		}
		if (mEventListener != null) {
			mEventListener
					.update((short) 2457);
		}

		// Swiping stays enabled only when the current sub-question is answered (istrue 4) or
		// handed in; otherwise the pager is locked on it.
		if (sonQuestion != null && (sonQuestion.getIstrue() == 4
				|| sonQuestion.getAnalysis().getIsHand())) {
			setCanScroll(true);
		} else {
			setCanScroll(false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void update(short i, Object... obj) {
		switch (i) {
		case 1095:
			if (sonQuestion.getIstrue() == 4
					|| sonQuestion.getAnalysis().getIsHand()) {
				nextJumpSonQuestion();

			} else {
				new ToastManager(getContext()).show(R.string.ep_done_next);
			}
			break;
		case 1096:
			onpageTouchLeft();
			break;
		}
	}

	/**
	 * Applied 120 ms later on the pager's thread rather than immediately.
	 */
	public void setCanScroll(final boolean canScroll) {
		sonViewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				sonViewPager.canScroll(canScroll);
			}
		}, 120);
	}

	public void onpageTouchLeft() {
		int page = sonViewPager.getCurrentItem();
		// Does nothing on the first page.
		if (page > 0) {
			sonViewPager.setCurrentItem(page - 1);
		}
	}

	public void nextJumpSonQuestion() {
		if (sonViewPager.getCurrentItem() < sonList.size()) {
			// Targets the page after sonCurrentIndex, which onPageSelected keeps equal to the
			// current pager item.
			sonViewPager.setCurrentItem(sonCurrentIndex + 1);
		}
	}
}
