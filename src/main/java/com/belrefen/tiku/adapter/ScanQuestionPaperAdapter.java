/*
 * Pages questions for browsing in a ViewPager, reusing five ScanQuestionItem views in a ring keyed
 * by position modulo 5. Each instantiateItem call rebinds the slot's view to the new position and
 * reattaches it. destroyItem leaves views attached until their slot is reused.
 */
package com.belrefen.tiku.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.ScanQuestionItem;

import java.util.List;

/**
 * 管理ViewPager中View数量
 * 
 */
public class ScanQuestionPaperAdapter extends PagerAdapter {

	/** 试图缓存数为5个 */
	private static final int PAGE_COUNT = 5;

	private List<Question> questions;

	private View[] mSavedViews = new View[PAGE_COUNT];

	public ScanQuestionPaperAdapter(List<Question> questions) {
		this.questions = questions;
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
		// The slot's view may still be in the container from an earlier position, and detaching it
		// first lets addView accept it.
		if (null != mSavedViews[t].getParent()) {
			container.removeView(mSavedViews[t]);
		}
		container.addView(mSavedViews[t]);
		return mSavedViews[t];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}
	/**
	 * 解析ScanQuestionItem
	 * @param view
	 * @param container
	 * @param position
	 * @return
	 */
	public View getView(View view, ViewGroup container, int position) {
		ScanQuestionItem item;
		if (view == null) {
			view = View.inflate(container.getContext(),
					R.layout.tk_item_scan_question, null);
			item = (ScanQuestionItem) view;
			// init runs only once per slot, on first inflation, and later calls just rebind the
			// data.
			item.init();
		} else {
			item = (ScanQuestionItem) view;
		}
		Question question = questions.get(position);
		item.setData(question, position);
		return view;
	}
}
