/*
 * Turns the first three child layouts of this row into a tab-like selector for recent practice,
 * wrong answers and favorites. init styles each child, gives it a view id from 1 to 3 matching the
 * EXAM_ constants, and listens for taps. A tap moves the focus to the tapped child's id, restyles
 * all three, and reports to the listener. init must run before setFocusIdx or any click, because
 * the labels array is only filled there.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.util.ui.adapter.IViewEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * 题库分类标签组
 */
public final class TikuCategoryGroup extends LinearLayout implements View.OnClickListener {

    /** 最近练习 */
    public static final int EXAM_HISTRY = 1;
    /** 我的错题 */
    public static final int EXAM_ERRORS = 2;
    /** 我的收藏 */
    public static final int EXAM_FAVORITE = 3;

    private static final int COUNT_CHILD = 3;

    /**
     * Laid out in three groups of three: indices 0 to 2 are normal backgrounds, 3 to 5 are the
     * focused backgrounds, and 6 to 8 are ARGB text colors for unfocused labels, so entry i pairs
     * with i+3 and i+6.
     */
    private static final int[] RES = { R.drawable.bg_tk_cate2,
            R.drawable.bg_tk_cate4, R.drawable.bg_tk_cate6,

            R.drawable.bg_tk_cate1, R.drawable.bg_tk_cate3,
            R.drawable.bg_tk_cate5,

            0xFFA16A00, 0xFFA40018, 0xFF007BA4 };

    private IViewEventListener listener;
    private LinearLayout[] labels;
    private int focusIdx;

    public TikuCategoryGroup(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public final void init(IViewEventListener listener) {
        this.listener = listener;
        labels = new LinearLayout[COUNT_CHILD];
        for ( int i = 0; i < COUNT_CHILD; i++ ) {
            labels[i] = (LinearLayout) getChildAt(i);
            labels[i].setBackgroundResource(RES[i]);
            labels[i].setGravity(Gravity.CENTER);
            labels[i].setId(i + 1); // viewId 与cmd 的值相对应
            labels[i].setOnClickListener(this);
            setTextView(i, false);
        }
    }

    /**
     * @param current
     *            1:最近练习 2:我的错题 3:我的收藏
     */
    public final void setFocusIdx(int current) {
        focusIdx = current;
        // current 为当前选中的idx
        boolean isFocus = false;
        for ( int i = 0; i < COUNT_CHILD; i++ ) {
            // Label i has id i+1, so current 2 focuses the middle label; a value outside 1 to 3
            // leaves all three unfocused.
            isFocus = i + 1 == current;
            if ( isFocus )
                labels[i].setBackgroundResource(RES[i + COUNT_CHILD]);
            else
                labels[i].setBackgroundResource(RES[i]);

            setTextView(i, isFocus);
        }
    }

    public final int getFocusIdx() {
        return focusIdx;
    }

    /**
     * 设置textview属性
     */
    private final void setTextView(int idx, boolean isfoucs) {
        // Each label's second child (index 1) must be the TextView; focused text is white and the
        // others take their own color from RES.
        TextView tv = (TextView) (labels[idx].getChildAt(1));
        tv.setTextSize(14);
        if ( isfoucs ) {
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setTextColor(RES[idx + 6]);
        }
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        setFocusIdx(v.getId());
        listener.onUpdate(this, 0);
    }
}
