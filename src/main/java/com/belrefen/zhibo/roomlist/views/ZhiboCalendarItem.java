/*
 * Calendar list row for one live session. onSetData fills in the time range, title, subject,
 * teacher, booking count and status view from a CalendarZhibo. It also shows the item's first or
 * last position through a dotted timeline, and turns the time and timeline green when roomState is
 * 3. Clicks on the status view are passed to the inherited event listener with code 1.
 */
package com.belrefen.zhibo.roomlist.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.course.model.Project;
import com.belrefen.util.Global;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.belrefen.util.ui.view.DottedLineView;
import com.belrefen.zhibo.roomlist.model.CalendarZhibo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZhiboCalendarItem extends GenLinearItem implements View.OnClickListener {

	private TextView tvProject, cteacher, tvTime, ctitle,tv_people_num;
	private GD5ZhiboStatusView zbStatusView;
	/**
	 * Formats hour and minute in the device's default time zone. Each row has its own formatter.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
	private DottedLineView dottedLineView;

	public ZhiboCalendarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		tvProject = (TextView) findViewById(R.id.tvProject);
		cteacher = (TextView) findViewById(R.id.cteacher);
		tvTime = (TextView) findViewById(R.id.tvTime);
		ctitle = (TextView) findViewById(R.id.ctitle);
		tv_people_num=(TextView)findViewById(R.id.tv_people_num);
		dottedLineView=(DottedLineView)findViewById(R.id.dottedLineView);
		zbStatusView=(GD5ZhiboStatusView)findViewById(R.id.zbstatus);
	}

	@Override
	public void onSetData(Object data) {
		CalendarZhibo zb = (CalendarZhibo) data;
		// Passes the negation of the first and last flags, so the first and last items of a list
		// each get one segment turned off.
		dottedLineView.setLineVsb(!zb.firstZb, !zb.lastZb);
		// projectId must be a decimal integer string, or parseInt throws NumberFormatException. A
		// project that is not found hides the subject label but keeps its space.
		Project p = Global.getProject(Integer.parseInt(zb.projectId),true);
		// Times come in seconds and are multiplied by 1000 for Date. For example, 90061 seconds
		// becomes 90061000 ms, and the result is printed as "HH:mm-HH:mm".
		String startTime = simpleDateFormat
				.format(new Date(zb.startTime * 1000L));
		String endTime = simpleDateFormat.format(new Date(zb.endTime * 1000L));
		String time = startTime + "-" + endTime;
		setText(tvTime, time);
		setText(ctitle, zb.title);
		if (p != null) {
			setText(tvProject, p.getName());
			tvProject.setVisibility(View.VISIBLE);
		}else{
			tvProject.setVisibility(View.INVISIBLE);
		}
		// An empty teacher name falls back to a default string resource.
		if(TextUtil.isEmpty(zb.tName)){
			setText(cteacher, R.string.belrefen_fteacher);
		}else{
			setText(cteacher, zb.tName);
		}

		zbStatusView.setZbData(zb);
		if(zb.roomState==7){
			setText(tv_people_num, zb.countBespeak+this.getContext().getResources().getString(R.string.calendar_zb_order));
		}else{
			setText(tv_people_num, zb.countBespeak+this.getContext().getResources().getString(R.string.calendar_zb_order));
		}

		// Only roomState 3 gets the green time text and timeline. Every other state uses the dark
		// default.
		if (zb.roomState == 3) {
			// 颜色为#35C25E
			tvTime.setTextColor(0xff35c25e);
			dottedLineView.setOGreen();
		} else {
			// 其它时间，颜色统一为#3A3E4B
			tvTime.setTextColor(0xff3a3e4b);
			dottedLineView.setONormal();
		}

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// Only the status view's id is handled, and only when a listener is set.
		switch (v.getId()) {
		case R.id.zbstatus:
			if (mEventListener != null) {
				mEventListener.onUpdate(v, 1);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Both setText helpers skip views that are missing from the layout.
	 */
	private void setText(TextView tv, String text) {
		if (tv != null) {
			tv.setText(text);
		}
	}

	/**
	 * The int is used as a string resource id, not as a number to print.
	 */
	private void setText(TextView tv, int text) {
		if (tv != null) {
			tv.setText(text);
		}
	}

}
