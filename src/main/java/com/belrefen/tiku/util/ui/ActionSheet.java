/*
 * Shows a dialog fragment anchored at the bottom of the screen, with its buttons built in code. A
 * Builder fills the fields of one sheet, and show() adds it under the tag "actionSheet". A tap on
 * a title clears mCancelled, calls onOtherButtonClick and then dismisses, so the listener's
 * onDismiss comes after the click report and carries the flag.
 */
package com.belrefen.tiku.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Sheet of buttons at the bottom of the screen: one button a title, then a cancel button. A tap on
 * a title tells the listener its index; closing the sheet tells onDismiss whether it was cancelled.
 */
public class ActionSheet extends DialogFragment {

	/**
	 * Receives the tapped title's index, and on every dismissal whether no title was tapped.
	 */
	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	private String mCancelTitle;
	private String[] mOtherTitles;
	private boolean mCancelableOnTouchOutside;
	private ActionSheetListener mListener;
	/** Stays true unless a title was tapped. */
	private boolean mCancelled = true;

	/**
	 * Returns a Builder around a new sheet; nothing is shown until Builder.show().
	 */
	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context ctx = getActivity();
		// Sizes are given in dp and scaled by density: 8dp padding at density 2 is 16px.
		float density = ctx.getResources().getDisplayMetrics().density;
		int pad = (int) (8 * density);
		LinearLayout panel = new LinearLayout(ctx);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(pad, pad, pad, pad);
		if (mOtherTitles != null) {
			for (int i = 0; i < mOtherTitles.length; i++) {
				// Copied into a final local so that each click listener reports its own position.
				final int index = i;
				Button b = addButton(panel, mOtherTitles[i], density);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCancelled = false;
						if (mListener != null) {
							mListener.onOtherButtonClick(ActionSheet.this, index);
						}
						dismiss();
					}
				});
			}
		}
		// Without a cancel title no cancel button is added. The cancel button dismisses without
		// touching mCancelled, so onDismiss reports a cancel.
		if (mCancelTitle != null) {
			Button cancel = addButton(panel, mCancelTitle, density);
			((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = pad;
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		Dialog dialog = new Dialog(ctx);
		// The window gets no title bar, a transparent background so only the panel shows, and
		// bottom gravity at full width so the panel sits at the foot of the screen.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(panel);
		dialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
		Window w = dialog.getWindow();
		if (w != null) {
			w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			w.setGravity(Gravity.BOTTOM);
			w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return dialog;
	}

	private static Button addButton(LinearLayout panel, String title, float density) {
		Button b = new Button(panel.getContext());
		b.setText(title);
		b.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
		// Each button is 48dp tall at full width, with a one-pixel gap below it.
		lp.bottomMargin = 1;
		panel.addView(b, lp);
		return b;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs for every way the dialog closes, including back and outside touches, and those
		// leave mCancelled true.
		super.onDismiss(dialog);
		if (mListener != null) {
			mListener.onDismiss(this, mCancelled);
		}
	}

	public static class Builder {
		private final FragmentManager mFragmentManager;
		/**
		 * The setters write straight into this sheet, which show() then returns.
		 */
		private final ActionSheet mSheet = new ActionSheet();

		Builder(FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mSheet.mCancelTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mSheet.mOtherTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mSheet.mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mSheet.mListener = listener;
			return this;
		}

		public ActionSheet show() {
			mSheet.show(mFragmentManager, "actionSheet");
			return mSheet;
		}
	}
}
