/*
 * Shows a horizontal strip of every day in the current month and, below it, the live sessions for
 * the chosen day. onInit builds one CalendarDayData per day into calendarDataList, sizes the
 * GridView to a single row, and after a short delay selects today. Each day tap goes through
 * onItemClick, which moves the selection, scrolls the strip, updates the date label and starts a
 * LiveCalendarReq for that day's span. onTaskBack then fills the session list or shows the empty
 * view. Grid position i always holds day i + 1, so positions and list indexes match.
 */
package com.belrefen.zhibo.roomlist.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.GliveConst;
import com.belrefen.constant.UmentEventName;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.util.ui.calendarview.CalendarDayData;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.CalendarZhibo;
import com.belrefen.zhibo.roomlist.request.LiveCalendarReq;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CalendarZhiboListFragment extends AbsTitledFragment implements AdapterView.OnItemClickListener, INetEventListener, IViewEventListener {

    private View emptyView;
    /**
     * Width of one day cell in dp; onInit converts it to pixels for itemWidth.
     */
    private final int ITEM_SIZE = 50;
    private HorizontalScrollView scrollView;
    private View progressView;
    private GridView gvCalendar;
    private TextView tvDate;
    private GenListviewAdapter adapter;
    private GenListviewAdapter zhiboAdapter;
    /**
     * Pixel width of one day cell, used both for the grid's total width and for scroll offsets.
     */
    private int itemWidth;

    private ListView zbListView;
    private List<CalendarDayData> calendarDataList = new ArrayList<>();
    /**
     * The day currently highlighted, kept so the next tap can clear its selected flag without
     * scanning the list.
     */
    private CalendarDayData lastSelData;
    private Calendar calendar;
    public static final int CLICK_ORDER = 1;
    private String[] weeksStr;
    /**
     * Code for the current day, set in getCalendarDataMap and compared with each day's code to
     * mark today.
     */
    int dayCode;
    private LiveCalendarReq calendarReq;
    private final short REQ = 1;

    @Override
    protected int getBody() {
        return R.layout.fm_zb_list_calendar;
    }

    /**
     * Turns a day code back into a Date; the code is read as year, month and day digits.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat showdate = new SimpleDateFormat("MM月dd日");

    @Override
    public void onInit() {
        initTitleAndBack(R.string.mine_zb_plan, "");
        // Logged-in users go to their own live list; others get a toast and the login screen.
        addRightText(R.string.my_live_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (Customer.me().isLogin()) {
                    UmentEventName.onEvent(mActivity, "click_zb_calendar_mine");
                    CourseActivity.startMe(mActivity, CourseActivity.FM_MINE_ALL_LIVE);
                } else {
                    toast("请先登录");
                    LoginActivity.startLogin(mActivity);
                }
            }
        });
        emptyView = root.findViewById(R.id.emptyView);
        tvDate = (TextView) root.findViewById(R.id.tvDate);
        weeksStr = getResources().getStringArray(R.array.WEEK_DAYS);

        scrollView = (HorizontalScrollView) root.findViewById(R.id.scrollView);
        progressView = root.findViewById(R.id.progress);
        gvCalendar = (GridView) root.findViewById(R.id.gv_calendar);
        gvCalendar.setOnItemClickListener(this);
        adapter = new GenListviewAdapter(R.layout.item_horizontal_calendar);
        gvCalendar.setAdapter(adapter);
        calendarDataList = new ArrayList<>();

        //第一次加载当前月份的数据
        itemWidth = (int) (ITEM_SIZE * getResources().getDisplayMetrics().density);
        // getCalendarDataMap reads this calendar's year and month, and nowd below reads its day.
        calendar = Calendar.getInstance();
        // The list was just reset, so after this call the strip holds exactly the month's days.
        getCalendarDataMap();
        adapter.replaceAll(calendarDataList);
        // One column per day and a width of days × itemWidth keep all days on one row inside the
        // HorizontalScrollView; 31 days at 150 px gives 4650 px.
        gvCalendar.setNumColumns(calendarDataList.size());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(calendarDataList.size() * itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gvCalendar.setLayoutParams(params);
        zbListView = (ListView) root.findViewById(R.id.listview_zhibo);
        zhiboAdapter = new GenListviewAdapter(R.layout.item_zhibo_for_calendar);
        zbListView.setAdapter(zhiboAdapter);
        zhiboAdapter.setViewEventListener(this);
        // Tapping a session stores it as the look entry on the shared ZhiboController instance,
        // then opens the details screen.
        zbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                CalendarZhibo zb = (CalendarZhibo) adapterView.getItemAtPosition(i);
                ZhiboController.getLookInstance().setLookZb(zb);
                LiveDetailsActivity.startActivity(mActivity);
            }
        });
        // Grid index of today: the 15th sits at index 14.
        final int nowd = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        // Selects today after 500 ms through the same path as a user tap, which also loads today's
        // sessions; parent and view are null here.
        zbListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onItemClick(null, null, nowd, 0);
            }
        }, 500);
    }

    /**
     * Times are in seconds; each call replaces calendarReq, and onTaskBack reads whichever request
     * is stored there.
     */
    private void getDayData(long startTime, long endTime) {
        calendarReq = new LiveCalendarReq(this, REQ, mActivity, startTime, endTime);
        calendarReq.start();
    }


    /**
     * Moves the strip so the cell at index starts at the left edge, posted 100 ms later on a
     * Handler for the calling thread's looper.
     */
    private void scrollTo(final int index) {
        final int scrollOffSet = itemWidth * index;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(scrollOffSet, 0);
            }
        }, 100);
    }


    /**
     * Builds one entry per day of calendar's month in day order, appends each to calendarDataList
     * and also returns them keyed by day code. It appends, so the list must start empty or days
     * repeat.
     */
    private Map<Integer, CalendarDayData> getCalendarDataMap() {
        long currentTimeLong = System.currentTimeMillis();
        dayCode = GliveConst.getIndexCodeFromCalendar(currentTimeLong);
        // Month length, e.g. 28 for a non-leap February, 31 for March.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Map<Integer, CalendarDayData> monthMap = new LinkedHashMap<>(days);
        for (int i = 0; i < days; i++) {
            int nowy = calendar.get(Calendar.YEAR);
            int nowMonth = calendar.get(Calendar.MONTH);

            CalendarDayData data = new CalendarDayData();
            // Works on a clone so calendar keeps pointing at today for later reads.
            Calendar tempCalendar = (Calendar) calendar.clone();
            // Only the date changes; the time of day stays as it was in calendar.
            tempCalendar.set(nowy, nowMonth, i + 1);
            long longTime = tempCalendar.getTimeInMillis();
            data.setTodayTime(longTime);
            data.setTodayCode(GliveConst.getIndexCodeFromCalendar(longTime));
            data.today = (dayCode == data.getTodayCode());
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so weeksStr needs seven entries
            // starting with Sunday.
            int weekdayIndex = tempCalendar.get(Calendar.DAY_OF_WEEK);
            data.setWeekDayName(weeksStr[weekdayIndex - 1]);

            monthMap.put(data.getTodayCode(), data);
            calendarDataList.add(data);
        }
        return monthMap;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onClose() {
    }

    /**
     * Handles a tap on a day cell as well as the automatic pick of today from onInit.
     */
    @Override
    @SensorsDataInstrumented
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        CalendarDayData data = calendarDataList.get(position);
        UmentEventName.onEvent(mActivity, "click_zb_calendar_details");
        // Clearing the previous pick keeps at most one day selected; notifyDataSetChanged then
        // redraws the grid.
        if (lastSelData != null) {
            lastSelData.setSelected(false);
        }
        data.setSelected(true);
        lastSelData = data;

        adapter.notifyDataSetChanged();

        // From index 4 on, the strip scrolls so the chosen day is the fourth visible cell; index
        // 10 scrolls to 7 × itemWidth.
        if (position > 3) {
            scrollTo(position - 3);
        }

        String timeShow = showdate.format(new Date(data.getTodayTime()));
        tvDate.setText(timeShow + " " + data.getWeekDayName());
        try {
            // Parsing yields that day's midnight in the default time zone, so the span covers the
            // next 86 400 seconds.
            Date d = simpleDateFormat.parse(data.getTodayCode() + "");
            long startTime = d.getTime() / 1000;
            long endTime = startTime + 24 * 3600;
            getDayData(startTime, endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Hidden again in onTaskBack when the request reports back.
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTaskBack(short which) {
        this.progressView.setVisibility(View.GONE);
        if (calendarReq != null) {
            if (calendarReq.isAvailable()) {
                emptyView.setVisibility(View.GONE);
                zbListView.setVisibility(View.VISIBLE);
                CalendarZhibo zb;
                // Marks the first and last session; with one session both flags are true.
                for (int i = 0; i < calendarReq.zbList.size(); i++) {
                    zb = calendarReq.zbList.get(i);
                    zb.firstZb = i == 0;
                    zb.lastZb = i == calendarReq.zbList.size() - 1;
                }
                zhiboAdapter.replaceAll(calendarReq.zbList);
            } else {
                zbListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onUpdate(View view, int action) {
        switch (action) {
            case CLICK_ORDER:
                break;

        }
    }
}
