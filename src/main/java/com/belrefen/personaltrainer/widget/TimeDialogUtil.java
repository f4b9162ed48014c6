/*
 * Shows a bottom sheet where the user picks a date and then a time slot for a private-trainer
 * booking. init turns the date-keyed map into a list, shows the first date in the date grid and
 * its slots in the time grid, and sets a tip line. Tapping a date swaps the slot grid to that
 * date. Tapping a bookable slot closes the sheet and sends the date and slot to TimeCallback. The
 * fields defaultPos, has_booked, dataStr and list are shared by init and both click listeners and
 * describe the currently selected date.
 */
package com.belrefen.personaltrainer.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belrefen.personaltrainer.adapter.DateChoiceAdapter;
import com.belrefen.personaltrainer.adapter.TimeChoiceAdapter;
import com.belrefen.personaltrainer.bean.OrderTimeModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimeDialogUtil {
    private Context mContext;
    private Dialog bottomDialog;
    GridView dateGridView, timeRangeGridView;
    TextView tvOrderTips;
    List<OrderTimeModel.OrderTime> list;
    private DateChoiceAdapter dateAdapter;
    private TimeChoiceAdapter timeAdapter;
    private TimeCallback callback;
    /**
     * defaultPos is the index into list of the selected date; has_booked copies that date's flag,
     * where 0 means the user has not booked that day.
     */
    int defaultPos = 0, has_booked;  //默认选中第一天
    /**
     * Date key of the selected entry, passed on to timeChoice.
     */
    String dataStr;

    public TimeDialogUtil(Context context) {
        this.mContext = context;
    }

    /**
     * A null map is ignored. An empty map leaves list empty, so list.get(0) below throws. Each
     * call restarts the selection at the first date.
     */
    public void init(Map<String, OrderTimeModel.OrderTime> map) {
        if (map == null) {
            return;
        }
        defaultPos = 0;

        // The dialog, its grids and the item listeners are created only once per instance.
        if (bottomDialog == null) {
            bottomDialog = new Dialog(mContext, R.style.BottomDialogStyle);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View v = inflater.inflate(R.layout.bottom_dialog_content, null);
            dateGridView = v.findViewById(R.id.date_gridView);
            timeRangeGridView = v.findViewById(R.id.time_range_gridview);
            tvOrderTips = v.findViewById(R.id.tv_tips);
            //加载自定义Dialog布局
            bottomDialog.setContentView(v);
            //获得dialog的window窗口
            Window window = bottomDialog.getWindow();
            //获得布局的参数
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;  //dialog宽度和屏幕一样，左右顶满屏幕
            v.setLayoutParams(layoutParams);
            //设置窗口的各种属性
            window.setGravity(Gravity.BOTTOM);    //底部
            setOnItemClickListener();
        }

        // Must run first, because the adapters and the tip below read list.
        initData(map);
        //日期栏
        dateAdapter = new DateChoiceAdapter(mContext);
        // Fresh adapters are made on every init, so no selection from an earlier opening carries
        // over.
        dateGridView.setAdapter(dateAdapter);
        dateAdapter.setList(list);
        dateAdapter.setPos(defaultPos);
        dateAdapter.notifyDataSetChanged();

        has_booked = list.get(defaultPos).has_booked;
        timeAdapter = new TimeChoiceAdapter(mContext);
        timeRangeGridView.setAdapter(timeAdapter);
        timeAdapter.setList(list.get(defaultPos).list);
        // -1 leaves every slot unselected until the user picks one.
        timeAdapter.setPos(-1);
        timeAdapter.setHasBooked(list.get(defaultPos).has_booked);
        timeAdapter.notifyDataSetChanged();
        dataStr = list.get(defaultPos).date;
        // tip is 1 when at least one slot on the date has a teacher, otherwise 0.
        int tip = getTip(list.get(defaultPos).list);

        setOrderTip(list.get(defaultPos).has_booked, tip);


        bottomDialog.show();
    }

    /**
     * The order of list follows the map's iteration order, which decides which date is shown
     * first. Each entry's key is written into its value's date field, so the OrderTime objects
     * passed in are changed.
     */
    private void initData(Map<String, OrderTimeModel.OrderTime> map) {
        list = new ArrayList<>();
        for (Map.Entry<String, OrderTimeModel.OrderTime> entry : map.entrySet()) {
            OrderTimeModel.OrderTime om = entry.getValue();
            om.date = entry.getKey();  //日期
            list.add(om);
        }

    }

    /**
     * Called once from init. The listeners read list, defaultPos and has_booked at tap time, so
     * they follow whatever init or the last date tap stored.
     */
    private void setOnItemClickListener() {
        if (dateGridView != null) {
            dateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    // Switching dates resets the slot grid to the new date's slots with nothing
                    // selected and recomputes the tip, mirroring init.
                    defaultPos = position;
                    dateAdapter.setPos(defaultPos);
                    dateAdapter.notifyDataSetChanged();
                    dataStr = list.get(defaultPos).date;
                    has_booked = list.get(defaultPos).has_booked;
                    timeAdapter.setList(list.get(defaultPos).list);
                    timeAdapter.setPos(-1);
                    timeAdapter.setHasBooked(has_booked);
                    timeAdapter.notifyDataSetChanged();
                    int tip = getTip(list.get(defaultPos).list);
                    setOrderTip(list.get(defaultPos).has_booked, tip);
                }
            });

            timeRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    // The tap is ignored when the slot has no teacher text or the date is already
                    // booked (has_booked not 0); in that case the sheet stays open.
                    if (!TextUtils.isEmpty(list.get(defaultPos).list.get(position).teacher_str) && has_booked == 0) {   //有老师才可以分配且没预约过私教
                        bottomDialog.dismiss();  //消失
                        if (callback != null) {
                            callback.timeChoice(dataStr, list.get(defaultPos).list.get(position));
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops at the first slot whose teacher_str is neither null nor empty; an empty list returns
     * 0.
     */
    private int getTip(List<OrderTimeModel.Time> timeList) {
        int tip = 0;
        for (int i = 0; i < timeList.size(); i++) {
            if (timeList.get(i).teacher_str!=null&&!timeList.get(i).teacher_str.equals("")) {
                tip = 1;
                break;
            }
        }
        return tip;
    }

    /**
     * Example: booked 0 with tip 1 hides the tip, and booked 0 with tip 0 shows the sold-out
     * message. Any non-zero booked shows the already-booked message whatever tip is. Returns early
     * if the tip view was not found.
     */
    private void setOrderTip(int booked, int tip) {
        if (tvOrderTips == null) {
            return;
        }
        if (booked == 0) {
            if (tip == 1) {   //当天有老师
                tvOrderTips.setVisibility(View.GONE);
            } else {
                tvOrderTips.setText("您当天的预约时间段已抢完，请换个日期试试吧~");
                tvOrderTips.setVisibility(View.VISIBLE);
            }
        } else {
            tvOrderTips.setText("您已经预约当天的私教辅导了，换个日期试试吧~");
            tvOrderTips.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Receives the selected date key and slot after the sheet has already closed.
     */
    public interface TimeCallback {
        void timeChoice(String dateTime, OrderTimeModel.Time m);
    }

    public void setCallback(TimeCallback callback) {
        this.callback = callback;
    }
}
