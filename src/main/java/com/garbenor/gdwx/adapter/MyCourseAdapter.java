/*
 * Binds MyCourse items into course cards: title, a progress bar from a fractional progress string,
 * up to four teacher names, a rounded thumbnail loaded by Universal Image Loader and sized from
 * the screen width, a phone-only badge, a study count with its last five characters in black, and
 * the end time. The start button carries its course in the view tag and opens
 * MyCourseDirectoryActivity with the course name, id, task flag and the student id stored in
 * shared preferences.
 */
package com.garbenor.gdwx.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haarman.listviewanimations.ArrayAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garbenor.gdwx.activity.MyCourseDirectoryActivity;
import com.garbenor.gdwx3.GdwxApplication;
import com.belrefen.course.model.MyCourse;
import com.belrefen.db.shared.SharderManager;
import com.garbenor.gdwx3.R;
import com.belrefen.utils.imgcache.AnimateFirstDisplayListener;
import com.garbenor.utils.GdwxUtils;

public class MyCourseAdapter extends ArrayAdapter<MyCourse> {

	private Context mContext;

	public MyCourseAdapter(Context context) {
		mContext = context;
		// Every image state uses default_img, and images are cached in memory and on disk with 20
		// px rounded corners.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
	}
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(false);

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder viewHolder;
		// The holder is built only when a view is inflated; recycled views reuse it, so every
		// field below must be set again on each bind.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_mycourse_card, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) view.findViewById(R.id.tv_title);
			viewHolder.tvTeacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
			viewHolder.tvStudyPeople = (TextView) view.findViewById(R.id.tv_study_people);
			viewHolder.progress = (ProgressBar) view.findViewById(R.id.progress);
			viewHolder.btnStart = (Button) view.findViewById(R.id.btn_start);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.activity_googlecards_card_imageview);
			viewHolder.imgPhoneOnly = (ImageView) view.findViewById(R.id.img_phone_only);
			viewHolder.imgFree = (ImageView) view.findViewById(R.id.img_free);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final MyCourse c = getItem(position);
		viewHolder.textView.setText(c.getName());
		// The progress string is a fraction, for example "0.35" becomes 35; a null or non-numeric
		// value throws here.
		int progress = (int) (Float.parseFloat(c.getCourseProgress()) * 100);
		viewHolder.progress.setProgress(progress);
		String teacherName = c.getTeacherName();
		StringBuffer sb = new StringBuffer();
		if (teacherName != null) {
			String[] split = teacherName.split(",");
			// Keeps at most the first four comma-separated names, each followed by a space, so
			// "A,B" shows "A B "; a null name leaves the text empty.
			for (int i = 0; i < 4; i++) {
				if (i < split.length)
					sb.append(split[i] + " ");
			}
		}
		viewHolder.tvTeacherName.setText(sb);

		String imgUrl = c.getPicUrl();
		ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageView, options, animateFirstListener);
		// The thumbnail is one third by one quarter of the screen width, for example 360 x 270 px
		// on a 1080 px screen, set again on each bind.
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(  
				GdwxApplication.getScreemWidth()/3, GdwxApplication.getScreemWidth()/4);
		viewHolder.imageView.setLayoutParams(ll);
		
		// getIsApp must not be null; only the value "1" shows the phone-only badge.
		if (c.getIsApp().equals("1")) {
			viewHolder.imgPhoneOnly.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgPhoneOnly.setVisibility(View.GONE);
		}
		
		String s = mContext.getString(R.string.learning_counts, c.getStudentCounts());
		SpannableStringBuilder style = new SpannableStringBuilder(s);
		int sLenth = s.length();
		// Colours the last five characters of the formatted count black, so the string must be at
		// least five characters long or setSpan gets a negative start.
		style.setSpan(new ForegroundColorSpan(Color.BLACK), sLenth-5, sLenth,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
		viewHolder.tvStudyPeople.setText(style); 
		
		// 按钮上保存当前课程，点击时取出
		viewHolder.btnStart.setTag(c);
		viewHolder.btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The course is read from the tag instead of the captured variable, so it stays
				// tied to the button.
				MyCourse course = (MyCourse) v.getTag();
				Intent i = new Intent();
				i.putExtra("courseName", course.getName());
				i.putExtra("courseId", course.getId()+"");
				i.putExtra("isTask", course.getIsTask());
				// The student id comes from shared preferences and is null if it was never stored.
				i.putExtra("studentId", SharderManager.getSharedPreData(mContext, SharderManager.STUDENT_ID, null));
				GdwxUtils.startAty(mContext, MyCourseDirectoryActivity.class, i);
			}
		});

		viewHolder.tv_time.setText(c.getEndTime());
		
		return view;

	}

	/**
	 * Built in the constructor and shared by every image load in this adapter.
	 */
	private DisplayImageOptions options;

	private class ViewHolder {
		TextView textView;
		TextView tvTeacherName;
		TextView tvStudyPeople;
		ProgressBar progress;
		Button btnStart;
		ImageView imageView;
		ImageView imgPhoneOnly;
		ImageView imgFree;// 免费
		TextView tv_time;// 课程过期时间
	}

}
