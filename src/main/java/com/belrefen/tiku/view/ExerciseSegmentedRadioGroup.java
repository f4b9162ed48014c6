/*
 * Is a RadioGroup that lays its buttons out side by side. Both constructors set horizontal
 * orientation after the superclass has read any XML attributes.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 做题记录页顶部的分段选择（收藏、错题、历史），横向排列的RadioGroup
 */
public class ExerciseSegmentedRadioGroup extends RadioGroup {

	public ExerciseSegmentedRadioGroup(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ExerciseSegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
}
