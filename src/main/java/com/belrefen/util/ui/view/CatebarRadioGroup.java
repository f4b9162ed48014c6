/*
 * Wraps three child radio buttons found by fixed ids and reports every click to a single listener.
 * The checked button is exposed as a 1-based index. init must run after the children exist,
 * because the constructor only allocates the array. Buttons that are missing are skipped
 * everywhere except setFocusIndex.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrefen.util.ui.adapter.IViewEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public final class CatebarRadioGroup extends RadioGroup implements View.OnClickListener {

	private RadioButton[] button;
	private int[] buttonId = { R.id.rb_1, R.id.rb_2, R.id.rb_3 };
	private IViewEventListener mListener;

	public CatebarRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		button = new RadioButton[buttonId.length];
	}

	public final void init(String[] text, IViewEventListener lis) {
		RadioButton rb;
		for (int i = 0; i < button.length; i++) {
			button[i] = (RadioButton) findViewById(buttonId[i]);
			if (button[i] != null) {
				button[i].setOnClickListener(this);

				rb = button[i];
				if (text != null) {
					// text is indexed by button position, so it needs an entry for each button
					// found.
					rb.setText(text[i]);
				}
			}
		}

		mListener = lis;
	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if (mListener != null) {
			// Every button click is reported with the same fixed code, so the listener must call
			// getFocusIndex to learn which button was clicked.
			mListener.onUpdate(this, 1153);
		}
	}

	public final int getFocusIndex() {
		for (int i = 0; i < button.length; i++) {
			if (button[i] != null) {
				if (button[i].isChecked()) {
					return i + 1;
				}
			}
		}
		// Returns zero when nothing is checked or init has not run. For example, with the second
		// button checked the result is 2.
		return 0;
	}

	public final void setFocusIndex(int idx) {
		// Indices outside 1 to button.length are ignored.
		if (idx <= 0 || idx > button.length)
			return;
		button[idx - 1].setChecked(true);
	}
}
