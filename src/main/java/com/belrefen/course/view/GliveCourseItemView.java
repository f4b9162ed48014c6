/*
 * Shows a list item whose extra section (llMore) folds open and shut when either the arrow icon or
 * the meeting name is tapped. onInit looks up the views and builds both arrow animations once.
 * onClick then reads and flips the shared isExpand flag, so the arrow turn and the section's
 * visibility always change together.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.util.ui.adapter.GenLinearItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class GliveCourseItemView extends GenLinearItem implements View.OnClickListener {

    private ImageView ivPullDown;
    /**
     * False means the section counts as closed, so the first tap runs the expand branch and shows
     * llMore.
     */
    private boolean isExpand = false;
    private LinearLayout llMore;
    private RotateAnimation expandAnimation;
    private RotateAnimation shrinkAnimation;
    private TextView tvMeetingName;

    public GliveCourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final int getLayoutType() {
        return R.layout.glive_course_item;
    }

    @Override
    protected void onInit() {
        ivPullDown = (ImageView) findViewById(R.id.iv_pull_down);
        ivPullDown.setOnClickListener(this);
        llMore = (LinearLayout) findViewById(R.id.ll_more);

        tvMeetingName = (TextView) findViewById(R.id.tv_meeting_name);
        tvMeetingName.setOnClickListener(this);

        // Both animations are built here, before any tap can reach onClick, which starts them and
        // needs them assigned.
        initDownAnimation();
        initUpAnimation();
    }


    /**
     * Data is ignored; the item's content comes only from its layout.
     */
    @Override
    protected void onSetData(Object data) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

        switch (v.getId()) {

            case R.id.iv_pull_down:
            // The arrow and the name share one toggle, so tapping either has the same effect.
            case R.id.tv_meeting_name:

                if (isExpand) {
                    ivPullDown.startAnimation(shrinkAnimation);
                    llMore.setVisibility(GONE);
                } else {
                    ivPullDown.startAnimation(expandAnimation);
                    llMore.setVisibility(VISIBLE);
                }
                // Flipped after the branch, so the branch sees the state before the tap: closed
                // leads to the expand animation and VISIBLE, open to the shrink animation and
                // GONE.
                isExpand = !isExpand;

                break;
        }

    }

    private void initDownAnimation() {

        // Turns the arrow from 0 to -180 degrees around its own centre (0.5, 0.5 relative to
        // itself) over 200 ms at constant speed; fillAfter keeps it at the end angle instead of
        // snapping back.
        expandAnimation = new RotateAnimation(
                0.0F, -180.0F,
                Animation.RELATIVE_TO_SELF,
                0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);
        expandAnimation.setInterpolator(new LinearInterpolator());
        expandAnimation.setDuration(200L);
        expandAnimation.setFillAfter(true);
    }

    private void initUpAnimation() {

        // Starts at 180 degrees, which draws the same as the -180 the expand animation leaves, so
        // the arrow does not jump before turning back to 0.
        shrinkAnimation = new RotateAnimation(
                180.0F, 0.0F,
                Animation.RELATIVE_TO_SELF,
                0.5F,
                Animation.RELATIVE_TO_SELF,
                0.5F);
        shrinkAnimation.setInterpolator(new LinearInterpolator());
        shrinkAnimation.setDuration(200L);
        shrinkAnimation.setFillAfter(true);
    }

}
