/*
 * A green button whose label steps through the strings given to initStep. A click advances the
 * step while it is below steps - 1, then tells the listener which step was current before the
 * click. setStep sets the index and its label. initStep must come before any click or setStep,
 * since both read stepText.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NewStepButton extends TextView implements View.OnClickListener {
    /**
     * steps bounds how far a click can advance; step indexes stepText.
     */
    private int steps;
    private int step;
    private int[] stepDrawable;
    private String[] stepText;

    private OnStepChangeListener mOnStepChangeListener;

    public NewStepButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NewStepButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewStepButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.gen_shape_tiku_btn_green);
        setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int srcStep = step;
        // The listener is called whether or not the step advanced, and it receives the step from
        // before the click.
        if (srcStep < steps - 1) {
            setStep(srcStep + 1);
        }
        if (mOnStepChangeListener != null) {
            mOnStepChangeListener.onStepChange(this, srcStep);
        }
    }

    /**
     * 设置监听
     *
     * @param l
     */
    public void setOnStepChangeListener(OnStepChangeListener l) {
        this.mOnStepChangeListener = l;
    }

    /**
     * 初始化，在设置监听后一定要调用此方法
     *
     * @param stepText
     */
    public void initStep(String[] stepText) {
        this.stepText = stepText;
        setStep(0);
    }

    /**
     * 设置当前步骤
     *
     * @param step 步骤索引
     */
    public void setStep(int step) {
        // Only negative values are rejected here. An index at or past stepText.length throws
        // ArrayIndexOutOfBoundsException from the array read below, and a null stepText throws
        // NullPointerException.
        if (step < 0) {
            throw new IllegalArgumentException("step must be great than 0 and less than " + steps);
        }
        this.step = step;
        setText(stepText[step]);
    }

    public int getStep() {
        return step;
    }

    public int getSteps() {
        return steps;
    }

    /**
     * 步数改变的监听
     */
    public interface OnStepChangeListener {

        /**
         * @param v    本身
         * @param step 之前的步数
         */
        public abstract void onStepChange(NewStepButton v, int step);
    }
}
