package com.garbenor.gdwx.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager that animates the change of page with a transition effect. The adapter tells it which
 * object stands at which position (setObjectForPosition), so a page's view can be found again by
 * its position.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Accordion
	}

	private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		if (effect == TransitionEffect.Accordion) {
			// pages fold in from the edge they leave by, like the bellows of an accordion
			setPageTransformer(false, new PageTransformer() {
				@Override
				public void transformPage(View page, float position) {
					if (position <= -1 || position >= 1) {
						page.setScaleX(1);
						return;
					}
					page.setPivotX(position < 0 ? 0 : page.getWidth());
					page.setScaleX(1 - Math.abs(position));
				}
			});
		} else {
			setPageTransformer(false, null);
		}
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	/** The view of the object at position (its OutlineContainer when it has one), or null. */
	public View findViewFromObject(int position) {
		Object o = mObjs.get(position);
		if (o == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (getAdapter().isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}
}
