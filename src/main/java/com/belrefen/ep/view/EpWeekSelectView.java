/*
 * Weekday picker. onInit labels the seven day views and marks each day unselected. Taps toggle a
 * day's selected look and its stored state. Commit joins the selected 1-based day numbers into a
 * comma list in selWeek and sends event 2, or shows a toast if no day is picked.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.tiku.view.AbsRelativeLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class EpWeekSelectView extends AbsRelativeLayout implements
		android.view.View.OnClickListener {

	private final int STATE_SELECTED = 1;
	private final int STATE_UNSELECTED = 2;
	private final int[] WEEKID = { R.id.tv_monday, R.id.tv_tuesday, R.id.tv_wednesday,
			R.id.tv_thursday, R.id.tv_friday, R.id.tv_saturday, R.id.tv_sunday };

	/** 获取星期的数据 */
	public String selWeek;
	/**
	 * Two slots per day: the day number, then its state. For example, Wednesday (index 2) uses
	 * slot 4, holding 3, and slot 5, holding its state.
	 */
	private int[] selectWeek = new int[WEEKID.length << 1];

	public EpWeekSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClose() {
	}

	@Override
	protected void onInit() {

		String[] weekStr = mContext.getResources().getStringArray(
				R.array.WEEKS);
		for (int i = 0; i < WEEKID.length; i++) {
			TextView tx = (TextView) findViewById(WEEKID[i]);
			tx.setOnClickListener(this);
			tx.setText(weekStr[i]);
			tx.setTag(i);

			// Day numbers run from 1 for Monday to 7 for Sunday, following the WEEKID order.
			selectWeek[i << 1] = i + 1;
			selectWeek[(i << 1) + 1] = STATE_UNSELECTED;
		}

		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object obj) {
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int id = v.getId();
		if (R.id.btn_commit == id) {
			// Without a listener a commit press does nothing, and selWeek is left unchanged.
			if (mUIEventListener != null) {
				selWeek = "";
				for (int i = 0; i < WEEKID.length; i++) {
					if (selectWeek[(i << 1) + 1] == STATE_SELECTED) {
						selWeek += (selectWeek[i << 1] + ",");
					}
				}

				if (TextUtils.isEmpty(selWeek)) {
					Toast.makeText(
							mContext,
							getResources().getString(
									R.string.task_toast_not_select),
							Toast.LENGTH_SHORT).show();
				} else {
					// Drops the trailing comma: Monday and Wednesday build "1,3," and end as
					// "1,3".
					selWeek = selWeek.substring(0, selWeek.length() - 1);
					mUIEventListener.update((short) 2);
				}
			}
		} else {
			boolean isSel = v.isSelected();
			v.setSelected(!isSel);

			int i = (Integer) v.getTag();
			// The new state comes from the selection before this click, so the view and the array
			// flip together.
			selectWeek[(i << 1) + 1] = isSel ? STATE_UNSELECTED : STATE_SELECTED;
		}
	}
}
