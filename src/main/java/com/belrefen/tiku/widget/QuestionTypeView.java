/*
 * Inflates a tile layout into itself, then setType fills in a question type's name, its count and
 * a divider in the type's colour.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.QuestionType;

public class QuestionTypeView extends LinearLayout{
	protected Context mContext;
	private TextView nameTextView;
	private TextView numTextView;
	private View divideView;

	public QuestionTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QuestionTypeView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.tk_view_question_type, this);
		nameTextView = (TextView) findViewById(R.id.tk_qt_name_text);
		numTextView = (TextView) findViewById(R.id.tk_qt_num_text);
		divideView = findViewById(R.id.tk_qt_divide_view);
	}
	
	/**
	 * Must be called after a colour is set on the type, since the divider uses getColor.
	 */
	public void setType(QuestionType type) {
		nameTextView.setText(type.getName());
		numTextView.setText(type.getNum() + "");
		divideView.setBackgroundColor(type.getColor());
	}
}
