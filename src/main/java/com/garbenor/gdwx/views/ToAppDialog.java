/*
 * Shows a two-button confirmation dialog from the dialog layout, with an optional title and button
 * labels and its own OnConfirmClickListener interface. The constructor stores the values and
 * onCreate applies them to the views. Confirm calls the listener, if one is set, and dismisses;
 * cancel only dismisses.
 */
package com.garbenor.gdwx.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garbenor.gdwx3.R;

public class ToAppDialog extends Dialog {
	Context context;
	private OnConfirmClickListener onConfirmClickListener;
	private String cancleStr;
	private String title;
	private String okStr;
	boolean isShowCancelBtn;
	private Button dialog_button_ok;
	/**
	 * Public so callers can reach the cancel button, but it stays null until onCreate has run.
	 */
	public Button dialog_button_cancel;
	private TextView mTvTitle;

	/**
	 * Sets no labels, title or listener and leaves isShowCancelBtn false, so only the OK button,
	 * with its layout text, is shown.
	 */
	public ToAppDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ToAppDialog(Context context, int theme, OnConfirmClickListener onListener,
			String okStr, String cancleStr, String title, boolean isShowCancelBtn) {
		super(context, theme);
		this.context=context;
		this.onConfirmClickListener = onListener;
		this.cancleStr = cancleStr;
		this.title = title;
		this.okStr = okStr;
		this.isShowCancelBtn = isShowCancelBtn;

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		dialog_button_ok = (Button) findViewById(R.id.dialog_button_ok);
		dialog_button_ok.setOnClickListener(confirmClickListener);
		if (okStr != null) {
			dialog_button_ok.setText(okStr);
		}
		dialog_button_cancel = (Button) findViewById(R.id.dialog_button_cancel);
		dialog_button_cancel.setOnClickListener(cancleClickListener);
		mTvTitle=(TextView)findViewById(R.id.mTvTitleDia);
		// The title view may be absent from the layout, so its text is set only when findViewById
		// finds it.
		if (mTvTitle != null) {
			mTvTitle.setText(title);
		}
		if (cancleStr != null) {
			dialog_button_cancel.setText(cancleStr);
		}
		// GONE removes the cancel button from the layout entirely instead of leaving an empty gap.
		if (!isShowCancelBtn) {
			dialog_button_cancel.setVisibility(View.GONE);
		}
	}

	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}
	
	private android.view.View.OnClickListener cancleClickListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};
	
	/**
	 * The listener is optional; with none set, OK only closes the dialog.
	 */
	private android.view.View.OnClickListener confirmClickListener = new android.view.View.OnClickListener() {	
	  	public void onClick(View v) {
	  		if (onConfirmClickListener != null) {
	  			onConfirmClickListener.confirm();
	  		}
			dismiss();

		}
	}; 
	
	/**
	 * Callback for the OK button. confirm runs on the main thread before the dialog is dismissed.
	 */
	public interface OnConfirmClickListener
	{
		void confirm();
	}
}
