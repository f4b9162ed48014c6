/*
 * Supplies a ViewPager with question pages while reusing at most five DoQuestionItemView instances
 * in a fixed ring. instantiateItem maps each position to a slot by position modulo 5, then rebinds
 * that slot's view through getView with the event listener, answer flag, child flag and question.
 * It then reattaches the view to the container. destroyItem leaves views attached, so a view only
 * moves when its slot is reused.
 */
package com.belrefen.tiku.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.DoQuestionItemView;
import com.belrefen.util.ui.adapter.IUIEventExamListener;

import java.util.List;

/**
 * 管理ViewPager中View数量
 * 
 */
public class QuestionPaperAdapter extends PagerAdapter {

	/** 试图缓存数为5个 */
	private static final int PAGE_COUNT = 5;

	private List<Question> questions;
	private IUIEventExamListener mEventListener;
	private int childrenCount;
	private boolean canShowAnswer = true;
	private boolean isChild;

	/**
	 * Slot t holds the view last bound for a position p with p % 5 == t, so positions 2, 7 and 12
	 * all share slot 2.
	 */
	private View[] mSavedViews = new View[PAGE_COUNT];

	public QuestionPaperAdapter(List<Question> questions, IUIEventExamListener eventListener, boolean canShowAnswer, boolean isChild) {
		this.questions = questions;
		// The list size is read once here and passed to every item in setData, while getCount
		// reads the live size instead.
		this.childrenCount = this.questions == null ? 0 : this.questions.size();
		this.mEventListener = eventListener;
		this.canShowAnswer = canShowAnswer;
		this.isChild = isChild;
	}

	@Override
	public int getCount() {
		return questions == null ? 0 : questions.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int t = position % PAGE_COUNT;
		// 获取自身的view
		mSavedViews[t] = getView(mSavedViews[t], container, position);
		// A reused view may still be attached from its earlier position. Detaching it first keeps
		// addView from rejecting a view that already has a parent.
		if (null != mSavedViews[t].getParent()) {
			container.removeView(mSavedViews[t]);
		}
		container.addView(mSavedViews[t]);
		return mSavedViews[t];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	public View getView(View view, ViewGroup container, int position) {
		DoQuestionItemView item;
		if (view == null) {
			view = View.inflate(container.getContext(),
					R.layout.tk_item_do_question, null);
			item = (DoQuestionItemView) view;
			item.init();
		} else {
			item = (DoQuestionItemView) view;
		}

		item.setUIEventListener(mEventListener);
		item.setCanShowAnswer(canShowAnswer);
		item.setIsChild(isChild);
		Question question = questions.get(position);
		item.setData(question, position, childrenCount);
		return view;
	}
}
