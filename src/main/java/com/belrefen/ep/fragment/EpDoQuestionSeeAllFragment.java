/*
 * Question pager fragment whose buttons, title and answer visibility depend on the mode held in
 * `type` (23, 24, 25 or 26). setTitleData sets the title and, for modes 23, 24 and 26, switches
 * answer display on in the shared EpTikuControl. onPageSel updates the next button and feedback
 * rows on each page change, while jump only holds back mode 25 before answers are visible. submit
 * sends an EpSubMyExamReq under task code 15, and onTaskBack opens the report when it succeeds.
 * onClose switches answer display off again.
 */
package com.belrefen.ep.fragment;

import android.view.View;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.MyCourse;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.task.EpSubMyExamReq;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class EpDoQuestionSeeAllFragment extends AbsDoQuestionFragment {

	private EpSubMyExamReq subMyExamReq;
	private MyCourse course;

	@Override
	protected void init() {
		// Read once here; submit later needs this course to be non-null for its id.
		course = CourseCenterControl.mine().viewCourse;
		btnNext.setOnClickListener(this);
	}

	@Override
	protected void onPageSel(int position) {
		// In modes 23, 24 and 26 the next button hides on the last page: with 5 items, position 4
		// gives 4 + 1 == 5, so it is GONE.
		switch (type) {
		case 23:
		case 24:
			if (itemList.size() == position + 1) {
				btnNext.setVisibility(View.GONE);
			} else {
				btnNext.setVisibility(View.VISIBLE);
			}
			btnSub.setVisibility(View.GONE);
			break;
		case 25:
			// Mode 25 hands off to showReadyKnow, which checks currentIndex rather than the
			// position passed in.
			showReadyKnow();
			break;
		case 26:
			if (itemList.size() == position + 1) {
				btnNext.setVisibility(View.GONE);
			} else {
				btnNext.setVisibility(View.VISIBLE);
			}
			showUnderstand();
			break;
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_next_question:
			jump();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * 转到下一页
	 * 
	 * */
	@Override
	protected void jump() {

		// Only mode 25 can hold back forward movement; every other mode always uses the base jump.
		if (type != 25) {
			super.jump();
			return;
		}

		// 答案已经拿到 ，直接下一页
		if (tikuControl.getCanShowAnswer()) {
			super.jump();
			return;
		}

		// While answers are hidden, question types 2 and 7 never advance from here.
		if (epQuestion.getType() == 2 || epQuestion.getType() == 7) {
			return;
		}
		// 是否答了
		boolean isEmpty = TextUtil.isEmpty(itemList.get(mViewPager.getCurrentItem()).getUserAnswer());

		// 如果不是最后一页 并且已经答了
		if (mViewPager.getCurrentItem() < itemList.size() - 1 && !isEmpty) {
			// Moves on only when the page is not the last and has a non-empty user answer;
			// otherwise it does nothing and gives no message.
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
		}
	}

	// 选中“没看懂”按钮
	private void showUnderstand() {
		llShowGet.setVisibility(View.VISIBLE);
		llShowNext.setVisibility(View.GONE);
		btnICannotGot.setSelected(true);
		btnICannotGot.setBackgroundResource(R.drawable.shap_epbg_green);
		LayoutBuilder.setButtonDrawable(getActivity(), btnICannotGot, 0, R.drawable.ic_i_can_not_get);
	}

	// 显示已经看懂了
	private void showReadyKnow() {
		if (tikuControl.getCanShowAnswer()) {
			// A correct answer shows the next row; a wrong one shows the selected "got it" button
			// only when the answer type is 0.
			if (epQuestion.getUserAnswer().equals(epQuestion.getYanswer())) {
				// 是否答对了
				llShowGet.setVisibility(View.GONE);
				llShowNext.setVisibility(View.VISIBLE);
			} else {
				if (epQuestion.getAnswerType() == 0) {
					llShowGet.setVisibility(View.VISIBLE);
					llShowNext.setVisibility(View.GONE);
					btnIGot.setSelected(true);
					btnIGot.setBackgroundResource(R.drawable.shap_epbg_green);
					LayoutBuilder.setButtonDrawable(getActivity(), btnIGot, 0, R.drawable.ic_i_got_choosed);
				} else {
					llShowGet.setVisibility(View.GONE);
					llShowNext.setVisibility(View.VISIBLE);
				}
			}
			// 最后一页的时候 就不显示下一题按钮啦
			if (itemList.size() == currentIndex + 1) {
				btnNext.setVisibility(View.GONE);
			} else {
				btnNext.setVisibility(View.VISIBLE);
			}
		} else {
			// Before answers can be shown, both feedback rows stay hidden.
			llShowNext.setVisibility(View.GONE);
			llShowGet.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setTitleData() {
		switch (type) {
		case 23:
			// Modes 23, 24 and 26 turn answer display on here, whereas mode 25 only reads the flag
			// to choose its title.
			EpTikuControl.me().setCanShowAnswer(true);
			initTitle(false, R.string.ep_one_pass, 8, R.string.text_answer_questions);
			break;
		case 24:
			EpTikuControl.me().setCanShowAnswer(true);
			initTitle(false, R.string.ep_redo_right, 8, R.string.text_answer_questions);
			break;
		case 25:
			if (tikuControl.getCanShowAnswer()) {// 如果已经查看答案
				initTitle(false, R.string.ep_i_see, 8, R.string.text_answer_questions);
			} else {
				initTitle(false, R.string.ep_i_see, 8, R.string.ep_chapter_card);
			}
			break;
		case 26:
			EpTikuControl.me().setCanShowAnswer(true);
			initTitle(false, R.string.ep_not_understand, 8, R.string.text_answer_questions);
			break;
		}
	}

	@Override
	protected void setCanSroll() {
		mViewPager.canScroll(true);
	}

	@Override
	protected void submit() {
		super.submit();
		// Task code 15 is what onTaskBack matches to recognise this request's reply.
		subMyExamReq = new EpSubMyExamReq(this, (short) 15, getActivity(), course.getId(),
				getResult(), tikuControl.getAnswerIdsCode());
		subMyExamReq.start();
	}

	@Override
	protected void showBottomView() {
	}

	@Override
	public void onTaskBack(short taskCode) {
		super.onTaskBack(taskCode);
		switch (taskCode) {
		case 15:
			// Only resultCode 1 opens the report and closes this fragment; any other result leaves
			// it open.
			if (null != subMyExamReq && subMyExamReq.resultCode == 1) {
				tikuControl.startMyExamReportFm(subMyExamReq.report);
				finishSelf();
			}
			break;
		}
	}

	@Override
	public void onClose() {
		// Clears the flag that setTitleData may have set on the shared control.
		tikuControl.setCanShowAnswer(false);
	}

}
