/*
 * Lets the user toggle any set of weekdays and hands the result on as a comma-separated string in
 * selWeek. onInit labels the seven day views from the WEEKS array and tags each with its index.
 * Day taps flip both the view's selected state and the matching entry in selectWeek. The next
 * button builds selWeek from selectWeek before sending event 2.
 */
package com.belrefen.course.view;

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

public class WeekSelectView extends AbsRelativeLayout implements View.OnClickListener {

	public String selWeek;

	private final int STATE_SELECTED = 1;
	private final int STATE_UNSELECTED = 2;

	private final int[] WEEKID = { R.id.tv_monday, R.id.tv_tuesday,
			R.id.tv_wednesday, R.id.tv_thursday, R.id.tv_friday,
			R.id.tv_saturday, R.id.tv_sunday };

	/** 每一周的id，和每天的状态(已选中：STATE_SELECTED,未选中：STATE_UNSELECTED) */
	private int[] selectWeek = new int[WEEKID.length << 1];

	public WeekSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		String[] weekStr = mContext.getResources()
				.getStringArray(R.array.WEEKS);
		TextView tv;
		for (int i = 0; i < WEEKID.length; i++) {
			tv = (TextView) findViewById(WEEKID[i]);
			tv.setOnClickListener(this);
			tv.setText(weekStr[i]);
			tv.setTag(i);
			// Even slots hold the day number 1 to 7 (index plus one) and odd slots hold its state,
			// so Monday uses slots 0 and 1.
			selectWeek[i << 1] = i + 1;
			selectWeek[(i << 1) + 1] = STATE_UNSELECTED;
		}
		findViewById(R.id.btn_week_next).setOnClickListener(this);
		findViewById(R.id.btn_week_pre).setOnClickListener(this);
		findViewById(R.id.img_week_cancel).setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object data) {

	}

	@Override
	protected void onClose() {

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// events: 1 = cancel, 2 = next, 3 = previous
		int id = v.getId();
		if (R.id.btn_week_next == id) {
			/** 获取选中的周 **/
			if (mUIEventListener != null) {
				selWeek = "";
				// Days are gathered Monday to Sunday: with Monday and Wednesday selected this
				// gives "1,3," before trimming.
				for (int i = 0; i < WEEKID.length; i++) {
					if (selectWeek[(i << 1) + 1] == STATE_SELECTED) {
						selWeek += selectWeek[i << 1] + ",";
					}
				}

				// With no day picked, selWeek stays empty, a toast is shown and no event is sent.
				if (TextUtils.isEmpty(selWeek)) {
					Toast.makeText(mContext, getResources().getString(R.string.task_toast_not_select),
							Toast.LENGTH_SHORT).show();
				} else {
					// Drops the trailing comma, giving "1,3" in the example above.
					selWeek = selWeek
							.substring(0, (selWeek.length() - 1));
					mUIEventListener.update((short) 2);
				}
			}
		} else if (R.id.btn_week_pre == id) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 3);
			}
		} else if (R.id.img_week_cancel == id) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 1);
			}

		} else {

			boolean isSelected = v.isSelected();

			v.setSelected(!isSelected);

			// The tag set in onInit is the day index, which locates the day's state slot.
			int weekIndex = (Integer) v.getTag();

			selectWeek[(weekIndex << 1) + 1] = isSelected ? STATE_UNSELECTED
					: STATE_SELECTED;

		}

	}

}
