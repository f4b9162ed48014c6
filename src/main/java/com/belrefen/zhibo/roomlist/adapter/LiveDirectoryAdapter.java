/*
 * Binds a list of Zhibo live sessions to RecyclerView rows: title, start-to-end time, a booking
 * count, and a status label whose text and color depend on roomState. The list is stored as passed
 * in; setData swaps it and rebinds every row. A tap on a row is first recorded by the analytics
 * helper and then passed to OnLiveListener with the bound position. getItemViewType returns the
 * position, so each position forms its own view type.
 */
package com.belrefen.zhibo.roomlist.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.DateUtil;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

public class LiveDirectoryAdapter extends
		RecyclerView.Adapter<LiveDirectoryAdapter.LiveHolder> {
	/**
	 * May be null; getItemCount then reports zero rows.
	 */
	private List<Zhibo> lists;
	private OnLiveListener mOnLiveListener;
	private Context mContext;

	public LiveDirectoryAdapter(Context c, List<Zhibo> liveList) {
		super();
		lists = liveList;
		mContext = c;
	}

	public void setOnLiveListener(OnLiveListener l) {
		mOnLiveListener = l;
	}

	/**
	 * notifyDataSetChanged rebinds every visible row against the new list.
	 */
	public void setData(List<Zhibo> liveList) {
		lists = liveList;
		notifyDataSetChanged();
	}

	public List<Zhibo> getLists() {
		return lists;
	}

	@Override
	public LiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View
				.inflate(parent.getContext(), R.layout.item_live_directory, null);
		return new LiveHolder(view);
	}

	@Override
	public void onBindViewHolder(LiveHolder holder, final int position) {
		// Binds nothing when position is past the end of the current list.
		if (position < lists.size()) {
			Zhibo mZhibo = lists.get(position);
			holder.mTvLiveTitle.setText(mZhibo.title);
			// The start is formatted with year, month and date and the end with the date-hour
			// helper; both fill the live_start_time string.
			String start = DateUtil.formatYearMouthDate(mZhibo.startTime);
			String end = DateUtil.formatDateHour(mZhibo.endTime);
			holder.mTvLiveTime.setText(mContext.getString(
					R.string.live_start_time, start, end));
			// Play state 2 hides the count with INVISIBLE, which keeps its space in the layout;
			// any other state shows the booking count.
			if (mZhibo.getPlayState() != 2) {
				holder.mTvLiveOrderCount.setText(mContext.getString(
						R.string.class_people_order,
						String.valueOf(mZhibo.countBespeak)));
				holder.mTvLiveOrderCount.setVisibility(View.VISIBLE);
			} else {
				holder.mTvLiveOrderCount.setVisibility(View.INVISIBLE);
			}
			// A roomState outside 1 to 7 leaves the status text, color and icon as they were from
			// the holder's last bind. Cases 2 and 7 show the same text.
			switch (mZhibo.roomState) {
			case 1:// 即将上课
				holder.mTvLiveStatus.setText(mContext.getResources().getString(R.string.my_ke_list_live_will_play));
				holder.mTvLiveStatus.setTextColor(mContext.getResources().getColor(R.color.gen_app_text_gray));
				holder.mIvLiveStatus.setVisibility(View.GONE);
				
				break;
			case 2:// 未开始
				holder.mTvLiveStatus.setText(mContext.getResources().getString(R.string.my_ke_list_live_not_start));
				holder.mTvLiveStatus.setTextColor(mContext.getResources().getColor(R.color.gen_app_text_gray));
				holder.mIvLiveStatus.setVisibility(View.GONE);
				break;
			case 3:// 直播中
				holder.mTvLiveStatus.setText(mContext.getResources().getString(R.string.my_ke_list_live_playing));
				holder.mTvLiveStatus.setTextColor(mContext.getResources().getColor(R.color.theme_color));
				holder.mIvLiveStatus.setVisibility(View.VISIBLE);
				// Requires the status icon's background to be an AnimationDrawable, or the cast
				// throws.
				AnimationDrawable animDraw= 
						(AnimationDrawable) holder.mIvLiveStatus.getBackground();
				animDraw.start();
				break;
			case 4:// 回看
				holder.mTvLiveStatus.setText(mContext.getResources().getString(R.string.my_ke_list_live_see_history));
				holder.mTvLiveStatus.setTextColor(mContext.getResources().getColor(R.color.theme_color));
				holder.mIvLiveStatus.setVisibility(View.GONE);
				break;
			case 5:// 直播结束
				holder.mTvLiveStatus.setText(mContext.getResources().getString(R.string.my_ke_list_live_finish));
				holder.mTvLiveStatus.setTextColor(mContext.getResources().getColor(R.color.gen_app_text_gray));
				holder.mIvLiveStatus.setVisibility(View.GONE);
				break;
			case 6:// 已预约
				holder.mTvLiveStatus.setText(mContext.getResources().getString(R.string.my_ke_list_live_ordered));
				holder.mTvLiveStatus.setTextColor(mContext.getResources().getColor(R.color.gen_app_text_gray));
				holder.mIvLiveStatus.setVisibility(View.GONE);
				break;
			case 7:// 等待开始
				holder.mTvLiveStatus.setText(mContext.getResources().getString(R.string.my_ke_list_live_not_start));
				holder.mTvLiveStatus.setTextColor(mContext.getResources().getColor(R.color.gen_app_text_gray));
				holder.mIvLiveStatus.setVisibility(View.GONE);
				break;
			}
			// A new listener is set on each bind and holds the position given to that bind.
			holder.mRlLiveDirectory.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					if (mOnLiveListener != null) {
						mOnLiveListener.onLive(position);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return lists == null ? 0 : lists.size();
	}

	class LiveHolder extends RecyclerView.ViewHolder {
		RelativeLayout mRlLiveDirectory;
		TextView mTvLiveTitle;
		TextView mTvLiveTime;
		TextView mTvLiveStatus;
		TextView mTvLiveOrderCount;
		ImageView mIvLiveStatus;

		public LiveHolder(View itemView) {
			super(itemView);
			mRlLiveDirectory = (RelativeLayout) itemView
					.findViewById(R.id.rl_live_diretory);
			mTvLiveTitle = (TextView) itemView.findViewById(R.id.tv_live_title);
			mTvLiveTime = (TextView) itemView.findViewById(R.id.tv_live_time);
			mTvLiveStatus = (TextView) itemView
					.findViewById(R.id.tv_live_status);
			mTvLiveOrderCount = (TextView) itemView
					.findViewById(R.id.tv_live_order_count);
			mIvLiveStatus = (ImageView) itemView
					.findViewById(R.id.iv_live_status);
		}

	}

	@Override
	public int getItemViewType(int position) {
		// Since the recycled pool is keyed by view type, a holder is reused only for the same
		// position.
		return position;
	}

	public interface OnLiveListener {
		public void onLive(int position);
	}
}
