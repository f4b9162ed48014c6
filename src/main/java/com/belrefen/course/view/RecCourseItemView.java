/*
 * Shows a recommended course's image and, on tap, opens it either in the course activity or in a
 * web page, depending on its style. onSetData stores the CourseInfo and loads its image with
 * memory and disk caching. onClick passes the record, or a WebInfo built from its path, through a
 * static holder and then starts the matching activity.
 */
package com.belrefen.course.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.tiku.view.AbsRelativeLayout;
import com.belrefen.util.TextUtil;
import com.belrefen.utils.imgcache.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.EditActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.WebViewActivity;

/**
 * 推荐课程条目
 *
 */
public class RecCourseItemView extends AbsRelativeLayout implements View.OnClickListener {

	/**
	 * Values of CourseInfo.getStyle that select the course screen or the web page; other values
	 * open nothing.
	 */
	private static final int STYLE_COURSE = 1;
	private static final int STYLE_HTML = 2;

	private ImageView ivRecCourse;
	private CourseInfo rec;

	public RecCourseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * No placeholder image is set for loading, empty or failed URLs, and the loaded image is
	 * cached in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(null)
			.showImageForEmptyUri(null).showImageOnFail(null).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).build();

	@Override
	protected void onInit() {
		ivRecCourse = (ImageView) findViewById(R.id.iv_rec_course);
		ivRecCourse.setOnClickListener(this);

	}

	@Override
	protected void onSetData(Object obj) {
		rec = (CourseInfo) obj;
		// A null or empty image URL loads nothing, so the view keeps whatever image it already
		// showed.
		if (rec.getImg() != null && !rec.getImg().equals("")) {
			ImageLoader.getInstance().displayImage(
					rec.getImg(),
					ivRecCourse,
					options,
					new AnimateFirstDisplayListener(true));
		}
	}

	@Override
	protected void onClose() {

	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
			case R.id.iv_rec_course:
				// A non-empty path is required even for the course style, although that branch
				// uses only the record.
				if (rec != null && !TextUtil.isEmpty(rec.getPath())) {
					if (rec.getStyle() == STYLE_COURSE) {// 跳转到课程中心
						CourseCenterControl.mine().target = rec;
						CourseActivity.startMe(mContext, CourseActivity.FM_COURSE_SUMMARY);
					} else if (rec.getStyle() == STYLE_HTML) {// 跳转到内容页面
						WebInfo webinfo = new WebInfo();
						webinfo.url = rec.getPath();
						webinfo.type = 0;
						WebControl.info = webinfo;
						// The context is cast to Activity, so this view must be hosted in an
						// Activity for the web branch.
						WebViewActivity.startMe((Activity) getContext(), WebViewActivity.FM_ID_PUB_WEB);
					}
					// Runs for any style, including values that opened nothing, whenever fewer
					// than two recommended courses are held.
					if (CourseCenterControl.mine().recCourse.size() < 2) {
						EditActivity.finishRecCourseAct();
					}
				}
				break;
		}
	}

}
