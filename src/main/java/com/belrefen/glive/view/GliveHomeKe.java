/*
 * Shows a one-month strip of day cells in a horizontally scrolling grid, with the meetings of the
 * selected day listed below it. The first onLayout runs init while isInit is false, which finds
 * the views and creates the adapter. setData must come after that, because it sets isInit and
 * later layouts then skip init. setData picks the meeting nearest today, moves calendar to its
 * month, builds that month's days and, after a delay, selects that day as if it had been clicked.
 * The arrow buttons move calendar by one month and rebuild the days. onItemClick fills the lower
 * list with one MeetingViewPageItem per meeting, and notifyListView forwards to those items.
 */
package com.belrefen.glive.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.GliveConst;
import com.belrefen.glive.MeetingStatus;
import com.belrefen.glive.mode.GliveDayData;
import com.belrefen.glive.mode.GliveMeeting;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GliveHomeKe extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * Cell width in dp. init turns it into pixels in itemWidth, e.g. 50 at density 2.0 gives 100
     * px.
     */
    private final int ITEM_SIZE = 50;
    private GridView gvCalendar;
    private GenListviewAdapter adapter;
    private int itemWidth;
    private TextView tvDateName;
    private Calendar calendar;
    private HorizontalScrollView scrollView;
    private ImageView imgLeft, imageRight;
    /**
     * GliveDayData entries for the shown month in day order; onItemClick indexes it by grid
     * position.
     */
    private List calendarDataList;
    private String[] weeksStr;
    private List<View> views;
    private LinearLayout lLayout_meeting;
    /**
     * Guards init in onLayout. setData sets it to true and setInit can change it.
     */
    private boolean isInit = false;
    /**
     * The day last selected through onItemClick, kept so its mark can be cleared when another day
     * is picked.
     */
    private GliveDayData lastSelData;
    private GliveMeeting nearByTodayMeeting;
    private List<GliveMeeting> meetings;

    public GliveHomeKe(Context context) {
        super(context);
    }

    public GliveHomeKe(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GliveHomeKe(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if( isInit == false ){
            init();
        }
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    private void init(){
        weeksStr = getResources().getStringArray(R.array.WEEK_DAYS);

        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);

        gvCalendar = (GridView) findViewById(R.id.gv_calendar);

        gvCalendar.setOnItemClickListener(this);

        adapter = new GenListviewAdapter(R.layout.item_glive_calendar);
        gvCalendar.setAdapter(adapter);

        calendarDataList = new ArrayList<GliveDayData>();

        itemWidth = (int) (ITEM_SIZE * getResources().getDisplayMetrics().density);

        tvDateName = (TextView) findViewById(R.id.tvDateName);

        imageRight = (ImageView) findViewById(R.id.imgRight);
        imageRight.setOnClickListener(this);

        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);

        calendar = Calendar.getInstance();

        views = new ArrayList<>();

        lLayout_meeting = (LinearLayout) findViewById(R.id.lLayout_meeting);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // MONTH is moved by plain arithmetic. A lenient Calendar rolls -1 or 12 into the
        // neighbouring year, so MONTH 0 minus 1 becomes December of the year before.
        int nowMonth = calendar.get(Calendar.MONTH);
        switch (v.getId()) {
            case R.id.imgLeft:
                nowMonth -= 1;
                break;
            case R.id.imgRight:
                nowMonth += 1;
                break;
        }
        // The day is set to 1 before the month changes, so moving from a 31st into a shorter month
        // cannot spill into the month after.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, nowMonth);
        setDateName();
        setCalendarDateList();
    }


    private void setDateName() {
        int nowy = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH);
        nowMonth += 1;
        // MONTH is zero-based, hence the + 1. The label is year, a dot, then an unpadded month, so
        // March shows as ".3".
        String dateString = nowy + "." + (nowMonth);

        tvDateName.setText(dateString);
    }

    public void setData(List<GliveMeeting> meetings){
        this.meetings = meetings;
        if( isInit == false ) {
            isInit = true;
            nearByTodayMeeting = null;
            int minimumNum = -1;
            long currentTimeLong = System.currentTimeMillis();
            // Today's code is compared with each meeting's getTodayCode to find the nearest
            // upcoming one.
            int dayCode = GliveConst.getIndexCodeFromCalendar(
                    currentTimeLong);
            if (meetings != null && meetings.size() > 0) {

                // Keeps the meeting with the smallest non-negative code difference from today.
                // Only a strictly smaller difference replaces it, so the first of equal ones wins;
                // differences 3, 0 and 5 pick the second meeting.
                for (int i = 0; i < meetings.size(); i++) {
                    if (meetings.get(i).getTodayCode() >= dayCode) {
                        int temp = meetings.get(i).getTodayCode() - dayCode;
                        if (minimumNum == -1) {
                            minimumNum = temp;
                            nearByTodayMeeting = meetings.get(i);
                        }
                        if (temp < minimumNum) {
                            minimumNum = temp;
                            nearByTodayMeeting = meetings.get(i);
                        }
                    }
                }

                // When every meeting lies before today, the first meeting in list order is used
                // instead.
                if (nearByTodayMeeting == null) {
                    nearByTodayMeeting = meetings.get(0);
                }
                // calendar is only created in init, so this covers setData running before the
                // first layout.
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }
                calendar.setTimeInMillis(nearByTodayMeeting
                        .getStartTime());

                setCalendarDateList();
                // A zero-based day of month matches the position in calendarDataList, because
                // getCalendarDataMap adds days 1 to N in order.
                final int nowd = calendar.get(Calendar.DAY_OF_MONTH) - 1;
                // The selection runs 500 ms later, with null parent and view, which onItemClick
                // passes only to the tracking helper.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onItemClick(null, null, nowd, 0);
                    }
                }, 500);

            } else {
                // With null or empty meetings, isInit is still set to true and no month is built.
                if(AppConfig.IS_DEBUGMODE){
                    Toast.makeText(getContext(),"meetings :" + meetings, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //取出当前月的数据
    private Map<Integer, GliveDayData> getCalendarDataMap() {

        // Builds one GliveDayData for each day of calendar's current month, keyed by day code.
        // LinkedHashMap keeps insertion order, so values come out from day 1 upward.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        Map<Integer, GliveDayData> monthMap = new LinkedHashMap<Integer, GliveDayData>(days);
        for (int i = 0; i < days; i++) {

            int nowy = calendar.get(Calendar.YEAR);

            int nowMonth = calendar.get(Calendar.MONTH);

            GliveDayData data = new GliveDayData();

            // Each day is set on a clone, so calendar itself is not moved.
            Calendar tempCalendar = (Calendar) calendar.clone();

            // This set changes only year, month and day, so todayTime keeps calendar's time of day
            // rather than midnight.
            tempCalendar.set(nowy, nowMonth, i + 1);

            long longTime = tempCalendar.getTimeInMillis();
            data.setTodayTime(longTime);
            data.setTodayCode(GliveConst.getIndexCodeFromCalendar(longTime));

            int weekdayIndex = tempCalendar.get(Calendar.DAY_OF_WEEK);

            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weeksStr, which
            // needs at least seven entries.
            data.setWeekDayName(weeksStr[weekdayIndex - 1]);

            monthMap.put(data.getTodayCode(), data);
        }

        return monthMap;
    }

    //设置月份list
    private void setCalendarDateList() {
        // The list is cleared first, so a month switch never keeps days from the month before.
        calendarDataList.clear();
        // With no meetings the list is only cleared. A day is pre-marked only when setData picked
        // nearByTodayMeeting.
        if ( meetings == null){
            return;
        }
        Map<Integer, GliveDayData> monthMap = getCalendarDataMap();

        // The pre-selected day is marked only when nearByTodayMeeting falls inside the month being
        // built.
        GliveDayData showData = nearByTodayMeeting == null ? null
                : monthMap.get(nearByTodayMeeting.getTodayCode());
        if (showData != null) {
            showData.setSelected(true);
        }
        for (int i = 0; i < meetings.size(); i++) {
            GliveMeeting meeting = meetings.get(i);
            // Meetings whose day code is outside this month are skipped.
            if (monthMap.containsKey(meeting.getTodayCode())) {
                GliveDayData data = monthMap.get(meeting.getTodayCode());
                data.addData(meeting);
            }
        }

        for (Map.Entry<Integer, GliveDayData> entry : monthMap.entrySet()) {
            GliveDayData data = entry.getValue();
            calendarDataList.add(data);
        }
        adapter.replaceAll(calendarDataList);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // All days sit in one row. The grid is as wide as every cell together, e.g. 31 days at 100
        // px gives 3100 px, which scrollView scrolls.
        gvCalendar.setNumColumns(days);
        int itemSize = calendarDataList.size();

        LayoutParams params = new LayoutParams(itemWidth * itemSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        gvCalendar.setLayoutParams(params);
        setDateName();
    }


    private void scrollTo(int index) {
        // The offset is in whole cells, e.g. index 7 with 100 px cells scrolls to x = 700.
        final int scrollOffSet = itemWidth * index;
        // A new Handler binds to the calling thread's looper and runs the scroll 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(scrollOffSet, 0);
            }
        }, 100);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // position indexes calendarDataList, which holds the adapter's day entries in the same
        // order.
        GliveDayData data = (GliveDayData) calendarDataList.get(position);
        // Days without meetings are ignored, so the current selection and the list below stay as
        // they are.
        if (data.getMeetings().size() > 0) {
            if (lastSelData != null) {
                lastSelData.setSelected(false);
            }
            data.setSelected(true);
            lastSelData = data;
            adapter.notifyDataSetChanged();

            //清空之前的课程视图
            views.clear();
            // Old meeting views are removed from both views and the layout, so notifyListView only
            // reaches current items.
            lLayout_meeting.removeAllViews();

            //设置当天状态
            showKeStatus(data);
            //从小到大排序
            Collections.sort(data.getMeetings(), new Comparator<GliveMeeting>() {
                @Override
                public int compare(GliveMeeting lhs, GliveMeeting rhs) {
                    return lhs.getStartTime() > rhs.getStartTime() ? 1
                            : (lhs.getStartTime() < rhs.getStartTime() ? -1 : 0);
                }
            });
            int size = data.getMeetings().size();
            for (int i = 0; i < size; i++) {

                GliveMeeting meeting = data.getMeetings().get(i);
                // Neighbours are linked in sorted order. The first meeting gets no previous and
                // the last gets no next.
                if (i + 1 < size) {
                    meeting.setNext(data.getMeetings().get(i + 1));
                }

                if (i - 1 >= 0 && (i - 1) < size) {
                    meeting.setPrevious(data.getMeetings().get(i - 1));
                }

                // Each meeting gets its own inflated item, numbered i + 1 of size.
                MeetingViewPageItem vpItem = (MeetingViewPageItem) LayoutInflater.from(getContext()).inflate(R.layout.layout_vp_meeting_item, null);
                vpItem.init();
                vpItem.setData(meeting , i + 1, size);

                // A single meeting hides its index display.
                if (size == 1) {
                    vpItem.setIndexVisiable(View.GONE);
                }
                views.add(vpItem);
                lLayout_meeting.addView(vpItem);
            }

            // Only positions past 5 scroll, leaving the picked cell about three cells from the
            // left edge; position 10 scrolls to cell 7.
            if (position > 5) {
                scrollTo(position - 3);
            }
        }
    }

    //显示课程直播状态
    private final void showKeStatus(GliveDayData liveData) {
        long currentTimeLong = System.currentTimeMillis();
        // Device time is the default, but element 3 of getGliveInfo replaces it when it parses as
        // a long. Any exception keeps device time.
        try {
            currentTimeLong = Long.parseLong(GliveConst
                    .getGliveInfo(getContext())[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < liveData.getMeetings().size(); i++) {
            GliveMeeting meeting = liveData.getMeetings().get(i);
            // The check is inclusive at both ends. A meeting is in progress when start ≤ now ≤
            // end, not started when start > now, and over otherwise.
            if (meeting != null
                    && meeting.getEndTime() >= currentTimeLong
                    && meeting.getStartTime() <= currentTimeLong) {
                meeting.setStatus(MeetingStatus.STATUS_ING);
            } else if (meeting.getStartTime() > currentTimeLong) {
                meeting.setStatus(MeetingStatus.STATUS_NOT_START);
            } else {
                meeting.setStatus(MeetingStatus.STATUS_OVER);
            }
        }
    }

    public final void notifyListView() {

        // Null entries are skipped. Each item is refreshed through its own notifyListView.
        for(int i = 0; i<views.size(); i++){
            if(views.get(i) != null){
                MeetingViewPageItem item = (MeetingViewPageItem) views.get(i);
                item.notifyListView();
            }
        }
    }

}
