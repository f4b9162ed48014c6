package com.belrefen.util.framework.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a fixed list of views, one page a view.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private final List<View> views;

	/** Page titles by index; without them a page has no title. */
	private String[] mTitles;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	public void setmTitles(String[] titles) {
		mTitles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles != null && position < mTitles.length ? mTitles[position] : null;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		// a page the pager let go of is still in it (see destroyItem)
		if (v.getParent() != container) {
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);
		}
		// the pager lays out only the pages it holds: one that changed while let go of waits for this
		v.requestLayout();
		return v;
	}

	/**
	 * Keeps the page in the container: a page's list put back in its window ignores taps until its next layout.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
