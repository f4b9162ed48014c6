/*
 * Shows a horizontally scrolling row of text tabs with one tab marked selected, and reports
 * selection changes to an OnTabChangeListener. setTabs rebuilds the row from an array of titles.
 * addText styles each TextView with the colours, text size, margin and isRank mode held at that
 * moment, so those setters must run before setTabs to affect the tabs. Selection is the view's
 * selected state, which drives both the text colour list and the tab background. setCurrentItem
 * changes it without notifying, while a click changes it and notifies only when the tab changes.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.util.pub.Global;
import com.belrefen.tiku.util.pub.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TabScroller extends HorizontalScrollView {

    private int colorDefault, colorSelected;
    private LinearLayout mTabContainer;
    /**
     * Switches addText to the rank style. Only the two-argument setTabs sets it; the other setTabs
     * overloads keep the last value.
     */
    private Boolean isRank=false;
    private OnTabChangeListener mOnTabClickListener;
    private int mSelectedTabIndex;
    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * 文字大小
     */
    private int textSize = 12;

    /**
     * 边距
     */
    private int margin = 10;

    public TabScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TabScroller(Context context) {
        this(context, null);
    }

    private void init(final Context context) {
        mContext = context;
        mTabContainer = new LinearLayout(mContext);
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(mTabContainer, params);
        // Lets the container stretch to the viewport width when the tabs are narrower than the
        // view.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setScrollX(0);
        colorDefault = getResources().getColor(R.color.gen_app_text_black);
        colorSelected = getResources().getColor(R.color.white);
    }

    public void setColorDefault(int colorDefault) {
        this.colorDefault = colorDefault;
    }

    public void setColorSelected(int colorSelected) {
        this.colorSelected = colorSelected;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setOnTabChangeListener(OnTabChangeListener l) {
        mOnTabClickListener = l;
    }

    /**
     * 设置标题
     *
     * @param texts
     */
    public void setTabs(final String[] texts) {
        mTabContainer.removeAllViews();
        // Rebuilding resets the selection to the first tab without calling the listener.
        mSelectedTabIndex = 0;
        if (texts != null && texts.length > 0) {
            int length = texts.length;
            for (int i = 0; i < length; i++) {
                addText(texts[i], i);
            }
        }
    }
    /**
     * 设置标题
     *
     * @param texts
     */
    public void setTabs(final String[] texts,Boolean isRank) {
        this.isRank=isRank;
        mTabContainer.removeAllViews();
        mSelectedTabIndex = 0;
        if (texts != null && texts.length > 0) {
            int length = texts.length;
            for (int i = 0; i < length; i++) {
                addText(texts[i], i);
            }
        }
    }
    /**
     * 设置模考列表标题
     *
     * @param texts
     */
    public void setTabs(final String[] texts, int mocklist) {
        mTabContainer.removeAllViews();
        mSelectedTabIndex = 0;
        if (texts != null && texts.length > 0) {
            int length = texts.length;
            for (int i = 0; i < length; i++) {
                // Every title but the first gets 年 appended: {全部, X} becomes 全部 and X年.
                if (i != 0)
                    addText(texts[i]+"年", i);
                else
                    addText(texts[i], i);
            }
        }
    }

    /**
     * 添加文字
     *
     * @param s
     * @param postion
     */
    private void addText(String s, int postion) {
        TextView text = new TextView(mContext);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        // The empty state set matches any view, so it must stay last. A pressed or selected tab
        // uses colorSelected; the others use colorDefault.
        int[] colors = {colorSelected, colorSelected, colorDefault};
        int[][] states = {
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {}
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);

        text.setTextColor(colorStateList);
        text.setText(s);
        text.setOnClickListener(new ItemClick(postion));

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (isRank){
            text.setBackgroundResource(R.drawable.sel_mocklist_tabscroller_tab_bg);
            text.setPadding(0, 0,0,(int)(8 * Global.mDeviceScal));
            // Rank tabs replace the colour list with plain white, so selection there shows only
            // through the background drawable.
            text.setTextColor(getResources().getColor(R.color.white));
            // Rank sizes are fixed numbers scaled by Global.mDeviceScal; the margin field does not
            // apply in this branch.
            param.leftMargin=param.rightMargin=(int)(33 * Global.mDeviceScal);
            param.topMargin=param.bottomMargin=(int)(17 * Global.mDeviceScal);
            if (postion == 0) {
                text.setSelected(true);
            }
        }else {
            text.setPadding((int)(36 * Global.mDeviceScal), (int)(10 * Global.mDeviceScal), (int)(36 * Global.mDeviceScal), (int)(10 * Global.mDeviceScal));
            text.setBackgroundResource(R.drawable.shape_mocklist_tabscroller_selector_bg);
            param.topMargin = param.bottomMargin = Utils.dp2px(mContext, margin);
            if (postion == 0) {
                text.setSelected(true);
                // Only the first tab gets a left margin, equal to its vertical margin; later tabs
                // sit edge to edge.
                param.leftMargin = param.topMargin;
            }
        }
        mTabContainer.addView(text, param);
    }

    /**
     * 设置当前显示界面
     *
     * @param position
     */
    public void setCurrentItem(int position) {
        // Selects the child at position and clears the rest. A position outside the children
        // leaves none selected, though the index is still stored.
        mSelectedTabIndex = position;
        int count = mTabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mTabContainer.getChildAt(i);
            v.setSelected(mSelectedTabIndex == i);
        }
    }

    public int getCurrentItem() {
        return mSelectedTabIndex;
    }

    class ItemClick implements OnClickListener {
        private int position;

        public ItemClick(int position) {
            this.position = position;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // Marks the clicked view selected at once. Clicking the current tab again stops here
            // without calling the listener.
            v.setSelected(true);
            if (mSelectedTabIndex != position) {
                setCurrentItem(position);

                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabChange(TabScroller.this, position);
                }
            }
        }
    }

    public interface OnTabChangeListener {
        void onTabChange(TabScroller v, int pos);
    }

}
