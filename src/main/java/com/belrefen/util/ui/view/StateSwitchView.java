/*
 * A checkable view with no button image and a transparent background, so only its state and any
 * text show. It is clickable, so taps toggle the checked state as in any CompoundButton.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * This is a switch looked view view without view, just provide state.
 *
 */
public final class StateSwitchView extends CompoundButton {

	public StateSwitchView(Context context) {
		super(context);

		init();
	}

	public StateSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private final void init() {
		setBackgroundColor(Color.TRANSPARENT);
		setGravity(Gravity.CENTER);
		setClickable(true);
		// Passing null removes the default check mark drawable.
		setButtonDrawable(null);
	}
}
