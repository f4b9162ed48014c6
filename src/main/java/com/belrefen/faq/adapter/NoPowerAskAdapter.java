/*
 * Lists courses by name, each row with a link that opens that course's summary through
 * CourseCenterControl.
 */
package com.belrefen.faq.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.db.greendao.Course;
import com.belrefen.util.ui.adapter.SetBaseAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class NoPowerAskAdapter extends SetBaseAdapter<Course> {

	private Context context;
	public NoPowerAskAdapter(Context context) {
		this.context = context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each row gets a
		// fresh click listener bound to its own course.
		View view = LayoutInflater.from(context).inflate(R.layout.item_no_power_rec_course, null);
		final TextView tvName = (TextView) view.findViewById(R.id.tv_course_name);
		TextView tv_look_course_detail = (TextView) view.findViewById(R.id.tv_look_course_detail);
		final Course c = getItem(position);
		// A null item leaves the row's default texts and no click listener.
		if (c != null) {
			tvName.setText(c.getCourseName());
			tv_look_course_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					// Copies id, name, isBig and isTask into a CourseInfo; the cast below requires
					// the adapter to be built with an Activity context.
					CourseInfo info = new CourseInfo();
					info.setId(c.getId());
					info.setCourseName(c.getCourseName());
					info.setIsBig(c.getIsBig());
					info.setIsTask(c.getIsTask());
					CourseCenterControl.mine().startCourseSummary((Activity) context, info);
				}
			});

		}
		return view;
	}
}
