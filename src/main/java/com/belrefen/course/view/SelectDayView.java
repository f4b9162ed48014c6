/*
 * Shows a list of selectable dates or plan entries as tappable text rows and reports cancel, next
 * and previous actions to mUIEventListener as short event codes. onInit wires the fixed buttons,
 * and onSetData builds one row per entry from a type-tagged list. onClick either forwards a button
 * event or moves the single selection among rows, recording it in selPosition. Next is only
 * forwarded once selPosition has been set by a row tap.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.view.AbsRelativeLayout;
import com.belrefen.util.DateUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

public class SelectDayView extends AbsRelativeLayout implements View.OnClickListener {

	public static final short TYPE_EXAM = 10;
	public static final short TYPE_MODEL = 11;
	/**
	 * Index of the tapped row inside llContainer; -1 means nothing is picked, which blocks event
	 * 2.
	 */
	public int selPosition = -1;
	private LinearLayout llContainer, llDaySel;
	private Button btnNext;
	private long[] examTime;
	private String[] modelList;
	private TextView tvTitle;

	public SelectDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		llContainer = (LinearLayout) findViewById(R.id.ll_container);
		btnNext = (Button) findViewById(R.id.btn_next);
		llDaySel = (LinearLayout) findViewById(R.id.ll_day_sel);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnNext.setOnClickListener(this);
		findViewById(R.id.btn_day_next).setOnClickListener(this);
		findViewById(R.id.btn_day_pre).setOnClickListener(this);
		findViewById(R.id.img_cancel).setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onSetData(Object data) {
		if (data != null) {
			// When mPosition is 0 only the single next button is revealed; any other mPosition
			// reveals the previous/next pair in llDaySel instead.
			if (mPosition == 0) {
				if (btnNext.getVisibility() == GONE) {
					btnNext.setVisibility(VISIBLE);
				}
			} else {
				if (llDaySel.getVisibility() == GONE) {
					llDaySel.setVisibility(VISIBLE);
				}
			}
			// Expected shape: element 0 is a Short type code, and element 1 is a long[] of times
			// for TYPE_EXAM or a String[] of pairs otherwise.
			List<Object> objects = (List<Object>) data;
			short type = (Short) objects.get(0);
			int size;
			if (type == TYPE_EXAM) {
				examTime = (long[]) objects.get(1);
				size = examTime.length;
				tvTitle.setText(R.string.task_text_exam_day);
			} else {
				modelList = (String[]) objects.get(1);
				// The strings come in pairs, so a 6-element array gives 3 rows, and row i shows
				// element 2i+1, that is elements 1, 3 and 5.
				size = modelList.length >> 1;
				tvTitle.setText(R.string.task_text_all_days);
			}
			for (int i = 0; i < size; i++) {
				TextView tvSelect = new TextView(mContext);
				tvSelect.setGravity(Gravity.CENTER);
				tvSelect.setTextSize(16f);
				tvSelect.setTextColor(getResources().getColor(
						belrefen.common.R.color.gen_app_main));
				tvSelect.setBackgroundResource(R.drawable.task_sel_date);
				if (type == TYPE_EXAM) {
					tvSelect.setText(""
							+ DateUtil.formatToYearMouthDay(examTime[i]));
				} else {
					tvSelect.setText("" + modelList[(i << 1) + 1]);
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						getResources().getDimensionPixelSize(
								R.dimen.task_textview_W),
						getResources().getDimensionPixelSize(
								R.dimen.task_textview_H));
				lp.bottomMargin = 50;
				// Rows share this listener, and their ids match none of the buttons, so onClick
				// handles them in its final branch.
				tvSelect.setOnClickListener(this);
				llContainer.addView(tvSelect, lp);
			}
		}
	}

	@Override
	protected void onClose() {

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("onClick :: " + v.isSelected());
		}

		// events: 1 = cancel, 2 = next, 3 = previous
		int vId = v.getId();
		if (vId == R.id.img_cancel) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 1);
			}
		} else if (vId == R.id.btn_next || vId == R.id.btn_day_next) {
			// Next is refused with a toast until a row has been picked.
			if (selPosition == -1) {
				Toast.makeText(mContext,
						getResources().getString(R.string.task_toast_not_select),
						Toast.LENGTH_SHORT).show();
			} else {
				if (mUIEventListener != null) {
					mUIEventListener.update((short) 2);
				}
			}
		} else if (vId == R.id.btn_day_pre) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 3);
			}
		} else {
			// Walks every row: any other selected row is cleared back to the main colour, and the
			// tapped row becomes selected with white text. Tapping an already selected row changes
			// nothing, so a pick cannot be undone. Example: with row 0 selected and row 2 tapped,
			// row 0 is cleared and selPosition becomes 2.
			int count = llContainer.getChildCount();
			int i = 0;
			View mView;
			for (; i < count; i++) {
				mView = llContainer.getChildAt(i);
				if (mView.isSelected() && v != mView) {
					TextView tv = (TextView) mView;
					tv.setTextColor(getResources().getColor(
							belrefen.common.R.color.gen_app_main));
					llContainer.getChildAt(i).setSelected(false);
				}
				if (v == mView && !v.isSelected()) {
					TextView tv = (TextView) v;
					tv.setTextColor(getResources().getColor(R.color.white));
					llContainer.getChildAt(i).setSelected(true);
					selPosition = i;
				}
			}
		}

	}
}
