package com.belrefen.zhibo.roomlist.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.util.DateUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * A list row for one live session that shows its start date and a status button. The button's text
 * and colour follow the room state. onInit finds the views and wires the button, onSetData binds
 * each Zhibo, and a tap reports code 22 to the base class's mEventListener with the button as
 * source. The button's tag holds the bound Zhibo, so the receiver can recover which row was
 * tapped.
 */
public class EpZhiboItemView extends GenRelativeItem {
	private Button btnStatus;
	private TextView tvTime;
	public EpZhiboItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		// onSetData uses btnStatus and tvTime without null checks, so it relies on these lookups
		// having run first.
		btnStatus = (Button) findViewById(R.id.btn_one_status);
		btnStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				// With no listener set, the tap is only tracked.
				if (mEventListener != null) {
					mEventListener.onUpdate(btnStatus, 22);
				}
			}
		});
		tvTime = (TextView) findViewById(R.id.tv_one_time);
	}

	@Override
	protected void onSetData(Object data) {
		super.onSetData(data);
		Zhibo zhibo = (Zhibo) data;
		// The tag is overwritten on each bind, so a reused row always points at its current Zhibo.
		btnStatus.setTag(zhibo);
		tvTime.setText(DateUtil.formatDateMonth(zhibo.startTime));
		int[] stateOne = showButtonState(zhibo.getRoomState());
		btnStatus.setText(getResources().getString(stateOne[0]));
			// The background is reset on every bind and then recoloured with the state colour
			// below.
			btnStatus.setBackgroundResource(R.drawable.zhibo_bg_status);
		LayoutBuilder.changeViewBgcolor(btnStatus, getResources().getColor(stateOne[1]));
	}

	/**
	 * Returns {string id, colour id}. For example, state 6 gives zhibo_order on
	 * zb_detail_yet_order_bg. States 1 and 2 share zhibo_about_start, and state 3 shares its
	 * colour with them. State 5 and any other unlisted value fall to zhibo_not_look on
	 * zb_detail_end_bg.
	 */
	private int[] showButtonState(int state) {
		int[] btnState = new int[2];
		switch (state) {
			case 3:
				btnState[0] = R.string.zhibo_during_class;
				btnState[1] = R.color.zb_detail_room_bg;
				break;
			case 6:
				btnState[0] = R.string.zhibo_order;
				btnState[1] = R.color.zb_detail_yet_order_bg;
				break;
			case 7:
				btnState[0] = R.string.zhibo_not_order;
				btnState[1] = R.color.zb_detail_order_bg;
				break;
			case 4:
				btnState[0] = R.string.zhibo_look;
				btnState[1] = R.color.zb_detail_replay_bg;
				break;
			case 1:
			case 2:
				btnState[0] = R.string.zhibo_about_start;
				btnState[1] = R.color.zb_detail_room_bg;
				break;

			default:
				btnState[0] = R.string.zhibo_not_look;
				btnState[1] = R.color.zb_detail_end_bg;
				break;
		}
		return btnState;
	}
}
