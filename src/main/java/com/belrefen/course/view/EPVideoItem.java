/*
 * A row for one class-hour video: it shows the name, shows a "new" tip when isRecVideo() is true,
 * and switches between selected and normal colors through setState().
 */
package com.belrefen.course.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.course.model.ClassHour;
import com.belrefen.tiku.view.AbsRelativeLayout;
import com.garbenor.gdwx3.R;

/**	课时视频item*/
public class EPVideoItem extends AbsRelativeLayout {

	private TextView tvPlay,tvName;
	private TextView tvNewTips;

	public EPVideoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		tvPlay = (TextView) findViewById(R.id.tv_video_play);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvNewTips = (TextView) findViewById(R.id.tv_tips_new);
	}

	@Override
	protected void onClose() {
	}

	@Override
	protected void onSetData(Object obj) {
		ClassHour ch = (ClassHour) obj;
		tvName.setText(ch.getName());
		if(ch.isRecVideo()){
			tvNewTips.setVisibility(VISIBLE);
		}else{
			tvNewTips.setVisibility(GONE);
		}
	}
	
	/**
	 * Sets tvPlay's selected state, which its drawables can react to, and swaps the name color and
	 * row background between the selected and normal schemes.
	 */
	public void setState(boolean selected){
		tvPlay.setSelected(selected);
		if(selected){
			tvName.setTextColor(Color.rgb(0x72, 0x7D, 0xA9));
			setBackgroundColor(Color.rgb(0xE7, 0xED, 0xF6));
		}else {
			tvName.setTextColor(Color.rgb(0x66, 0x66, 0x66));
			setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
		}
	}
}
