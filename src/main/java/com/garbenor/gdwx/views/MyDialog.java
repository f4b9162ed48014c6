/*
 * Shows a two-button confirmation dialog without a window title, filling the dialog_update layout
 * with a title, message and button labels handed to one of several constructors. The constructors
 * only store values, and onCreate reads them when the dialog is first shown and binds the views.
 * The confirm button runs the optional OnConfirmClickListener and then dismisses, while the cancel
 * button only dismisses.
 */
package com.garbenor.gdwx.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixberix.webservice.OnConfirmClickListener;
import com.garbenor.gdwx3.R;

public class MyDialog extends Dialog {
	/**
	 * Optional; when null, the confirm button only closes the dialog.
	 */
	private OnConfirmClickListener onConfirmClickListener;
	private String cancleStr;
	private String title;
	private String okStr;
	private boolean isShowCancelBtn;
	private boolean isShowOkBtn;
	private Drawable titleDrawable;
	private boolean isShowEdit;
	private String editText;
	private String message;

	public MyDialog(Context context, int theme, OnConfirmClickListener onListener,
			String okStr, String cancleStr, String title,
			boolean isShowCancelBtn, String message) {
		super(context, theme);
		this.cancleStr = cancleStr;
		this.onConfirmClickListener = onListener;
		this.title = title;
		this.okStr = okStr;
		this.isShowCancelBtn = isShowCancelBtn;
		this.message = message;
	}
	
	public MyDialog(Context context, int theme, String okStr,
			String cancleStr, String title, boolean isShowCancelBtn, String message) {
		super(context, theme);
		this.cancleStr = cancleStr;
		this.title = title;
		this.okStr = okStr;
		this.isShowCancelBtn = isShowCancelBtn;
		this.message = message;
	}

	public MyDialog(Context context, int theme, OnConfirmClickListener onListener,
			String okStr, String cancleStr, String title, boolean isShowCancelBtn) {
		super(context, theme);
		this.onConfirmClickListener= onListener;
		this.cancleStr = cancleStr;
		this.title = title;
		this.okStr = okStr;
		this.isShowCancelBtn = isShowCancelBtn;

	}
	/**
	 * Only constructor that sets titleDrawable; it sets no message, so the message view gets null
	 * text and shows the drawable alone.
	 */
	public MyDialog(Context context, int theme, OnConfirmClickListener onListener,
			String okStr, String cancleStr, String title, boolean isShowCancelBtn,
			Drawable titleDrawable, boolean isShowEdit, String edittext) {
		super(context, theme);
		this.onConfirmClickListener = onListener;
		this.cancleStr = cancleStr;
		this.title = title;
		this.okStr = okStr;
		this.isShowCancelBtn = isShowCancelBtn;
		this.titleDrawable = titleDrawable;
		this.isShowEdit = isShowEdit;
		this.editText = edittext;
	}
	
	/**
	 * Sets only the cancel label and isShowOkBtn; title and message stay null, and because
	 * isShowCancelBtn stays false, onCreate hides the cancel button too.
	 */
	public MyDialog(Context context, int theme, String cancleStr,
			boolean isShowOkBtn) {
		super(context, theme);
		this.cancleStr = cancleStr;
		this.isShowOkBtn = isShowOkBtn;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window rejects feature requests once its
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_update);
		TextView mTvTitleDia = (TextView) findViewById(R.id.tv_Title);
		TextPaint tp = mTvTitleDia.getPaint();
		tp.setFakeBoldText(true);
		mTvTitleDia.setText(title);
		
		TextView tvMessage = (TextView) findViewById(R.id.tv_update_details);
		tvMessage.setText(message);
		if (titleDrawable != null) {
			// setCompoundDrawables draws with the drawable's existing bounds, so they are set to
			// its minimum size first; with empty bounds the icon would not appear.
			titleDrawable.setBounds(0, 0, titleDrawable.getMinimumWidth(), titleDrawable.getMinimumHeight());
			tvMessage.setCompoundDrawables(titleDrawable, null, null, null);
		}
		
		Button btnOk = (Button) findViewById(R.id.dialog_ok);
		btnOk.setOnClickListener(confirmClickListener);
		TextPaint to = btnOk.getPaint();
		to.setFakeBoldText(true);
		// A null label keeps the text defined in the layout.
		if (okStr != null) {
			btnOk.setText(okStr);
		}
		Button btnCancel = (Button) findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(cancleClickListener);
		TextPaint tc = btnCancel.getPaint();
		tc.setFakeBoldText(true);
		if (cancleStr != null) {
			btnCancel.setText(cancleStr);
		}
		// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
		if (!isShowCancelBtn) {
			btnCancel.setVisibility(View.GONE);
		}
	}

	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}
	
	/**
	 * Used by onCreate as the cancel button's click handler; it closes the dialog without calling
	 * the listener.
	 */
	private android.view.View.OnClickListener cancleClickListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};
	
	private android.view.View.OnClickListener confirmClickListener = new android.view.View.OnClickListener() {	
	  	public void onClick(View v) {
	  		// The listener runs before dismiss, while the dialog is still showing.
	  		if(onConfirmClickListener!=null)
	  		{
	  			onConfirmClickListener.confirm();
	  		}
			dismiss();

		}
	}; 


}
