package com.garbenor.gdwx.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame a JazzyViewPager page may be wrapped in; the page is its first child.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
