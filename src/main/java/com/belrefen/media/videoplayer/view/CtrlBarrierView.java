/*
 * A BarrierView that, once built from XML, fixes its two colors to black and one set opaque shade.
 */
package com.belrefen.media.videoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.belrefen.util.ui.view.BarrierView;

/**
 * @function:屏障View
 */
public final class CtrlBarrierView extends BarrierView {

	public CtrlBarrierView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		setColors(Color.BLACK, 0xff575961);
	}

}
