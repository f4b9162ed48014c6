/*
 * A grid cell for one bookable time range, with three looks. Grey when the user already booked
 * today or no seats are left, green when selected, and white otherwise. The checks run in that
 * order, so a booked or full range shows grey even if it is marked selected. A null entry leaves
 * the cell unchanged.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.option.model.Times;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.garbenor.gdwx3.R;

/**
 * 选择时间范围
 */
public class ChooseTimeRangeGridItem extends GenRelativeItem {
    private TextView tvTimeRange;

    public ChooseTimeRangeGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutType() {
        return R.layout.item_choose_time_range;
    }

    @Override
    protected void onInit() {
        tvTimeRange = (TextView) findViewById(R.id.tv_time_range);
    }

    @Override
    protected void onSetData(Object o) {
        Times times = (Times) o;
        if (times != null) {
            tvTimeRange.setText(times.getTimeRange());
            // Booked today takes precedence over both seat count and selection.
            if(times.isHasBookedToday()){
                tvTimeRange.setBackgroundResource(R.drawable.bg_shadow_gray);
                tvTimeRange.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
            }else {
                // Zero or negative seats counts as full, e.g. -1 shows grey like 0.
                if (times.getLeftSeats() <= 0) {
                    tvTimeRange.setBackgroundResource(R.drawable.bg_shadow_gray);
                    tvTimeRange.setTextColor(getResources().getColor(R.color.gen_app_text_gray));
                } else {
                    // Reached only for ranges not booked today that still have seats, so only
                    // these can show the selected green.
                    if (times.isSelected()) {
                        tvTimeRange.setTextColor(getResources().getColor(R.color.white));
                        tvTimeRange.setBackgroundResource(R.drawable.bg_shadow_green);
                    } else {
                        tvTimeRange.setTextColor(getResources().getColor(R.color.gen_app_text_black));
                        tvTimeRange.setBackgroundResource(R.drawable.bg_shadow_white);
                    }
                }
            }
        }
    }
}
