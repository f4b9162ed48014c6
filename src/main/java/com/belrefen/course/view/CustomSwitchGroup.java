/*
 * A two-option switch between a lecture tab and a video tab: onInit binds both text views,
 * registers this class as their click listener and selects the lecture tab. A click marks the
 * tapped tab selected and the other unselected, then reports the choice to mUIEventListener.
 * onInit must run before selectPosition or setName, since those use the views it binds.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.tiku.view.AbsLinearLayout;
import com.garbenor.gdwx3.R;

/**
 * 课程-章节-讲义/视频
 * 
 */
public class CustomSwitchGroup extends AbsLinearLayout implements View.OnClickListener {

	private TextView tvLecture;
	private TextView tvTranslate;

	/**
	 * Both codes are negative and are sent as the first argument of update; the second argument is
	 * always 0.
	 */
	public final static short CODE_SWITCH_LECTURE = -10;// 切换讲义
	public final static short CODE_SWITCH_TRANSLATE = -11;// 切换视频

	public CustomSwitchGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_lecture:// 切换讲义
				tvLecture.setSelected(true);
				tvTranslate.setSelected(false);
				// The listener is optional; the selection state changes even when no listener is
				// set.
				if (mUIEventListener != null) {
					mUIEventListener.update(CODE_SWITCH_LECTURE, 0);
				}
				break;
			case R.id.tv_translate:// 切换视频
				tvLecture.setSelected(false);
				tvTranslate.setSelected(true);
				if (mUIEventListener != null) {
					mUIEventListener.update(CODE_SWITCH_TRANSLATE, 0);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onInit() {
		tvLecture = (TextView) findViewById(R.id.tv_lecture);
		tvTranslate = (TextView) findViewById(R.id.tv_translate);
		tvLecture.setOnClickListener(this);
		tvTranslate.setOnClickListener(this);
		// The default selection does not notify the listener, since it only sets selection state.
		selectPosition(0);
	}

	/**
	 * Any position other than 0 selects the video tab, so both 1 and -1 select it.
	 */
	public void selectPosition(int position) {
		if (position == 0) {
			tvLecture.setSelected(true);
			tvTranslate.setSelected(false);
		} else {
			tvLecture.setSelected(false);
			tvTranslate.setSelected(true);
		}
	}

	/**
	 * Only the first tab's label changes; the second tab keeps its text.
	 */
	public void setName(boolean isLecture) {
		if (isLecture)
			tvLecture.setText(R.string.ep_course_lecture);
		else
			tvLecture.setText(R.string.ep_course_videolist);
	}

	@Override
	protected void onSetData(Object data) {

	}

	@Override
	protected void onClose() {

	}

}
