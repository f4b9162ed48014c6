/*
 * One row in a series download picker. It shows the series name and a checkbox that fades in over
 * 500 ms. Items already downloaded keep the box invisible. Other items show it checked or
 * unchecked from isSelected, and changeBox can update it later without rebinding the data.
 */
package com.belrefen.zhibo.roomlist.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.garbenor.gdwx3.R;

public class ZhiboDownloadView extends GenRelativeItem {

	private TextView title;

	private ImageView imgBox;

	/**
	 * A single fade-in shared by the row. Its duration is set in onInit.
	 */
	private final AlphaAnimation animation = new AlphaAnimation(0f, 1f);

	public ZhiboDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewCallback(IViewEventListener callback) {
		
	}

	@Override
	public int getLayoutType() {
		return 0;
	}

	@Override
	protected void onInit() {
		title = (TextView) findViewById(R.id.textZhiboTitle);
		imgBox =(ImageView) findViewById(R.id.img_left_box);

		animation.setDuration(500);
	}

	@Override
	protected void onSetData(Object data) {
		Zhibo z = (Zhibo) data;
		if (z != null) {
			// String concatenation turns a null seriesName into the text "null" instead of
			// throwing.
			title.setText(z.seriesName + "");
			if (z.isDownload) {
				imgBox.setImageResource(R.drawable.ic_choose_no_check);
				// INVISIBLE keeps the box's space, so titles stay aligned with rows that show a
				// box.
				imgBox.setVisibility(View.INVISIBLE);
			} else {
				imgBox.setVisibility(View.VISIBLE);
				changeBox(z.isSelected);
				imgBox.startAnimation(animation);
			}

		}
	}

	/**
	 * Public so a list can toggle the checkbox directly when the selection changes.
	 */
	public final void changeBox(boolean isCheck) {
		if (isCheck) {
			imgBox.setImageResource(R.drawable.cb_check);
		} else {
			imgBox.setImageResource(R.drawable.cb_uncheck);
		}
	}
}
