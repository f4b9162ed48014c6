/*
 * Renders one day cell of the calendar strip: a weekday name, a number from the inherited index,
 * and a coloured dot. onInit finds the three child views and stores midnight of the current day in
 * milliseconds. onSetData compares each day's time with that value: days with meetings get a green
 * dot when at or after it and a yellow dot before it, and all other days stay white.
 */
package com.belrefen.glive.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.glive.mode.GliveDayData;
import com.belrefen.util.DateUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.garbenor.gdwx3.R;

import java.util.Calendar;

public class GliveCalendarItem extends GenLinearItem{

	private TextView weekName;
	private View point;
	private TextView tvWeekIndex;
	private long todayTime;
	public GliveCalendarItem(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	@Override
	protected void onInit() {
		weekName = (TextView) findViewById(R.id.weekName);
		tvWeekIndex = (TextView) findViewById(R.id.weekIndex);
		point = findViewById(R.id.point);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The string has no zero padding on month or day, and its time is fixed at 00:00:00, so a
		// meeting day timed later today still counts as today or later.
		todayTime = DateUtil.formatDate2Long(year + "-" + month + "-" + day
				+ " 00:00:00");
	}
	@Override
	public void onSetData(Object data) {
		GliveDayData d = (GliveDayData) data;
		//星期几
		weekName.setText(d.getWeekDayName());

		// Shows index + 1, so index 0 displays as 1.
		tvWeekIndex.setText(String.valueOf(index + 1));
		if(d.getMeetings().size() > 0){
			if(d.getTodayTime() >= todayTime){
				setGreen(point);
			}else{
				setYellow(point);
			}
		}else{
			setWhite(point);
		}

		// A selected day with meetings gets a green badge with white text. An unselected day with
		// meetings gets dark text on white.
		if(d.getMeetings().size() > 0){
			if ( d.isSelected() ) {
				tvWeekIndex.setTextColor(Color.WHITE);
				setGreen(tvWeekIndex);
			}else{
				tvWeekIndex.setTextColor(0xff626b7b);
				setWhite(tvWeekIndex);
			}
		} else {
			// Days without meetings get a faded number, and both views are forced white.
			tvWeekIndex.setTextColor(0xffdde2e7);
			setWhite(point);
			setWhite(tvWeekIndex);
		}

	}

	private void setGreen(View v){
		LayoutBuilder.changeViewBgcolor(v, 0xff01baa5);
	}
	private void setYellow(View v){
		LayoutBuilder.changeViewBgcolor(v, 0xfff8e71c);
	}
	private void setWhite(View v){
		LayoutBuilder.changeViewBgcolor(v, Color.WHITE);
	}
}
