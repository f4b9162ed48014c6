/*
 * Renders one meeting as a list row: its name, a "today" marker and a start-time label split over
 * two lines, with a separator line hidden on the first row. The base item calls onInit to look up
 * the views and onSetData for each meeting it binds.
 */
package com.belrefen.glive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belrefen.constant.GliveConst;
import com.belrefen.glive.mode.GliveMeeting;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.garbenor.gdwx3.R;

public class GliveKeItem extends GenRelativeItem {


    @Bind(R.id.tvDate)
    TextView tvDate;
    @Bind(R.id.img_today)
    ImageView imgToday;
    @Bind(R.id.gp_left_text)
    LinearLayout gpLeftText;
    @Bind(R.id.tv_name)
    TextView tvName;
    /**
     * This field has no annotation, so only the findViewById call in onInit sets it.
     */
    View topLine;


    public GliveKeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final int getLayoutType() {
        return R.layout.glive_ke_item;
    }

    @Override
    protected final void onInit() {
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDate = (TextView) findViewById(R.id.tvDate);
        imgToday = (ImageView) findViewById(R.id.img_today);
        topLine = findViewById(R.id.topLine);
    }

    @Override
    protected final void onSetData(Object data) {
        GliveMeeting gliveMeeting = (GliveMeeting) data;
        tvName.setText(gliveMeeting.getName());

        // index is the row position held by the base item, and the first row has no line above it.
        topLine.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
        imgToday.setVisibility(gliveMeeting.isShowToday() ? View.VISIBLE : View.GONE);

        long time = gliveMeeting.getStartTime();
        String str = GliveConst.getKeList(time);
        if (gliveMeeting.isShowToday()) {
            tvDate.setTextColor(0xff00bca7);
            // For a label longer than four characters, a today row shows the glive_today string
            // above the label's last five characters and drops the rest. Shorter labels are shown
            // unchanged.
            if (str.length() > 4) {
                String temp = str.substring(str.length() - 5, str.length());
                String nTemp = getContext().getString(R.string.glive_today) + "\n" + temp;
                tvDate.setText(nTemp);
            } else {
                tvDate.setText(str);
            }
        } else {
            tvDate.setTextColor(0xffbbccd3);
            if (str.length() > 4) {
                String temp = str.substring(str.length() - 5, str.length());
                String nTemp = "\n" + temp;
                // replace puts a line break before the last five characters, so the earlier part
                // stays on the first line and those five move to the second.
                String newStr = str.replace(temp, nTemp);
                tvDate.setText(newStr);
            } else {
                tvDate.setText(str);
            }
        }
    }
}
