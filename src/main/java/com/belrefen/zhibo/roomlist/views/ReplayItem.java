/*
 * Draws one `Zhibo` as a row of a timeline-style list, showing its time range, date, series name,
 * a status dot with connector lines above and below, and a status sub-view. `onInit` binds the
 * child views once, and `onSetData` refills them each time the row is bound. It uses the inherited
 * `index` together with the session's top and last-in-list flags to style the first and last rows.
 */
package com.belrefen.zhibo.roomlist.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.util.DateUtil;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.garbenor.gdwx3.R;

/**
 * itemview
 *
 */
public final class  ReplayItem extends GenRelativeItem {

    public ZhiboController zController;

    public View divider, viewStatusDot, viewTop, viewBottom;
    public Button courseDirectory;
    public TextView title, teacherName, tvPhoneOnly, tvZhiboPrice, studentCounts, tvStartTime, tvFree, tvHaveLive;
    private TextView tvZbDate;
    public ImageView imgReadyBuy;


    public ReplayItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private GD5ZhiboStatusView zbStatusView;
    @Override
    protected final void onInit() {
        title = (TextView) findViewById(R.id.tv_zb_title);
        tvStartTime = (TextView) findViewById(R.id.tv_zb_time);
        tvHaveLive = (TextView) findViewById(R.id.tv_hint_have_live);
        tvZbDate = (TextView) findViewById(R.id.tv_zb_date);

        viewStatusDot = findViewById(R.id.view_status_dot);
        viewTop = findViewById(R.id.view_top);
        viewBottom = findViewById(R.id.view_bottom);

        zbStatusView = (GD5ZhiboStatusView) findViewById(R.id.zbstatus);
    }

    private static final int zb_detail_title = 0xFF484848;
    private static final int zb_detail_normal = 0xFF686868;

    @Override
    protected final void onSetData(Object data) {
        // The bound data must be a `Zhibo` with a non-null `seriesName`; otherwise the cast or the
        // `trim` call throws.
        Zhibo zb = (Zhibo) data;
        String startTime = DateUtil.formatDateHour(zb.startTime);
        String endTime = DateUtil.formatDateHour(zb.endTime);
        String startDate = DateUtil.formatToYearMouthDay2(zb.startTime);

        tvStartTime.setText(startTime + "-" + endTime);
        tvZbDate.setText(startDate);

        title.setText(zb.seriesName.trim());

        // Only a pinned session in the first row gets the green dot and has its upper connector
        // hidden. Both branches set the dot and connector, so a reused row never keeps the
        // previous item's styling.
        if (zb.isTop && index == 0){
            viewStatusDot.setBackgroundResource(R.drawable.gen_green_oval);
            viewTop.setVisibility(View.INVISIBLE);
        }else {
            viewStatusDot.setBackgroundResource(R.drawable.gen_oval_border_gray);
            viewTop.setVisibility(View.VISIBLE);
        }
        //最后一条
        if (zb.isLastInList && index != 0){
            viewBottom.setVisibility(View.INVISIBLE);
        }else {
            viewBottom.setVisibility(View.VISIBLE);
        }

        // The status sub-view receives the whole session and renders its own state from it.
        zbStatusView.setZbData(zb);
    }
}
