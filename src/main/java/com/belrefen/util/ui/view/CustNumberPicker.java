package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * NumberPicker whose divider lines can take the app's theme colour.
 */
public class CustNumberPicker extends NumberPicker {

	public CustNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Paints the dividers in the theme colour. NumberPicker offers no setter for them, so its
	 * divider field is set; where the platform has no such field the dividers stay as they are.
	 */
	public void setNumberPickerDividerColor() {
		try {
			Field f = NumberPicker.class.getDeclaredField("mSelectionDivider");
			f.setAccessible(true);
			f.set(this, new ColorDrawable(getResources().getColor(com.garbenor.gdwx3.R.color.theme_color)));
			invalidate();
		} catch (NoSuchFieldException e) {
			// left as the platform draws them
		} catch (IllegalAccessException e) {
			// left as the platform draws them
		}
	}
}
