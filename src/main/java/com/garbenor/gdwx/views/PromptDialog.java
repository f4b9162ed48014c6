/*
 * Dialog whose whole content is one TextView built in onCreate: centered white text with 16 dp
 * padding on a rounded, mostly opaque black box. The message is fixed when the dialog is
 * constructed.
 */
package com.garbenor.gdwx.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * A short message in a dark rounded box without buttons; the caller closes it.
 */
public class PromptDialog extends Dialog {

	private final String promptInfo;

	public PromptDialog(Context context, String promptInfo) {
		super(context);
		this.promptInfo = promptInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = getContext().getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);
		TextView tv = new TextView(getContext());
		tv.setText(promptInfo);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		// Alpha 0xCC is 204 of 255, about 80% opaque.
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * density);
		tv.setBackground(bg);
		setContentView(tv);
		// An empty GradientDrawable replaces the window's default background, so only the rounded
		// box shows.
		getWindow().setBackgroundDrawable(new GradientDrawable());
	}
}
