/*
 * Binds one Zhibo record to a list row. onInit looks up the title, start-time and status views
 * once, and onSetData fills them for each record, so onInit must have run before onSetData touches
 * them. The title is copied as is. The start time is formatted as month and date and inserted into
 * a prompt string. roomState chooses which status views show and how they are styled. A null
 * record changes nothing in the row.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.DateUtil;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.garbenor.gdwx3.R;

public final class MineZhiboItem extends GenRelativeItem {


	public MineZhiboItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 标题 */
	public TextView title;
	/** 开始时间 */
	public TextView tvStartTime;
	private RelativeLayout rlStatus;
	private TextView tvStatus;
	private LinearLayout llPlaying;

	@Override
	public final int getLayoutType() {
		return R.layout.mine_item_zhibo;
	}

	@Override
	protected final void onInit() {
		title = (TextView) findViewById(R.id.tv_zhibo_name);
		tvStartTime = (TextView) findViewById(R.id.tv_zhibo_start_time);
		
		rlStatus = (RelativeLayout)findViewById(R.id.rl_status);
		tvStatus = (TextView)findViewById(R.id.tv_status);
		llPlaying = (LinearLayout)findViewById(R.id.ll_playing);
	}

	@Override
	protected final void onSetData(Object object) {
		Zhibo zb = (Zhibo) object;
		if (zb != null) {
			title.setText(zb.title);
			// A null or empty teacher name is overwritten on the record itself with a default
			// string, so the Zhibo object keeps that value after binding even though this row
			// never displays it.
			if (zb.tName == null || zb.tName.equals(""))
				zb.tName = getContext().getString(
								R.string.belrefen_fteacher);
			
			// The formatted date is the only argument for the course_start_prompt format string,
			// so that string must hold exactly one placeholder.
			String time = DateUtil.formatMonthDate(zb.startTime);
			String txt = String.format(
					getContext().getString(R.string.course_start_prompt),
					time);
			tvStartTime.setText(txt);
			String cover = zb.imgUrl;	//封面
			
			// State 3 hides the status text and shows the playing layout. State 1 shows gray text
			// on a transparent background. States 2, 5 and 6 show gray text in a gray border.
			// State 4 shows blue text in a green border. Any other value touches none of the three
			// status views, so they keep whatever an earlier bind set on them.
			if (zb.roomState == 3) { //直播中
			  tvStatus.setVisibility(View.GONE);
			  rlStatus.setBackgroundResource(R.drawable.transparent);
			  llPlaying.setVisibility(View.VISIBLE);
			}else if(zb.roomState == 1){
				tvStatus.setText(getResources().getString(R.string.my_ke_list_live_will_play));
				tvStatus.setVisibility(View.VISIBLE);
				tvStatus.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
				rlStatus.setBackgroundResource(R.drawable.transparent);
				llPlaying.setVisibility(View.GONE);
			}else if(zb.roomState == 5)//已结束
			{
				tvStatus.setText(getResources().getString(R.string.my_ke_list_live_finish));
				tvStatus.setVisibility(View.VISIBLE);
				tvStatus.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
				rlStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
				llPlaying.setVisibility(View.GONE);
			}else if(zb.roomState == 6)
			{
				tvStatus.setText(getResources().getString(R.string.my_ke_list_live_ordered));
				tvStatus.setVisibility(View.VISIBLE);
				tvStatus.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
				rlStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
				llPlaying.setVisibility(View.GONE);
			}else if(zb.roomState == 2){
				tvStatus.setText(getResources().getString(R.string.my_ke_list_live_not_start));
				tvStatus.setVisibility(View.VISIBLE);
				tvStatus.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
				rlStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
				llPlaying.setVisibility(View.GONE);
			}else if(zb.roomState == 4){//历史回放
				tvStatus.setText(getResources().getString(R.string.my_ke_list_live_history));
				tvStatus.setVisibility(View.VISIBLE);
				tvStatus.setTextColor(getResources().getColor(R.color.gen_app_blue));
				rlStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_green);
				llPlaying.setVisibility(View.GONE);
			}
		}
	}

}
