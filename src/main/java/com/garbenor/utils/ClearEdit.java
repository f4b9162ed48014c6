/*
 * Adds a clear button to the RelativeLayout that holds the field and wires three listeners. A
 * click empties the EditText; text and focus changes show the button only while the field has
 * focus and holds text. The layout rules pin the button to the right edge, centered vertically,
 * which is why the holder must be a RelativeLayout.
 */
package com.garbenor.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Puts a clear button at the right end of the RelativeLayout that holds an EditText. The button
 * shows while the field has focus and text, and empties the field when tapped.
 */
public class ClearEdit {

	public static void setEditClear(Context c, RelativeLayout layout, final EditText et) {
		final ImageView clear = new ImageView(c);
		clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		// 24 dp in pixels: at density 3 the button is 72 px square.
		int size = (int) (24 * c.getResources().getDisplayMetrics().density);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.addView(clear, lp);
		// Starts hidden even if the field already holds text; it appears on the next text or focus
		// change.
		clear.setVisibility(View.GONE);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text fires afterTextChanged, which hides the button again.
				et.setText("");
			}
		});
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Focus is checked too, so text set from code while the field is unfocused does
				// not show the button.
				clear.setVisibility(et.hasFocus() && s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		// setOnFocusChangeListener replaces any focus listener the field already had.
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				clear.setVisibility(hasFocus && et.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
