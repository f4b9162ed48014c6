/*
 * A click listener that passes a click to onNoDoubleClick only when more than MIN_CLICK_DELAY_TIME
 * ms have passed since the last click it passed on; each instance keeps its own timestamp.
 */
package com.altetra.widget;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Calendar;

/**
 * @content :防止View被连续点击，设置响应间隔时间
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    /**
     * Example: clicks at 5000, 5800 and 6001 ms pass the first and third; the 800 ms click is
     * dropped and does not reset the timer.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        //获取当前点击时间戳
        long currentTime = Calendar.getInstance().getTimeInMillis();
        //判断本次点击时间与上次点击时间是否超过设定点击间隔时间
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            //如果超过设定值的时间间隔时间，则认为是一次有效点击，更新上次点击时间
            lastClickTime = currentTime;
            //调用未过滤的点击事件
            onNoDoubleClick(v);
        }
    }

    //用于抽象出一个无重复点击事件，并交给用户去实现
    public abstract void onNoDoubleClick(View view);
}
