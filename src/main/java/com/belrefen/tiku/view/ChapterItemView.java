/*
 * Chapter row: binds a Chapter's title and count, shows a spacer only when isSon is true, and
 * forwards taps on the start image to the listener with code 130 and the bound chapter.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Chapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 章节的子项
 * 
 */
public class ChapterItemView extends AbsLinearLayout implements View.OnClickListener {

	public ChapterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Space space;
	private TextView titleText;
	private TextView numText;
	private ImageView startBtn;

	private Chapter chapter;

	@Override
	protected void onInit() {
		space = (Space) findViewById(R.id.tk_space);
		titleText = (TextView) findViewById(R.id.tk_chapter_title);
		numText = (TextView) findViewById(R.id.tk_topic_num_text);
		startBtn = (ImageView) findViewById(R.id.tk_chapter_start_btn);
		startBtn.setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object obj) {
		chapter = (Chapter) obj;
		titleText.setText(chapter.getTitle());
		// With a positive rate the count reads "rate/num", e.g. rate 3 and num 20 give "3/20";
		// otherwise it is just "20".
		String numStr = "";
		if (chapter.getRate() > 0)
			numStr = chapter.getRate() + "/";
		numStr += chapter.getNum();
		numText.setText(numStr);
		if(chapter.isSon()){
			space.setVisibility(VISIBLE);
		}else{
			space.setVisibility(GONE);
		}
	}

	@Override
	protected void onClose() {

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// With no listener set, the tap is only tracked; the chapter sent is the one from the
		// latest bind.
		if (mUIEventListener != null) {
			mUIEventListener.update((short) 130, chapter);
		}
	}
}
