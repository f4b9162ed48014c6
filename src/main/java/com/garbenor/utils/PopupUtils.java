/*
 * Shows a popup with a hint text centred over an Activity's window. It dims that window to alpha
 * 0.5 while the popup is open, and the dismiss listener sets alpha back to 1. The window's
 * LayoutParams are fetched once, cached in lp, then changed and reapplied. Both the stored context
 * and the context passed to the methods are cast to Activity.
 */
package com.garbenor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbenor.gdwx3.R;

public class PopupUtils {
	Context context;
	public PopupUtils(final Context context){
		this.context = context;
	}
	public void showPopup(String hint,Context context){
		View  view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
		TextView mTextView = (TextView) view.findViewById(R.id.tvHint);
		mTextView.setText(hint);
		mTextView.setTextSize(30);
		// The size is 350 by 200 pixels, whatever the hint length or screen density.
		PopupWindow mPopup =new PopupWindow(view,350,200);
		mPopup.setOutsideTouchable(true);
		mPopup.setFocusable(true);
		// A background drawable lets setOutsideTouchable take effect on older Android versions, so
		// an outside touch dismisses the popup.
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		backgroundAlpha(0.5f,context);
		mPopup.setOnDismissListener(new poponDismissListener());	
		mPopup.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
    WindowManager.LayoutParams lp;
	/**
	 * lp is read from the constructor's Activity, while backgroundAlpha writes it to the window of
	 * the Activity passed in.
	 */
	private WindowManager.LayoutParams getSingleInstance() {
		if (lp==null) {
			lp = ((Activity)context).getWindow().getAttributes();
		}
		return lp;
	}
	
	public void backgroundAlpha(float bgAlpha,Context context) {
		getSingleInstance().alpha=bgAlpha;
		((Activity)context).getWindow().setAttributes(lp);
	}
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Uses the constructor's context, since the listener has no other Activity to restore.
			backgroundAlpha(1f,context);
		}
		
	}
}
