/*
 * Reuses page views for a ViewPager by keeping only five of them in a ring indexed by position
 * modulo COUNT_PAGE, so positions 2, 7 and 12 all share slot 2. instantiateItem asks the
 * subclass's getView to fill or rebuild the slot's view. Subclasses must supply getView and the
 * listener's onPageSelected.
 */
package com.belrefen.util.framework.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/****************************************************
 * 继承此类的Adapter，只缓存5个view，按 position % COUNT_PAGE 复用。
 ***************************************************/

public abstract class AbsPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	protected final static int COUNT_PAGE = 5;
	/**
	 * Empty until each slot's first instantiateItem; that view is handed back to getView as
	 * oldView on later reuse.
	 */
	protected View[] views = new View[COUNT_PAGE]; 
	
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity comparison is
		// enough.
		return (view == object);
	}

	//不能默认值，需要重写。
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
	}
	
	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public final int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so all
		// visible pages are instantiated again.
		return POSITION_NONE;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return String.valueOf(position);
	}
	
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		int pos = position % COUNT_PAGE;
		// The first call for a slot passes null as oldView.
		views[pos] = getView(container.getContext(), views[pos], position);
		// detach the reused view before adding it again
		if(views[pos].getParent()!=null){
			container.removeView(views[pos]);
		}
		container.addView(views[pos]);
		return views[pos];
	}

	/** get item view. */
	protected abstract View getView(Context context, View oldView,
			int position);

}
