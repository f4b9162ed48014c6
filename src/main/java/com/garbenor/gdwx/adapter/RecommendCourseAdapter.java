/*
 * Builds each grid cell in code instead of from a layout: a vertical LinearLayout with the cover
 * across the cell width, then the course name in black and the teacher in gray, each on one line.
 * Items come from SetBaseAdapter's getItem. The holder kept as the cell's tag lets a recycled cell
 * take new content without building its views again.
 */
package com.garbenor.gdwx.adapter;

import com.belrefen.util.ui.adapter.SetBaseAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.gdwx.model.RecommendCourse;

/**
 * The courses the exam report recommends, in a grid: the cover, the course name and the teacher.
 */
public class RecommendCourseAdapter extends SetBaseAdapter<RecommendCourse> {

	private Context mContext;

	public RecommendCourseAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// Converts dp to pixels: on a screen of density 2 the 80 dp cover is 160 px tall.
			float density = mContext.getResources().getDisplayMetrics().density;
			LinearLayout ll = new LinearLayout(mContext);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			vh = new ViewHolder();
			vh.img = new ImageView(mContext);
			vh.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ll.addView(vh.img, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (80 * density)));
			vh.tvName = new TextView(mContext);
			vh.tvName.setSingleLine(true);
			vh.tvName.setTextColor(Color.BLACK);
			ll.addView(vh.tvName);
			vh.tvTeacher = new TextView(mContext);
			vh.tvTeacher.setSingleLine(true);
			vh.tvTeacher.setTextColor(Color.GRAY);
			ll.addView(vh.tvTeacher);
			convertView = ll;
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		RecommendCourse rc = getItem(position);
		// The cover is set straight from the model as a bitmap; nothing is downloaded here.
		vh.img.setImageBitmap(rc.getmImgUrl());
		vh.tvName.setText(rc.getmName());
		vh.tvTeacher.setText(rc.getmTeacherName());
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tvName, tvTeacher;
	}
}
