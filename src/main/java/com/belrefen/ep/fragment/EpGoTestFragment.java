/*
 * Practice fragment that blocks paging until the current question is answered. onPageSel refreshes
 * the bottom view and shows the top-right view only when answerId is non-zero. setCanSroll, after
 * a delay, decides whether the outer pager may scroll and, for composite questions, whether the
 * inner item view may scroll as well. onpageTouchLeftOrRight lets a swipe through only when the
 * question is answered and no sub-question has answer type 5 or 0; otherwise it shows a toast.
 */
package com.belrefen.ep.fragment;

import android.view.View;

import com.belrefen.ep.model.EpQuestion;
import com.belrefen.ep.view.EpDoQuestionItemView;
import com.belrefen.gdstatistic.EventBox;
import com.garbenor.gdwx3.R;

public class EpGoTestFragment extends AbsDoQuestionFragment {

	@Override
	protected void init() {
		EventBox.getInstance().triggerEvent("1");
	}

	@Override
	protected void onPageSel(int position) {
		showBottomView();
		tvTopRight.setVisibility(epQuestion.getAnswerId() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void setCanSroll() {
		// Runs 120 ms later on the pager's queue, so it reads epQuestion and llShowGet as they are
		// at that moment.
		mViewPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (epQuestion.isCom()) { // 如果是综合题 判断小题是否已做

					boolean isSubQuestionHasHiddenAnswer = false;
					// The outer pager may scroll only if no sub-question has answer type 5 or 0;
					// an empty sonList leaves its setting unchanged.
					if (sonList.size() > 0) {
						for (int i = 0; i < sonList.size(); i++) {
							EpQuestion item = sonList.get(i);
							if (null != item &&
									(item.getAnswerType() == 5 || item.getAnswerType() == 0)) {
								isSubQuestionHasHiddenAnswer = true;
								break;
							}
						}

						if (!isSubQuestionHasHiddenAnswer) {
							mViewPager.canScroll(true);
						} else {
							mViewPager.canScroll(false);
						}
					}

					EpDoQuestionItemView itemView = (EpDoQuestionItemView) viewPagerAdapter.getPageView(mViewPager.getCurrentItem());
					if (null != itemView) {
						// The inner view scrolls only when the sub-question is answered and
						// llShowGet is not shown.
						if (sonQuestion.getAnswerId() != 0) {
							// llShowGet 显示时禁止滑动
							if (llShowGet.isShown()) {
								itemView.setCanSroll(false);
							} else {
								itemView.setCanSroll(true);
							}
						} else {
							itemView.setCanSroll(false);
						}

					}

				} else {

					// For a plain question, answerId 0 blocks paging, and so does a visible
					// llShowGet.
					if (epQuestion.getAnswerId() == 0) {
						mViewPager.canScroll(false);
					} else {
						// llShowGet 显示时禁止翻页
						if (llShowGet.isShown()) {
							mViewPager.canScroll(false);
						} else {
							mViewPager.canScroll(true);
						}
					}
				}
			}
		}, 120);

	}

	@Override
	public void onpageTouchLeftOrRight() {
		boolean isSubQuestionHasHiddenAnswer = false;
		// Same scan as in setCanSroll but run for every question; an empty sonList yields false.
		for (int i = 0; i < sonList.size(); i++) {
			EpQuestion item = sonList.get(i);
			if (null != item &&
					(item.getAnswerType() == 5 || item.getAnswerType() == 0)) {
				isSubQuestionHasHiddenAnswer = true;
				break;
			}
		}

		// For example, answerId 7 with sub-question types 1 and 2 passes the swipe on, while
		// answerId 0 shows the toast instead.
		if (epQuestion.getAnswerId() != 0 && !isSubQuestionHasHiddenAnswer) {
			super.onpageTouchLeftOrRight();
		} else {
			toast(R.string.ep_done_next);
		}
	}
}
