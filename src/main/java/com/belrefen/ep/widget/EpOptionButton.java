/*
 * Square option button for the answer sheet: it measures to a fixed size, draws no check box, and
 * passes each click to one status listener after CompoundButton has flipped its checked state.
 * setStatus picks background and text-color resources for answering or for showing results, while
 * setCheckedStatus sets checked and selected from a bit mask. A self-reposting task on a Handler
 * can blink the text once a second; flicker starts it, attaching resumes it and detaching cancels
 * it. setReadOnly drops touch input, so neither clicks nor toggles happen.
 */
package com.belrefen.ep.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * 答题卡选项button
 */
public class EpOptionButton extends CompoundButton implements View.OnClickListener {

	private CharSequence option;

	/**
	 * Bound to the looper of the thread that constructs the view, so the blink task runs on that
	 * thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Alternates the text between flickerText and empty and reposts itself, so it keeps running
	 * every INTERVAL ms until removeCallbacks is called.
	 */
	private Runnable flickerTask = new Runnable() {

		@Override
		public void run() {
			if (TextUtils.isEmpty(getText()))
				setText(flickerText);
			else setText("");
			mHandler.postDelayed(this, INTERVAL);
		}
	};
	private String flickerText;
	private OnOptionStatusChangedListener mOnOptionStatusChangedListener;

	private boolean isReadOnly;

	public EpOptionButton(Context context) {
		super(context);
		init(context);
	}

	public EpOptionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EpOptionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setButtonDrawable(null);
		setBackgroundColor(Color.TRANSPARENT);
		setGravity(Gravity.CENTER);
		this.setClickable(true);
		setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both measure specs are ignored; the view is a square of this dimension's pixel size
		// whatever the parent offers.
		int size = getResources().getDimensionPixelSize(R.dimen.tk_option_btn_size);
		setMeasuredDimension(size, size);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed, so no press, click or toggle happens while
		// read-only.
		return isReadOnly ? false : super.onTouchEvent(event);
	}

	public void setReadOnly(boolean readOnly) {
		isReadOnly = readOnly;
	}

	public void setOption(CharSequence option) {
		this.option = option;
	}

	public CharSequence getOption() {
		return option;
	}

	public void setCheckedStatus(int status) {
		// Bit 0x02 sets checked and bit 0x01 sets selected: 3 gives both, 2 checked only, 1
		// selected only, 0 neither.
		setChecked((status & 0x02) > 0);
		setSelected((status & 0x01) > 0);
	}

	public void setStatus(int status) {
		int bgId;
		int colorStlId;
		// Each status maps to one background and one text color state list; STATUS_SHOW_ANSWER and
		// any unlisted value fall to the default pair.
		switch (status) {
			case STATUS_CHOICE_JUDGE_RIGHT:
				bgId = R.drawable.ep_color_option_judge_right;
				colorStlId = R.drawable.tk_color_option_show_answer;
				break;
			case STATUS_CHOICE_JUDGE_WRONG:
				bgId = R.drawable.ep_color_option_judge_wrong;
				colorStlId = R.drawable.tk_color_option_show_answer;
				break;
			case STATUS_CHOICE_MUTIL:
				bgId = R.drawable.ep_sel_option_do_question_mutil;
				colorStlId = R.drawable.tk_color_option_do_question;
				break;
			case STATUS_SHOW_ANSWER_SINGLE:
				bgId = R.drawable.ep_sel_option_show_answer_single;
				colorStlId = R.drawable.tk_color_option_show_answer;
				break;
			case STATUS_SHOW_ANSWER_JUDGE_RIGHT:
				bgId = R.drawable.ep_color_option_judge_right_result;
				colorStlId = R.drawable.tk_color_option_show_answer;
				break;
			case STATUS_SHOW_ANSWER_JUDGE_WRONG:
				bgId = R.drawable.ep_color_option_judge_wrong_result;
				colorStlId = R.drawable.tk_color_option_show_answer;
				break;
			case STATUS_SHOW_ANSWER_MUTIL:
				bgId = R.drawable.ep_sel_option_show_answer_mutil;
				colorStlId = R.drawable.ep_color_option_show_answer_multi;
				break;
			case STATUS_CHOICE_SINGLE:
				bgId = R.drawable.ep_color_option_show_answer;
				colorStlId = R.drawable.tk_color_option_do_question;
				break;
			case STATUS_SHOW_ANSWER:
			default:
				bgId = R.drawable.ep_sel_option_show_answer;
				colorStlId = R.drawable.tk_color_option_show_answer;
		}
		setBackgroundResource(bgId);
		setTextColor(getResources().getColorStateList(colorStlId));
	}

	private static final long INTERVAL = 1000;
	public static final int STATUS_SHOW_ANSWER = 0x10;
	public static final int STATUS_CHOICE_SINGLE = 0x00;
	public static final int STATUS_CHOICE_MUTIL = 0x01;
	public static final int STATUS_SHOW_ANSWER_SINGLE = 0x02;
	public static final int STATUS_SHOW_ANSWER_MUTIL = 0x04;
	/**
	 * Shares the value 0x08 with STATUS_SHOW_ANSWER_JUDGE_WRONG, so setStatus gives it the
	 * judge-wrong resources.
	 */
	public static final int STATUS_SHOW_DONE = 0x08;
	public static final int STATUS_CHOICE_JUDGE_RIGHT = 0x05;
	public static final int STATUS_CHOICE_JUDGE_WRONG = 0x06;
	public static final int STATUS_SHOW_ANSWER_JUDGE_RIGHT = 0x07;
	public static final int STATUS_SHOW_ANSWER_JUDGE_WRONG = 0x08;

	public void flicker() {
		// The current text is captured as the text to flash, unless it is blank. Each call restarts
		// the task.
		if (!TextUtils.isEmpty(getText())) {
			flickerText = getText().toString();
		}
		mHandler.removeCallbacks(flickerTask);
		mHandler.postDelayed(flickerTask, INTERVAL);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes blinking only after flicker has stored some text; the pending post is cleared
		// first so a second copy of the task is not queued.
		if (flickerText != null) {
			mHandler.removeCallbacks(flickerTask);
			mHandler.postDelayed(flickerTask, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(flickerTask);
		super.onDetachedFromWindow();
	}

	public void setOnOptionStatusChangedListener(OnOptionStatusChangedListener listener) {
		mOnOptionStatusChangedListener = listener;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Records the click with the analytics SDK before notifying the listener.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// CompoundButton.performClick toggles before calling this listener, so isChecked() already
		// gives the new state.
		if (mOnOptionStatusChangedListener != null)
			mOnOptionStatusChangedListener.onOptionStatusChanged(this, isChecked());
	}

	/**
	 * Package-private, so only classes in this package, such as EpOptionContainer, can implement
	 * it.
	 */
	interface OnOptionStatusChangedListener {
		void onOptionStatusChanged(EpOptionButton childView, boolean isChecked);
	}
}
