/*
 * Binds a list of exercise history records to rows that show a title, a time, an unfinished label
 * and four action buttons. getView reuses a recycled row's ViewHolder when it has one. It then
 * shows either the continue controls or the analysis, report and redo controls, according to the
 * record's status. All four buttons share the one click listener passed in, and each button
 * carries its current record as its tag so the listener can tell which record was tapped. The
 * title of the row whose position matches the static selection in MyExerciseActivity is drawn red.
 */
package com.garbenor.gdwx.adapter;

import com.belrefen.util.ui.adapter.SetBaseAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garbenor.gdwx.activity.MyExerciseActivity;
import com.belrefen.tiku.model.ExerciesHistory;
import com.garbenor.gdwx3.R;

public class MyExerciesHistoryAdapter extends SetBaseAdapter<ExerciesHistory> {

	private Context mContext;
	private View.OnClickListener mBtnClick;
	
	/**
	 * The context is used to inflate rows, and the listener is attached to every action button of
	 * every row.
	 */
	public MyExerciesHistoryAdapter(Context context,View.OnClickListener adapterClick) {
		this.mContext = context;
		this.mBtnClick = adapterClick;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_exercise_history, null);
			viewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.mTvTitle);
			viewHolder.mTvTime  = (TextView) convertView.findViewById(R.id.mTvTime);
			viewHolder.mTvIsFinish = (TextView) convertView.findViewById(R.id.mTvIsFinish);
			viewHolder.mBtnCheckAnalysis = (Button) convertView.findViewById(R.id.mBtnCheckAnalysis);
			// Listeners are attached only once per inflated row. That is enough because the
			// listener never changes, while the tags set below are refreshed on every bind.
			viewHolder.mBtnCheckAnalysis.setOnClickListener(mBtnClick);
			viewHolder.mBtnCheckReport  = (Button) convertView.findViewById(R.id.mBtnCheckReport);
			viewHolder.mBtnCheckReport.setOnClickListener(mBtnClick);
			viewHolder.mBtnOnceAgain	= (Button) convertView.findViewById(R.id.mBtnOnceAgain);
			viewHolder.mBtnOnceAgain.setOnClickListener(mBtnClick);
			viewHolder.mBtnContinue 	= (Button) convertView.findViewById(R.id.mBtnContinue);
			viewHolder.mBtnContinue.setOnClickListener(mBtnClick);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ExerciesHistory eh = getItem(position);
		
		if(eh != null) {
			
			// Tags are reset on every bind so a recycled button never reports the record it showed
			// before.
			viewHolder.mBtnCheckAnalysis.setTag(eh);	//解析
			viewHolder.mBtnCheckReport.setTag(eh);		//报告
			viewHolder.mBtnOnceAgain.setTag(eh);		//再做一次
			viewHolder.mBtnContinue.setTag(eh);			//继续练习
			
			// Status "0" marks an unfinished record, and any other value is treated as finished.
			// Both branches set all five views because a recycled row may still show the other
			// state.
			if(eh.getStatus().equals("0")) {			//未完成的项
				
				viewHolder.mBtnCheckAnalysis.setVisibility(View.GONE);
				viewHolder.mBtnCheckReport.setVisibility(View.GONE);
				viewHolder.mBtnOnceAgain.setVisibility(View.GONE);
				viewHolder.mTvIsFinish.setVisibility(View.VISIBLE);
				viewHolder.mBtnContinue.setVisibility(View.VISIBLE);
				
			} else {									//已完成的项
				
				viewHolder.mBtnCheckAnalysis.setVisibility(View.VISIBLE);
				viewHolder.mBtnCheckReport.setVisibility(View.VISIBLE);
				viewHolder.mBtnOnceAgain.setVisibility(View.VISIBLE);
				viewHolder.mTvIsFinish.setVisibility(View.GONE);
				viewHolder.mBtnContinue.setVisibility(View.GONE);
			}
			
			viewHolder.mTvTitle.setText(eh.getTitle());		//设置标题
			viewHolder.mTvTime.setText(eh.getSubTime());	//设置时间
			
			//选中后显示不同的文字颜色
			if(MyExerciseActivity.selected == position) {
				viewHolder.mTvTitle.setTextColor(0xFFFF0000);
			} else {
				viewHolder.mTvTitle.setTextColor(Color.BLACK);
			}
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		
		private TextView mTvTitle;
		private TextView mTvTime;
		private TextView mTvIsFinish;
		private Button mBtnCheckAnalysis;	//查看解析
		private Button mBtnCheckReport;		//查看报告
		private Button mBtnOnceAgain;		//再做一次
		private Button mBtnContinue;		//继续练习
	}

}
