/*
 * Fills each past exam row with the exam's title, number of participants and average score. A
 * recycled row's ViewHolder is taken from its tag instead of looking the views up again.
 */
package com.garbenor.gdwx.adapter;

import com.belrefen.util.ui.adapter.SetBaseAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.gdwx.model.MoldTestExam;
import com.garbenor.gdwx3.R;

public class PastExamAdapter extends SetBaseAdapter<MoldTestExam> {

	private Context mContext;
	
	public PastExamAdapter(Context c) {
		this.mContext = c;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating with a null parent means the layout's root layout attributes are not
			// applied to the row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_past_exam, null);
			viewHolder = new ViewHolder();
			viewHolder.mPastExamTitleTextView = ((TextView) convertView.findViewById(R.id.mPastExamTitleTextView));
			viewHolder.mPastExamPeopleTotalTextView = ((TextView) convertView.findViewById(R.id.mPastExamPeopleTotalTextView));
			viewHolder.mAverageScoreTextView = ((TextView) convertView.findViewById(R.id.mAverageScoreTextView));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = ((ViewHolder) convertView.getTag());
		}
		
		// All three fields are overwritten on each bind, so recycled rows never keep old text.
		MoldTestExam moldTest = getItem(position);
		
		viewHolder.mPastExamTitleTextView.setText(moldTest.getMoldTestTitle());
		viewHolder.mPastExamPeopleTotalTextView.setText(moldTest.getPeopleTotal());
		viewHolder.mAverageScoreTextView.setText(moldTest.getAvgScore());
		
		return convertView;
	}

	/**
	 * Holds the three text views, which are looked up once per inflated row.
	 */
	private class ViewHolder {
		private TextView mPastExamTitleTextView;					//标题
		private TextView mPastExamPeopleTotalTextView;				//考试人数
		private TextView mAverageScoreTextView;						//平均分
	}
	
}
