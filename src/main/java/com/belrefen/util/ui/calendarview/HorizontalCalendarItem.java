/*
 * Draws one day cell of a horizontal calendar from a CalendarDayData. onInit looks up the three
 * child views once and computes midnight of the current day. onSetData then restyles the cell on
 * every bind: the week name, a one-based position number, a green dot for today, and selected or
 * unselected colours.
 */
package com.belrefen.util.ui.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.util.DateUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.garbenor.gdwx3.R;

import java.util.Calendar;

public class HorizontalCalendarItem extends GenLinearItem {

    private TextView weekName;

    private TextView tvWeekIndex;

    private View point;
    private long todayTime;


    public HorizontalCalendarItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onInit() {
        weekName = (TextView) findViewById(R.id.weekName);
        tvWeekIndex = (TextView) findViewById(R.id.weekIndex);
        point = findViewById(R.id.point);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January comes back as 0 and is shifted to 1 to build
        // the date string.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Day and month are not zero-padded, so the string has the shape year-M-d with time
        // 00:00:00, as DateUtil.formatDate2Long receives it.
        todayTime = DateUtil.formatDate2Long(year + "-" + month + "-" + day + " 00:00:00");

    }

    /**
     * 设置日历数据
     */
    @Override
    public void onSetData(Object obj) {
        CalendarDayData dayData = (CalendarDayData) obj;
        weekName.setText(dayData.getWeekDayName());
        // Shows the inherited index plus one, so index 0 is drawn as 1.
        tvWeekIndex.setText(String.valueOf(index + 1));
        // The dot is shown only for a day flagged today and is always painted green.
        point.setVisibility(dayData.today ? VISIBLE : GONE);
        setGreen(point);
        // Both branches set the background and the text colour, so a change of selection fully
        // restyles the number.
        if (dayData.isSelected()) {
            setGreen(tvWeekIndex);
            tvWeekIndex.setTextColor(0xFFFFFFFF);
        } else {
            setWhite(tvWeekIndex);
            tvWeekIndex.setTextColor(0xFF626B7B);
        }

    }

    private void setGreen(View view) {
        LayoutBuilder.changeViewBgcolor(view, 0xFF35C25E);
    }

    private void setWhite(View view) {
        LayoutBuilder.changeViewBgcolor(view, 0xFFffffff);
    }


}
