/*
 * Shows a short right or wrong answer result over the question screen and closes itself once a
 * fade animation ends. The mode is read from the static displayType, which has to be set before
 * the fragment initialises, and is shared by every instance. onInit fills in the result image and
 * text for the right and wrong modes, onResume starts the fade for those modes only, and onPause
 * cancels it.
 */
package com.torvoBex.question.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.framework.view.AbsPureFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class TorvoBexQuestionFloatFragment extends AbsPureFragment implements View.OnClickListener {

    private RelativeLayout llAnswerToast;
    private ImageView mResultImageView;
    private TextView tvAswerStatus;
    public static final int TYPE_GUIDE = 1;
    public static final int TYPE_RIGHT = 2;
    public static final int TYPE_WRONG = 4;
    /**
     * Static, so the value set for one display stays in force for later instances until it is
     * changed.
     */
    public static int displayType = TYPE_GUIDE;

    private ValueAnimator mAnim;


    @Override
    public void onInit() {
        mResultImageView = (ImageView) root.findViewById(R.id.tk_result_img);
        llAnswerToast = (RelativeLayout) root.findViewById(R.id.ll_answer_toast);
        tvAswerStatus = (TextView) root.findViewById(R.id.tv_answer_status);
        switch (displayType) {
            case TYPE_GUIDE:
                // Guide mode leaves the layout as inflated and starts no animation, so the
                // fragment does not close itself.
                break;
            case TYPE_RIGHT:
                llAnswerToast.setVisibility(View.VISIBLE);
                mResultImageView.setImageResource(R.drawable.iv_ep_new_item_right);
                tvAswerStatus.setText(getString(R.string.tk_answer_right));
                break;
            case TYPE_WRONG:
                llAnswerToast.setVisibility(View.VISIBLE);
                mResultImageView.setImageResource(R.drawable.iv_ep_new_item_wrong);
                tvAswerStatus.setText(getString(R.string.tk_answer_false));
                break;
            default:
                break;

        }
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if(displayType == TYPE_RIGHT || displayType == TYPE_WRONG) {
            showAnim();
        }
    }

    @Override
    public void onPause() {
        // Listeners are removed before cancel because cancelling a ValueAnimator also reports
        // onAnimationEnd, which would otherwise finish the fragment while it is only pausing.
        if (mAnim != null) {
            mAnim.removeAllListeners();
            mAnim.removeAllUpdateListeners();
            mAnim.cancel();
            mAnim = null;
        }
        super.onPause();
    }

    private void showAnim() {
        // The animated value runs in step with elapsed milliseconds, 0 to 1200 over 1200 ms, so
        // the thresholds below are times.
        ValueAnimator anim = ValueAnimator.ofInt(0, 1200);
        anim.setDuration(1200);
        anim.setRepeatCount(0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (value <= 200) {
                    // Fade in over the first 200 ms: at value 100 the alpha is 100 / 200 = 0.5.
                    float alpha = (float) value * 1.0f / 200;
                    mResultImageView.setAlpha(alpha);
                } else if(value > 1000) {
                    // Fade out over the last 200 ms: at value 1100 the alpha is (1200 - 1100) /
                    // 200 = 0.5; from 200 to 1000 the alpha stays at its last value.
                    float alpha = (float) (1200 - value) * 1.0f / 200;
                    mResultImageView.setAlpha(alpha);
                }
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Closes the fragment when the fade finishes; onPause prevents this when the
                // animation is cancelled.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mAnim = anim;
        anim.start();
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only reports the click to the analytics helper; no other action is taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected int getBody() {
        return R.layout.ep_new_fm_question_float;
    }
}
