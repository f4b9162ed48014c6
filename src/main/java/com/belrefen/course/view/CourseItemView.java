/*
 * A list row for one of the user's courses. onInit() builds the image-loading options and finds
 * the views, and onSetData() then picks one of three layouts. Live courses (task "4" of type
 * TYPE_GLIVE) show the next session time, a live badge or a today badge, all taken from the
 * GliveClass extension. Courses carrying any of the hide-progress flags show only an end-date
 * line. All other courses show a circular progress ring and a percentage. Every branch then sets
 * the course name and cover image.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.course.model.CourseType;
import com.belrefen.course.model.MyCourse;
import com.belrefen.glive.mode.GliveClass;
import com.belrefen.util.DateUtil;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.belrefen.util.ui.view.StrokeCircleView;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.utils.imgcache.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garbenor.gdwx3.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class CourseItemView extends GenLinearItem {

	/**
	 * Opaque ARGB colors, passed to setColors for the ring's track and its filled arc.
	 */
	private final static int CLR_BACK = 0xFFF2F2F2;
	private final static int CLR_PROGRESS = 0xFF35C25E;

	/**
	 * One listener instance serves every image this row loads.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(false);
	private StrokeCircleView mProgressBar;
	private ImageView courseImg;
	private TextView courseNameTv;
	private TextView overdueTimeTv;
	private TextView studyProgressTv;
	private DisplayImageOptions options;
	private TextView tvHasKe,tvLiving;

	public CourseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void onInit() {
		// The same default drawable is shown while loading, for an empty URI and on failure.
		// Images are cached in memory and on disk, and drawn with a corner radius of 0.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.gen_img_default_ke)
				.showImageForEmptyUri(R.drawable.gen_img_default_ke)
				.showImageOnFail(R.drawable.gen_img_default_ke)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		courseImg = (ImageView) findViewById(R.id.iv_courseImg);
		courseNameTv = (TextView) findViewById(R.id.tv_title);
		overdueTimeTv = (TextView) findViewById(R.id.tv_time);
		studyProgressTv = (TextView) findViewById(R.id.tv_studyProgress);
		mProgressBar = (StrokeCircleView) findViewById(R.id.mCircleView);
		// With a maximum of 100, setNow takes a percentage directly.
		mProgressBar.setMax(100);
		mProgressBar.setStrokeSize(2);
		mProgressBar.setColors(CLR_BACK, CLR_PROGRESS);
		
		tvHasKe = (TextView) findViewById(R.id.tv_today_has_ke);
		tvLiving =(TextView) findViewById(R.id.tv_living);
		
	}

	@Override
	protected final void onSetData(Object data) {
		MyCourse course = (MyCourse) data;
		// The ring is reset on every bind, because the live branch without an extension never
		// calls setNow.
		mProgressBar.setNow(0);
		if (course.getIsTask().equals("4")&&course.getKeType()==CourseType.TYPE_GLIVE) {// 鸽立课
			
			// The extension map is keyed by the course id converted to a string.
			GliveClass ext = (GliveClass) course.getExtendMap().get(String.valueOf(course.getId()));
			if(ext != null){
				long nextTime = ext.getNextTime();
				// nextTime is in milliseconds, as Date(long) expects. A value of 0 or less hides
				// the next-session line.
				if (nextTime > 0) {
					overdueTimeTv.setVisibility(VISIBLE);
					Date nextDate = new Date(nextTime);
					String format = simpleDateFormat.format(nextDate);
					overdueTimeTv.setText(getContext().getString(R.string.glive_next, format));
				} else {
					overdueTimeTv.setVisibility(GONE);
				}
				
				int isRun = (int) ext.getIsRun();
				int act = ext.getNumberOfFinishedMeeting();
				int total = ext.getNumberOfMeeting();
				// For example, 3 of 12 finished sessions gives 25.0. A total of 0 gives NaN or
				// Infinity, and both end up as 0 after parsing and setProgress().
				float progress = ((float) act)/total*100;
				
				// The progress is written back to the model as a string and read again further
				// down.
				course.setCourseProgress(""+progress);
				
				// Only an isRun value of 1 counts as live, and a live course never shows the today
				// badge.
				boolean living = isRun==1;
				int vis = living? VISIBLE:GONE; 
				tvLiving.setVisibility(vis);
				
				
				if(living){
					tvHasKe.setVisibility(GONE);
				}else{
					// Compares the calendar day of the next session with today's, both passed in
					// seconds. The badge appears only when they match.
					String startYmd = DateUtil.formatToYearMouthDay(nextTime/1000);
					String curYmd = DateUtil.formatToYearMouthDay(System.currentTimeMillis()/1000);
					tvHasKe.setVisibility(startYmd.equals(curYmd)?VISIBLE:GONE);
				}
				
				String number = String.format("%s/%s", act, total);
				studyProgressTv.setText(number);
				// The count text and ring value are set but stay hidden in this branch.
				studyProgressTv.setVisibility(GONE);
				mProgressBar.setVisibility(GONE);
				
				int _progress = TextUtil.isEmpty(course.getCourseProgress())?0:(int)Float.parseFloat(course.getCourseProgress());
				_progress=setProgress(_progress);
				mProgressBar.setNow(_progress);
				
				
			}else{
				studyProgressTv.setVisibility(GONE);
				tvHasKe.setVisibility(GONE);
				mProgressBar.setVisibility(GONE);
				overdueTimeTv.setVisibility(GONE);
				tvLiving.setVisibility(GONE);
			}
			
			
		}
		else if (course.isElite()
				||course.isHideProgress()
				|| course.isCustomized() 
				|| course.isEliteNew()
				|| course.isBig()) {
			studyProgressTv.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			tvHasKe.setVisibility(GONE);
			tvLiving.setVisibility(GONE);
			setDateString(course);
		}
		else {
			mProgressBar.setVisibility(View.VISIBLE);
			studyProgressTv.setVisibility(View.VISIBLE);
			tvHasKe.setVisibility(GONE);
			tvLiving.setVisibility(GONE);
			setDateString(course);
			// Progress strings are truncated toward zero, so "37.8" becomes 37. An empty value
			// counts as 0.
			int courseProgress = TextUtil.isEmpty(course.getCourseProgress())?0:(int)Float.parseFloat(course.getCourseProgress());
			courseProgress=setProgress(courseProgress);
			mProgressBar.setNow(courseProgress);
			// For "37%", the span range 0 to length-1 makes "37" bold and 1.4× larger, while the
			// trailing "%" keeps the normal style.
			SpannableString spannableString = new SpannableString(
					String.valueOf(courseProgress + "%"));
			StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
			spannableString.setSpan(styleSpan, 0,
					spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f);
			spannableString.setSpan(sizeSpan, 0,
					spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			studyProgressTv.setText(spannableString);
		}

		courseNameTv.setText(course.getName());
		String imgUrl = course.getPicUrl();
		ImageLoader.getInstance().displayImage(imgUrl, courseImg, options,
				animateFirstListener);
		GdwxUtils.setImgSize(courseImg,getContext());
	 
	}

	@SuppressWarnings("static-access")
	private int setProgress(int courseProgress) {
		if (courseProgress > 0 && courseProgress <= 1) {
			courseProgress = 1;
		} else if (courseProgress > 1 && courseProgress < 99) {
			courseProgress = Math.round(courseProgress);
		} else if (courseProgress >= 99 && courseProgress < 100) {
			courseProgress = 99;
		} else if (courseProgress == 100) {
			courseProgress = 100;
		} else {
			courseProgress = 0;
		}
		return courseProgress;
	}
	
	/**
	 * The pattern gives year, month and day without zero padding, in the default locale and time
	 * zone.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年M月d日");
	
	/**
	 * A null or empty endTime shows course_not_open, and "0" shows mine_ke_nostart. Any other
	 * value is parsed as a long, formatted and inserted into overdue_prompt, so a non-numeric
	 * value throws a NumberFormatException. Every path leaves the line visible.
	 */
	private void setDateString(MyCourse data) {
		String endTime = data.getEndTime();
		String dateTime;
		if (!TextUtils.isEmpty(endTime)) {
			if (endTime.equals("0")) {
				dateTime = getContext().getString(R.string.mine_ke_nostart);
			} else {
				String format = DateUtil.formatYearMouthDay(Long.parseLong(endTime));
				dateTime = String.format(getContext().getString(R.string.overdue_prompt), format);
			}
		} else {
			dateTime = getContext().getResources().getString(
					R.string.course_not_open);
		}
		overdueTimeTv.setText(dateTime);
		overdueTimeTv.setVisibility(View.VISIBLE);
	}

	@Override
	public final int getLayoutType() {
		return R.layout.mine_item_course;
	}

}
