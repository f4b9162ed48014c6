package com.belrefen.media.pdf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shows a document one page at a time; the pages come from the adapter and are turned by a
 * sideways swipe.
 */
public class ReaderView extends ViewPager {

	/** Work done on each page view, see applyToChildren. */
	public static abstract class ViewMapper {
		abstract void applyToView(View view);
	}

	public ReaderView(Context context) {
		super(context);
	}

	/** Runs the mapper on every page view that exists now. */
	public void applyToChildren(ViewMapper mapper) {
		for (int i = 0; i < getChildCount(); i++) {
			mapper.applyToView(getChildAt(i));
		}
	}

	public int getDisplayedViewIndex() {
		return getCurrentItem();
	}

	public void setDisplayedViewIndex(int i) {
		setCurrentItem(i, false);
	}
}
