/*
 * Groups, for one unanswered fill-in-the-blank question, the view showing the user's answer, the
 * edit field that takes it, the confirm view and the question.
 */
package com.garbenor.gdwx.model;

import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;

/**
 * 封装填空题未答的一组数据
 * 
 */
public class ConfirmFillBlanks implements Serializable {
	private static final long serialVersionUID = 1L;

	private TextView mShowUserAnswerTextView;
	private EditText mGetUserAnswerEditView;
	private Question mQuestion;
	private TextView mConfirmTextView;

	/**
	 * The confirm view is the third argument and the question the fourth, an order that differs
	 * from the field order.
	 */
	public ConfirmFillBlanks(TextView mShowUserAnswerTextView,
			EditText mGetUserAnswerEditView, TextView confirmTextView,
			Question question) {
		this.mShowUserAnswerTextView = mShowUserAnswerTextView;
		this.mGetUserAnswerEditView = mGetUserAnswerEditView;
		this.mQuestion = question;
		this.mConfirmTextView = confirmTextView;
	}

	public TextView getConfirmTextView() {
		return mConfirmTextView;
	}

	public TextView getmShowUserAnswerTextView() {
		return mShowUserAnswerTextView;
	}

	public EditText getmGetUserAnswerEditView() {
		return mGetUserAnswerEditView;
	}

	public Question getQuestion() {
		return mQuestion;
	}
}
