/*
 * A button that steps through a fixed sequence, each step pairing a left-hand drawable with a
 * label. initStep must be called first to supply the drawables and texts. Each click then advances
 * one step, stopping at the last. It also reports the step shown before the click to an
 * OnStepChangeListener.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.belrefen.tiku.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StepButton extends Button implements View.OnClickListener {

    public StepButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public StepButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StepButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.gen_btn_bg);
        setCompoundDrawablePadding(12);
        this.setOnClickListener(this);
    }

    /**
     * must call initStep
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int srcStep = step;
        // Stays on the last step: with three steps, a click at step 2 keeps step 2, while a click
        // at step 0 moves to 1. Before initStep, steps is 0, so nothing advances. The listener
        // always gets srcStep, the step before the click.
        if (srcStep < steps - 1) {
            setStep(srcStep + 1);
        }

        if (mOnStepChangeListener != null) {
            mOnStepChangeListener.onStepChange(this, srcStep);
        }
    }

    private int[] stepDrawable;
    private String[] stepText;

    private OnStepChangeListener mOnStepChangeListener;

    private int step;

    private int steps;

    public void setOnStepChangeListener(OnStepChangeListener l) {
        mOnStepChangeListener = l;
    }

    public void initStep(int[] drawables, String[] texts) {

        // Rejects null, empty or mismatched arrays, because setStep indexes both with the same
        // step.
        if (drawables == null || texts == null || drawables.length == 0 || drawables.length != texts.length) {
            throw new IllegalArgumentException("drawables or texts cannot be null and drawables's length must be equal texts's length");
        }

        stepDrawable = drawables;
        stepText = texts;
        steps = drawables.length;

        // default to first step
        setStep(0);
    }

    public void setStep(int step) {
        // Before initStep, steps is 0, so every call throws.
        if (step < 0 || step >= steps) {
            throw new IllegalArgumentException("step must be great than 0 and less than " + steps);
        }
        this.step = step;
        Drawable drawable = getResources().getDrawable(stepDrawable[step]);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        setCompoundDrawables(drawable, null, null, null);
        setText(stepText[step]);
    }

    public int getStep() {
        return step;
    }

    public int getSteps() {
        return steps;
    }

    public interface OnStepChangeListener {
        void onStepChange(StepButton button, int step);
    }

}
