/*
 * A grid cell showing the range text of a Times entry, white on a green shadow when selected and
 * black on a white shadow otherwise. A null entry leaves the cell as it was last bound.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.option.model.Times;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.garbenor.gdwx3.R;

public class ChooseDateGridItem extends GenRelativeItem {
    private TextView tvTimeDate;

    public ChooseDateGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutType() {
        return R.layout.item_choose_time_date;
    }

    @Override
    protected void onInit() {
        tvTimeDate = (TextView) findViewById(R.id.tv_day);
    }

    @Override
    protected void onSetData(Object o) {
        Times times = (Times) o;
        // Skipping null keeps the previous text and colors instead of clearing them, so a recycled
        // cell can show stale data.
        if(times != null) {
            tvTimeDate.setText(times.getTimeRange());
            if (times.isSelected()) {
                // Text color and background are always set together, so switching selection never
                // leaves a mixed look.
                tvTimeDate.setTextColor(getResources().getColor(R.color.white));
                tvTimeDate.setBackgroundResource(R.drawable.bg_shadow_green);
            } else {
                tvTimeDate.setTextColor(getResources().getColor(R.color.gen_app_text_black));
                tvTimeDate.setBackgroundResource(R.drawable.bg_shadow_white);
            }
        }
    }
}
