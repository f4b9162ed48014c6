/*
 * Text button that moves through a list of labels one click at a time and tells
 * OnStepChangeListener which step each click started from. initStep supplies the labels and shows
 * the first. onClick advances while step is below steps - 1, then notifies with the step held
 * before the click.
 */
package com.torvoBex.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class TorvoBexStepButton extends TextView implements View.OnClickListener {

    public static interface OnStepChangeListener {

        void onStepChange(TorvoBexStepButton ssb, int step);

    }

    private OnStepChangeListener mOnStepChangeListener;

    private int steps;

    private int step;

    private String[] stepText;

    private int[] stepDrawable;

    public TorvoBexStepButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TorvoBexStepButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TorvoBexStepButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.gen_shape_btn_blue);
        setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int srcStep = step;
        if (srcStep < steps - 1) {
            setStep(srcStep + 1);
        }
        if (mOnStepChangeListener != null) {
            // srcStep is the step before any advance, so the listener learns which stage was just
            // acted on.
            mOnStepChangeListener.onStepChange(TorvoBexStepButton.this, srcStep);
        }
    }

    public void setOnStepChangeListener(OnStepChangeListener l) {
        mOnStepChangeListener = l;
    }

    public void initStep(String[] sText) {
        stepText = sText;
        // stepText must be non-null and non-empty here, because setStep reads stepText[0].
        setStep(0);
    }

    public void setStep(int step) {
        // Only negative steps are rejected; a step at or past the end of stepText throws
        // ArrayIndexOutOfBoundsException from the array access.
        if (step < 0) {
            throw new IllegalArgumentException(
                    "step must be great than 0 and less than " + steps);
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

}
