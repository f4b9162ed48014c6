/*
 * Square option button that shows an answer letter or label, maps a status code to a background
 * and text-colour pair, and can blink its text. Clicks are reported through
 * OnOptionStatusChangedListener with the checked state after the toggle, and read-only mode drops
 * touches. Blinking runs on a Handler owned by the view. flicker starts the repeating task;
 * detaching from the window stops it, and reattaching resumes it once flicker has captured a
 * label.
 */
package com.torvoBex.question.view;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class TorvoBexOptionButton extends CompoundButton implements View.OnClickListener {

    /**
     * Receives the button and its checked state after a click; the option container uses this to
     * enforce single choice and collect the answer string.
     */
    public static interface OnOptionStatusChangedListener {

        void onOptionStatusChanged(TorvoBexOptionButton ob,
                boolean isChecked);

    }

    /**
     * Status codes for setStatus, each choosing one drawable pair. setCheckedStatus reads a value
     * as bits instead, where 0x02 means checked and 0x01 means selected. STATUS_SHOW_ANSWER (0x10)
     * has no case in setStatus and falls to the default pair.
     */
    public static final int STATUS_CHOICE_SINGLE = 0X00;

    public static final int STATUS_CHOICE_MUTIL = 0X01;

    public static final int STATUS_SHOW_ANSWER_SINGLE = 0X02;

    public static final int STATUS_SHOW_ANSWER_MUTIL = 0X04;

    public static final int STATUS_CHOICE_JUDGE_RIGHT = 0X05;

    public static final int STATUS_CHOICE_JUDGE_WRONG = 0X06;

    public static final int STATUS_SHOW_ANSWER_JUDGE_RIGHT = 0X07;

    public static final int STATUS_SHOW_ANSWER_JUDGE_WRONG = 0X08;

    public static final int STATUS_SHOW_DONE = 0X09;

    public static final int STATUS_SHOW_ANSWER = 0X10;

    public static final int STATUS_SHOW_REPORT_ANSWER = 0X11;

    /**
     * Bound to the thread that creates the view, normally the UI thread, so the posted toggles may
     * call setText.
     */
    private Handler mHandler = new Handler();

    /**
     * Label restored on each "on" phase of the blink. It stays null until flicker captures a
     * non-empty text, and onAttachedToWindow uses that null as its test.
     */
    private String flickerText;

    // toggles the text on and off every INTERVAL ms
    private Runnable flickerTask = new Runnable() {

        @Override
        public void run() {
            if (TextUtils.isEmpty(getText())) {
                setText(flickerText);
            } else {
                setText("");
            }
            // Reposts itself, so the loop only ends when removeCallbacks is called.
            mHandler.postDelayed(this, INTERVAL);
        }

    };
    private CharSequence option;

    private static final long INTERVAL = 1000;

    public TorvoBexOptionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TorvoBexOptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TorvoBexOptionButton(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        // Removes the compound check mark and the background, so only the drawables from setStatus
        // or the caller show; setClickable and the self listener send taps to onClick.
        setButtonDrawable(null);
        setBackgroundColor(0);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setOnClickListener(this);
    }

    private OnOptionStatusChangedListener mOnOptionStatusChangedListener;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, and the button is always a square of tk_option_btn_size
        // pixels; the container uses the same dimension for its row spacing.
        int size = getResources().getDimensionPixelSize(R.dimen.tk_option_btn_size);
        setMeasuredDimension(size, size);
    }

    private boolean isReadOnly;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in read-only mode means the button neither toggles nor fires onClick,
        // and the touch goes on to the parent.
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
        // Example: 2 gives checked and not selected, 1 gives selected only, 3 gives both, and 0
        // clears both; other bits are ignored.
        setChecked((status & STATUS_SHOW_ANSWER_SINGLE) > 0);
        setSelected((status & STATUS_CHOICE_MUTIL) > 0);
    }

    public void setStatus(int status) {
        int bgRes;
        int textRes;
        switch (status) {
            case STATUS_CHOICE_SINGLE :
                bgRes = R.drawable.ep_new_sel_option_do_question_single;
                textRes = R.drawable.tk_color_option_do_question;
                break;
            case STATUS_CHOICE_MUTIL :
                bgRes = R.drawable.ep_new_sel_option_do_question_mutil;
                textRes = R.drawable.tk_color_option_do_question;
                break;
            case STATUS_SHOW_ANSWER_SINGLE :
                bgRes = R.drawable.ep_new_sel_option_show_answer_single;
                textRes = R.drawable.tk_color_option_show_answer;
                break;
            case STATUS_SHOW_ANSWER_MUTIL :
                bgRes = R.drawable.ep_new_sel_option_show_answer_mutil;
                textRes = R.drawable.tk_color_option_show_answer;
                break;
            case STATUS_CHOICE_JUDGE_RIGHT :
                bgRes = R.drawable.ep_color_option_judge_right;
                textRes = R.drawable.tk_color_option_show_answer;
                break;
            case STATUS_CHOICE_JUDGE_WRONG :
                bgRes = R.drawable.ep_color_option_judge_wrong;
                textRes = R.drawable.tk_color_option_show_answer;
                break;
            case STATUS_SHOW_ANSWER_JUDGE_RIGHT :
                bgRes = R.drawable.ep_color_option_judge_right_result;
                textRes = R.drawable.tk_color_option_show_answer;
                break;
            case STATUS_SHOW_ANSWER_JUDGE_WRONG :
                bgRes = R.drawable.ep_color_option_judge_wrong_result;
                textRes = R.drawable.tk_color_option_show_answer;
                break;
            case STATUS_SHOW_DONE :
                bgRes = R.drawable.ep_new_sel_option_show_done;
                textRes = R.drawable.ep_new_color_option_show_answer_report;
                break;
            case STATUS_SHOW_REPORT_ANSWER :
                bgRes = R.drawable.ep_new_sel_option_show_report_answer;
                textRes = R.drawable.ep_new_color_option_show_answer_report;
                break;
            default :
                bgRes = R.drawable.ep_new_sel_option_show_answer;
                textRes = R.drawable.tk_color_option_show_answer;
                break;
        }
        setBackgroundResource(bgRes);
        // Each textRes must resolve to a colour state list for getColorStateList; the text colour
        // then follows the checked and selected flags.
        setTextColor(getResources().getColorStateList(textRes));
    }

    public void flicker() {
        // The current label is captured here, unless it is blank; the first toggle happens
        // INTERVAL ms later. Each call restarts the task.
        if (!TextUtils.isEmpty(getText())) {
            flickerText = getText().toString();
        }
        mHandler.removeCallbacks(flickerTask);
        mHandler.postDelayed(flickerTask, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a button that has flickered before restarts blinking after reattaching. The toggle
        // resumes from whatever text is showing at that moment.
        if (flickerText != null) {
            mHandler.removeCallbacks(flickerTask);
            mHandler.postDelayed(flickerTask, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the self-reposting runnable would keep changing the text after the view
        // leaves the window.
        mHandler.removeCallbacks(flickerTask);
        super.onDetachedFromWindow();
    }

    public void setOnOptionStatusChangedListener(OnOptionStatusChangedListener l) {
        mOnOptionStatusChangedListener = l;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // CompoundButton toggles its checked state in performClick before this listener runs, so
        // isChecked reports the new state.
        if (mOnOptionStatusChangedListener != null) {
            mOnOptionStatusChangedListener.onOptionStatusChanged(TorvoBexOptionButton.this,
                    isChecked());
        }
    }

}
