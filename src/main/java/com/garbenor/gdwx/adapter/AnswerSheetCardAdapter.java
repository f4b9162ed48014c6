/*
 * Shows each question as a numbered card whose background and text colour report its status.
 * Colours depend on whether the hosting context's class is exactly AnswerSheetActivity and on the
 * global state from GdwxApplication.getState(). In that activity, for the listed states, a card
 * shows whether the question has an answer at all; in other states, and in any other context, it
 * shows whether the answer is right or wrong through the question's mIsTrue value. Questions come
 * from the SetBaseAdapter item list and are bound in position order.
 */
package com.garbenor.gdwx.adapter;

import com.belrefen.util.ui.adapter.SetBaseAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.gdwx.activity.AnswerSheetActivity;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx.model.Question;
import com.garbenor.gdwx3.R;

public class AnswerSheetCardAdapter extends SetBaseAdapter<Question>{

	/**
	 * Used both to inflate rows and to pick the colouring rule through its runtime class.
	 */
	private Context mContext;
	
	public AnswerSheetCardAdapter(Context context) {
		this.mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder sheetCardViewHolder;
		if (convertView == null) {
			sheetCardViewHolder = new ViewHolder();
			// Inflated with a null parent and cached with its ViewHolder, so later calls only
			// rebind text and colours.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sheet_card_item, null);
			sheetCardViewHolder.questionNum = (TextView)convertView.findViewById(R.id.questionNum);
			sheetCardViewHolder.sheetCardItemView = convertView.findViewById(R.id.sheetCardItemView);
			convertView.setTag(sheetCardViewHolder);
		}else {
			sheetCardViewHolder = (ViewHolder)convertView.getTag();
		}
		// getClass gives the runtime class and equals matches it exactly, so a subclass of
		// AnswerSheetActivity takes the outer else branch.
		Class<Context> contextClass = (Class<Context>) mContext.getClass();
		final Question question  = getItem(position);
		// Evaluated left to right, so position 0 becomes the int 1 and then the text "1"; the card
		// shows a one-based number.
		sheetCardViewHolder.questionNum.setText(position+1 + "");
		// The state is read on every bind, so refreshing the adapter after a state change
		// recolours all visible cards.
		int state = GdwxApplication.getState();
		if (contextClass.equals(AnswerSheetActivity.class)) {
			// states in which answers are not yet judged
			if (state == 5 || state == 3
					 || state == 11 || state == 18
					|| state == 12
					 || state == 19
					 || state == Integer.parseInt("0")) {
				// When mUserAnswer is null, the card is shown as not yet answered, the same as
				// an empty answer.
				if (question.getmUserAnswer() != null) {
					if (question.getmUserAnswer().length() == 0) {
						sheetCardViewHolder.sheetCardItemView.setBackgroundResource(R.drawable.question_num);
						sheetCardViewHolder.questionNum.setTextColor(Color.GRAY);
					}else {
						sheetCardViewHolder.sheetCardItemView.setBackgroundResource(R.drawable.question_num_done);
						sheetCardViewHolder.questionNum.setTextColor(Color.WHITE);
					}
				}else {
					sheetCardViewHolder.sheetCardItemView.setBackgroundResource(R.drawable.question_num);
					sheetCardViewHolder.questionNum.setTextColor(Color.GRAY);
				}
				
			}else {
				// In this branch only the value "1" gives green; any other non-null value gives
				// red, and a null value gives green.
				if (question.getmIsTrue() != null) {
					if (question.getmIsTrue().equals("1")) {
						sheetCardViewHolder.sheetCardItemView.setBackgroundResource(R.drawable.question_num_green);
					}else {
						sheetCardViewHolder.sheetCardItemView.setBackgroundResource(R.drawable.question_num_red);
					}
				}else {
					sheetCardViewHolder.sheetCardItemView.setBackgroundResource(R.drawable.question_num_green);
				}
				sheetCardViewHolder.questionNum.setTextColor(Color.WHITE);
			}
		}else {
			// Outside AnswerSheetActivity a null mIsTrue is drawn red, unlike the branch above.
			if (question.getmIsTrue() != null) {
				if (question.getmIsTrue().equals("1")) {
					sheetCardViewHolder.sheetCardItemView.setBackgroundResource(R.drawable.question_num_green);
				}else {
					sheetCardViewHolder.sheetCardItemView.setBackgroundResource(R.drawable.question_num_red);
				}
			}else {
				sheetCardViewHolder.sheetCardItemView.setBackgroundResource(R.drawable.question_num_red);
			}
			sheetCardViewHolder.questionNum.setTextColor(Color.WHITE);
		}
		return convertView;
	}

	/**
	 * Caches the two views found at inflate time so a recycled row needs no lookups.
	 */
	private class ViewHolder{
		public TextView questionNum;
		public View sheetCardItemView;
	}
	
}
