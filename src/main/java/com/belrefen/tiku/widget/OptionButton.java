/*
 * A square CompoundButton with no button drawable, used as an answer option. setStatus picks the
 * background and text colours for one mode, and setCheckedStatus maps status bits to the checked
 * and selected states. A click reports the checked state that CompoundButton has just toggled,
 * while setReadOnly refuses touch input entirely. flicker makes the label blink by swapping it
 * with empty text each second on a Handler; the blinking stops on detach and restarts on attach
 * once a flicker text exists.
 */
package com.belrefen.tiku.widget;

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

import com.belrefen.tiku.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OptionButton extends CompoundButton implements View.OnClickListener {
    /**
     * 填充状态
     */
    /**
     * 单选
     */
    public static final int STATUS_CHOICE_SINGLE = 0;
    /**
     * 多选
     */
    public static final int STATUS_CHOICE_MUTIL = 1;
    /**
     * 单选答案
     */
    public static final int STATUS_SHOW_ANSWER_SINGLE = 2;
    /**
     * 多选答案
     */
    public static final int STATUS_SHOW_ANSWER_MUTIL = 4;
    /**
     * 判断题对
     */
    public static final int STATUS_CHOICE_JUDGE_RIGHT = 5;
    /**
     * 判断题错
     */
    public static final int STATUS_CHOICE_JUDGE_WRONG = 6;
    /**
     * 判断题对结果
     */
    public static final int STATUS_SHOW_ANSWER_JUDGE_RIGHT = 7;
    /**
     * 判断题错结果
     */
    public static final int STATUS_SHOW_ANSWER_JUDGE_WRONG = 8;
    /**
     * 已完成的试卷
     */
    public static final int STATUS_SHOW_DONE = 9;
    /**
     * 显示答案结果
     */
    public static final int STATUS_SHOW_ANSWER = 0x10;
    /**
     * 报告中显示科目答案详情
     */
    public static final int STATUS_SHOW_REPORT_ANSWER = 0x11;

    /**
     * Blink period in milliseconds.
     */
    private static final long INTERVAL = 1000;

    /**
     * A value held for callers; nothing in this class draws it.
     */
    private CharSequence option;

    private String flickerText;
    private Runnable flickerTask = new Runnable() {

        @Override
        public void run() {
            // The phase follows the current text. If flicker() only ever found the text empty, it
            // stays empty.
            if (TextUtils.isEmpty(getText())) {
                setText(flickerText);
            } else {
                setText("");
            }

            // The task reposts itself, so blinking continues until removeCallbacks runs in flicker
            // or onDetachedFromWindow.
            mHandler.postDelayed(flickerTask, INTERVAL);
        }
    };

    /**
     * Created on the constructing thread's looper, so the blinking runs there. It is declared
     * after flickerTask, which works because run reads it only when it executes.
     */
    private Handler mHandler = new Handler();
    private boolean isReadOnly;
    private OnOptionStatusChangedListener mOnOptionStatusChangedListener;

    public OptionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public OptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OptionButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setButtonDrawable(null);
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored: the view takes the tk_option_btn_size dimension in each
        // direction.
        int size = getResources().getDimensionPixelSize(R.dimen.tk_option_btn_size);
        setMeasuredDimension(size, size);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When read-only the touch is refused, so no click or toggle happens, and returning false
        // means the view receives no further events of that gesture.
        return isReadOnly ? false : super.onTouchEvent(event);
    }

    /**
     * 设置为只读(不可再编辑)
     *
     * @param b true -只读, false-可编辑
     */
    public void setReadOnly(boolean b) {
        this.isReadOnly = b;
    }

    public void setOption(CharSequence option) {
        this.option = option;
    }

    public CharSequence getOption() {
        return option;
    }

    public void setCheckedStatus(int status) {
        // Two bits of status drive the states: bit 2 sets checked and bit 1 sets selected.
        // STATUS_SHOW_ANSWER_SINGLE (2) gives checked only, STATUS_CHOICE_JUDGE_RIGHT (5) gives
        // selected only, STATUS_SHOW_ANSWER_JUDGE_RIGHT (7) gives both, and STATUS_SHOW_ANSWER
        // (0x10) gives neither.
        setChecked((status & STATUS_SHOW_ANSWER_SINGLE) > 0);
        setSelected((status & STATUS_CHOICE_MUTIL) > 0);
    }

    /**
     * 以下多个状态为互斥状态！！！
     *
     * @param status
     */
    public void setStatus(int status) {
        int bgResId;
        int crlResId;
        // The switch matches exact values, not bits; STATUS_SHOW_ANSWER and any unlisted value
        // share the default look.
        switch (status) {
            case STATUS_CHOICE_SINGLE:// 单选
                bgResId = R.drawable.tk_sel_option_do_question_single;
                crlResId = R.drawable.tk_color_option_do_question;
                break;
            case STATUS_CHOICE_MUTIL:// 多选
                bgResId = R.drawable.tk_sel_option_do_question_mutil;
                crlResId = R.drawable.tk_color_option_do_question;
                break;
            case STATUS_SHOW_ANSWER_SINGLE:// 显示单选答案
                bgResId = R.drawable.tk_sel_option_show_answer_single;
                crlResId = R.drawable.tk_color_option_show_answer;
                break;
            case STATUS_SHOW_ANSWER_MUTIL:// 显示多选答案
                bgResId = R.drawable.tk_sel_option_show_answer_mutil;
                crlResId = R.drawable.tk_color_option_show_answer;
                break;
            case STATUS_SHOW_ANSWER_JUDGE_RIGHT:// 显示判断题中对的答案
                bgResId = R.drawable.ep_color_option_judge_right_result;
                crlResId = R.drawable.tk_color_option_show_answer;
                break;
            case STATUS_SHOW_ANSWER_JUDGE_WRONG:// 显示判断题中错的答案
                bgResId = R.drawable.ep_color_option_judge_wrong_result;
                crlResId = R.drawable.tk_color_option_show_answer;
                break;
            case STATUS_SHOW_DONE:// 显示完成情况
                bgResId = R.drawable.tk_sel_option_show_done;
                crlResId = R.drawable.tk_color_option_show_done;
                break;
            case STATUS_SHOW_REPORT_ANSWER:// 显示报告中答案的情况
                bgResId = R.drawable.tk_sel_option_show_report_answer;
                crlResId = R.drawable.tk_color_option_show_answer;
                break;
            case STATUS_CHOICE_JUDGE_RIGHT:// 判断题中对
                bgResId = R.drawable.ep_color_option_judge_right;
                crlResId = R.drawable.tk_color_option_show_answer;
                break;
            case STATUS_CHOICE_JUDGE_WRONG:// 判断题中错
                bgResId = R.drawable.ep_color_option_judge_wrong;
                crlResId = R.drawable.tk_color_option_show_answer;
                break;
            case STATUS_SHOW_ANSWER:// 显示答案
            default:
                bgResId = R.drawable.tk_sel_option_show_answer;
                crlResId = R.drawable.tk_color_option_show_answer;
                break;
        }
        setBackgroundResource(bgResId);
        // crlResId is read as a ColorStateList, so it must name a colour state list resource.
        setTextColor(getResources().getColorStateList(crlResId));
    }

    public void flicker() {
        // Saves the text now shown as the text to flash, unless it is blank. Each call restarts
        // the chain.
        if (!TextUtils.isEmpty(getText())) {
            flickerText = getText().toString();
        }
        // Removing the pending task first keeps a single chain, so repeated calls do not make the
        // blinking faster.
        mHandler.removeCallbacks(flickerTask);
        mHandler.postDelayed(flickerTask, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Blinking restarts only if flicker has already stored a text, because the detach removed
        // the pending task.
        if (flickerText != null) {
            mHandler.removeCallbacks(flickerTask);
            mHandler.postDelayed(flickerTask, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting task so the handler holds no pending work for a detached view.
        mHandler.removeCallbacks(flickerTask);
        super.onDetachedFromWindow();
    }

    public void setOnOptionStatusChangedListener(OnOptionStatusChangedListener l) {
        this.mOnOptionStatusChangedListener = l;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (mOnOptionStatusChangedListener != null) {
            // CompoundButton toggles the checked state in performClick before this listener runs,
            // so isChecked() returns the new state.
            mOnOptionStatusChangedListener.onOptionStatusChanged(this, isChecked());
        }
    }

    public interface OnOptionStatusChangedListener {
        public abstract void onOptionStatusChanged(OptionButton v, boolean isChecked);
    }
}
