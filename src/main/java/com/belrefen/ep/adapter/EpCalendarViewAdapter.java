/*
 * Backs a pager of 38 monthly calendar pages and tracks one picked date across them. The
 * constructor fills values with a year, a month and a picked day per page, starting at the current
 * month one year back, and points pickIndex at the page whose year-month holds the picked date.
 * getView binds each page to its own year-month plus the shared pick. A click carrying tag 0
 * stores the tapped day, pushes it to every cached page through updatePages and refreshes selDate.
 * setPickTime and setPickDate move the pick from outside, and getPickTime, getPickDate and isToday
 * read it back.
 */
package com.belrefen.ep.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.belrefen.constant.AppConfig;
import com.belrefen.ep.view.EpCustCalendarView;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.adapter.AbsPagerAdapter;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * classname : EpCalendarViewAdapter.java<br/>
 */
public final class EpCalendarViewAdapter extends AbsPagerAdapter implements View.OnClickListener {
    /**
     * Flat array of four ints per page; page p starts at p << 2, and VAL_YEAR, VAL_MONTH and
     * VAL_PICK are offsets into that group.
     */
    private int[] values;// year 4个int一组
    private static final int VAL_YEAR = 0;
    private static final int VAL_MONTH = 1;
    private static final int VAL_PICK = 2;

    /**
     * Page whose group holds the picked day; -1 after setPickDate finds no matching year-month.
     */
    private int pickIndex;

    private Map<String, JSONArray> mapData;

    // 直播时间
    private String selDate;

    private IUIEventListener iuiEventListener;

    @SuppressLint("SimpleDateFormat")
    public EpCalendarViewAdapter(Map<String, JSONArray> map, IUIEventListener iuiEventListener) {
        super();
        this.mapData = map;
        this.iuiEventListener = iuiEventListener;
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(System.currentTimeMillis());
        int curYear = ca.get(Calendar.YEAR);
        int curMonth = ca.get(Calendar.MONTH) + 1;

        int pickYear, pickMonth, pickDay;
        long chooseTime = System.currentTimeMillis();

        // chooseTime stays at the current time when selDate is empty or cannot be parsed as yyyy-MM-dd.
        if (!TextUtil.isEmpty(selDate)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = sdf.parse(selDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            chooseTime = (date == null) ? chooseTime : date.getTime();
        }

        ca.setTimeInMillis(chooseTime);
        pickYear = ca.get(Calendar.YEAR);
        pickMonth = ca.get(Calendar.MONTH) + 1;
        pickDay = ca.get(Calendar.DAY_OF_MONTH);

        if (AppConfig.IS_DEBUGMODE) {
            System.err.println("Calendar :: pickYear" + pickYear + " ## " + pickMonth + " ## " + pickDay);
        }


        int year = curYear;
        int month = curMonth;

        int i, len;
        // 38 pages times 4 ints gives 152 entries.
        len = getCount() << 2;
        values = new int[len];
        // Example: with current month 3 of year Y, page 0 is (Y-1, 3), page 12 is (Y, 3) and page
        // 37 is (Y+2, 4), because each step adds one month and rolls over to January after
        // December.
        for (i = 0; i < len; i += 4) {
            values[i + VAL_YEAR] = year - 1;
            values[i + VAL_MONTH] = month;
            // The pick comes from the current time when selDate gives nothing, so it lands on page
            // 12.
            if ((year - 1) == pickYear && month == pickMonth) {
                values[i + VAL_PICK] = pickDay;
                pickIndex = i / 4;
            }

            if (month < 12) {
                month++;
            } else {
                year++;
                month = 1;
            }
        }
        if (AppConfig.IS_DEBUGMODE) {
            System.err.println("Calendar :: pickIndex = " + pickIndex);
        }
    }

    public int getPickIndex() {
        return pickIndex;
    }

    @Override
    public int getCount() {
        return 38;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getView(Context ctx, View v, int pos) {
        if (v == null)
            v = LayoutInflater.from(ctx).inflate(R.layout.ep_calendar_view, null);
        int os = pos << 2;
        EpCustCalendarView calendar = (EpCustCalendarView) v;
        // The page index is kept in the low bits of the id, and onClick recovers it with & 0xffff;
        // all 38 indexes fit.
        calendar.setId(pos | 0xff0000);
        calendar.init(values[os + VAL_YEAR], values[os + VAL_MONTH], mapData);
        // With no pick, the page receives 0, 0, 0.
        if (pickIndex < 0) {
            calendar.setPickDate(0, 0, 0);
        } else {
            os = pickIndex << 2;
            calendar.setPickDate(values[os + VAL_YEAR], values[os + VAL_MONTH], values[os + VAL_PICK]);
        }
        calendar.setOnClickListener(this);
        return v;
    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

        // The tag must be a Short; type 0 marks a day pick and changes the stored state.
        short type = (Short) v.getTag();
        switch (type) {
        case 0:
            pickIndex = v.getId() & 0xffff;
            values[(pickIndex << 2) + VAL_PICK] = ((EpCustCalendarView) v).getPickDate();
            // Every cached page is updated before selDate is rebuilt from the new pick.
            updatePages();
            selDate = getPickDate();
            break;
        default:
            break;
        }

        // The listener gets the type for every click, not only for a day pick.
        iuiEventListener.update(type);
    }

    /**
     * tag is in seconds, since it is multiplied by 1000 and compared with millis; only a future
     * time moves the pick, and any other value returns -1 without changes.
     */
    public final int setPickTime(long tag) {
        if (tag * 1000 > System.currentTimeMillis()) {
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.setTimeInMillis(tag * 1000);

            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);

            return setPickDate(year, month, day);
        }
        return -1;
    }

    public final int setPickDate(int year, int month, int day) {
        // pickIndex is reset first, so a year-month outside the 38 pages leaves no pick and
        // getPickDate then returns null.
        pickIndex = -1;
        for (int i = 0, len = values.length; i < len; i += 4) {
            if (year == values[i + VAL_YEAR] && month == values[i + VAL_MONTH]) {
                pickIndex = i / 4;
                values[i + VAL_PICK] = day;
            }
        }
        return pickIndex >= 0 ? pickIndex : -1;
    }

    public final long getPickTime() {
        if (pickIndex >= 0) {
            int os = pickIndex << 2;
            Calendar cal = Calendar.getInstance();
            cal.clear();
            // cal.clear() leaves the time at midnight, and the month is shifted down because
            // Calendar months count from 0.
            cal.set(values[os + VAL_YEAR], values[os + VAL_MONTH] - 1, values[os + VAL_PICK]);
            return cal.getTimeInMillis();
        }
        return 0;
    }

    public final String getPickDate() {
        if (pickIndex >= 0) {
            int os = pickIndex << 2;
            StringBuilder buf = new StringBuilder();
            int tmp;
            // Builds yyyy-MM-dd with zero padding; for example (Y, 3, 7) becomes "Y-03-07".
            buf.append(values[os + VAL_YEAR]).append('-');
            tmp = values[os + VAL_MONTH];
            if (tmp < 10)
                buf.append(0);
            buf.append(tmp).append('-');
            tmp = values[os + VAL_PICK];
            if (tmp < 10)
                buf.append(0);
            buf.append(tmp);

            return buf.toString();
        }
        return null;
    }

    public final boolean isToday() {
        if (pickIndex >= 0) {
            int os = pickIndex << 2;

            int year = values[os + VAL_YEAR];
            int month = values[os + VAL_MONTH];
            int day = values[os + VAL_PICK];

            Calendar chooseCalendar = Calendar.getInstance();
            // Only the date fields are set here, so chooseCalendar keeps the current clock time;
            // the day after the pick at that time is later than now exactly when the pick is today
            // or a later day.
            chooseCalendar.set(year, month - 1, day + 1);
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTimeInMillis(System.currentTimeMillis());

            long choose, curr;
            choose = chooseCalendar.getTimeInMillis();
            curr = calendar.getTimeInMillis();
            if (choose > curr) {
                return true;
            }
        }
        return false;
    }

    public final void updatePages() {
        // Reads the group of pickIndex, so it expects pickIndex to name a real page; the redraw is
        // posted one second later.
        int os = pickIndex << 2;
        EpCustCalendarView calendar;
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                calendar = (EpCustCalendarView) views[i];
                calendar.setPickDate(values[os + VAL_YEAR], values[os + VAL_MONTH], values[os + VAL_PICK]);
                calendar.postInvalidateDelayed(1000);
            }
        }
    }

}
