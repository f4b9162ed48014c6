/*
 * Lays out one selectable text cell per string given to setTexts, in a grid of three columns, and
 * keeps the index of the chosen cell. setTexts rebuilds the inner Child views and marks the first
 * one selected. Each Child gets a ClickListener that calls setSelection with that cell's index,
 * and setSelection updates the selected flags and notifies the listener. onMeasure derives the
 * height from the row count and stores the cell width that onLayout then reads, so layout relies
 * on measure having run first. Sizes given in dp are converted with the density read in init.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 选项练习，选择困难症者福音,哈哈~
 */
public class ComboGroup extends ViewGroup {
    private static final String TAG = "ComboGroup";

    private static final int DEVIDE_SIZE = 6;
    private static final int CRL_SELECTED = 0xff35c25e;

    private static final int CHILD_HEIGHT = 36;

    private float mDensity;
    /**
     * 分隔距离
     */
    private int mDevideSize;
    /**
     * 每一个子View的高度
     */
    private int mChildHeight;
    /**
     * 每一个子View的宽度
     */
    private int mChildWidth;

    private String[] mTexts;
    /**
     * 当前选中位置
     */
    private int mPosition;

    private Context mContext;
    private OnSelectedChangedListener mOnSelectedChangedListener;

    public ComboGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ComboGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ComboGroup(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Density has to be read before the two dp2px calls below, because dp2px multiplies by it.
        mDensity = getResources().getDisplayMetrics().density;
        mDevideSize = dp2px(DEVIDE_SIZE);
        mChildHeight = dp2px(CHILD_HEIGHT);
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener l) {
        this.mOnSelectedChangedListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // Three cells per row, rounded up: 7 children give ceil(7 / 3.0) = 3 rows.
        int row = (int) Math.ceil(count / 3.0);
        // Gaps sit only between rows, so 3 rows add 2 gaps. With no children the row count is 0,
        // and Math.max keeps the gap count from becoming -1, so the height is just the padding.
        int height = getPaddingTop() + getPaddingBottom() + mChildHeight * row + mDevideSize * Math.max(row - 1, 0);

        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
        // Two gaps separate three columns. With a width of 330 px, no padding and an 18 px gap,
        // each cell is (330 - 36) / 3 = 98 px; integer division drops any remainder, which is left
        // at the right edge.
        mChildWidth = (width - getPaddingLeft() - getPaddingRight() - mDevideSize * 2) / 3;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // The cast holds for the views layoutChildren adds, which are all Child instances.
            Child child = (Child) getChildAt(i);
            int row = i / 3;
            int col = i % 3;
            // Index 4, with a 98 px cell and an 18 px gap, lands in row 1, column 1: left = 98 +
            // 18 + paddingLeft and top = childHeight + 18 + paddingTop.
            int left = mChildWidth * col + mDevideSize * col + getPaddingLeft();
            int top = mChildHeight * row + mDevideSize * row + getPaddingTop();
            int right = left + mChildWidth;
            int bottom = top + mChildHeight;
            child.layout(left, top, right, bottom);
            child.postInvalidate();
        }
    }

    private void layoutChildren() {
        // Rebuilds from scratch, so a second setTexts drops the old cells. A null or empty array
        // leaves the group empty and mPosition unchanged.
        removeAllViews();
        if (mTexts == null || mTexts.length <= 0) {
            return;
        }
        int length = mTexts.length;
        for (int i = 0; i < length; ++i) {
            Child child = new Child(mContext);
            child.setText(mTexts[i]);
            child.setOnClickListener(new ClickListener(i));
            // The first cell starts selected and mPosition is reset to 0 without calling the
            // listener.
            if (i == 0) {// 默认选中第一个
                child.setSelected(true);
                mPosition = 0;
            } else {
                child.setSelected(false);
            }
            addView(child);
        }
    }

    /**
     * 设置当前选择
     *
     * @param selection
     */
    public void setSelection(int selection) {
        // The index is stored and reported as given. An index outside 0..count-1 selects no cell
        // but still reaches the listener, and the listener also fires when the index has not
        // changed.
        mPosition = selection;
        int count = getChildCount();
        Child child;
        for (int i = 0; i < count; ++i) {
            child = (Child) getChildAt(i);
            child.setSelected(i == selection);
        }
        if (mOnSelectedChangedListener != null) {
            mOnSelectedChangedListener.onSelectedChange(ComboGroup.this, mPosition);
        }
    }

    public int getSelection() {
        return mPosition;
    }

    /**
     * 通过文本数组设置combo的项
     *
     * @param texts
     */
    public void setTexts(String[] texts) {
        this.mTexts = texts;
        layoutChildren();
    }

    /**
     * One cell: it draws its label centred and switches its background and text colour on the
     * selected state.
     */
    class Child extends View {
        private Paint mPaint;
        private String mText;
        private ColorStateList mTextColor;
        private int mTextSize;

        public Child(Context context) {
            super(context);
            init();
        }

        private void init() {
            StateListDrawable drawable = new StateListDrawable();
            GradientDrawable defDrawable = new GradientDrawable();
            defDrawable.setCornerRadius(8f);
            defDrawable.setStroke(2, 0xff898b91);
            defDrawable.setColor(0xffffffff);

            GradientDrawable selDrawable = new GradientDrawable();
            selDrawable.setCornerRadius(8f);
            selDrawable.setColor(CRL_SELECTED);

            // Order matters here: the empty state set matches any state, so the selected entry
            // must be added first or it would never be picked.
            drawable.addState(new int[]{android.R.attr.state_selected}, selDrawable);
            drawable.addState(new int[]{}, defDrawable);

            setBackgroundDrawable(drawable);
            setPadding(mDevideSize, 0, mDevideSize, 0);

            // White text when selected and grey otherwise, using the same first-match order as the
            // background.
            int[][] states = {{android.R.attr.state_selected}, {}};
            int[] colors = {0xffffffff, 0xff999999};
            mTextColor = new ColorStateList(states, colors);

            // 13 dp; at density 1.5 this is (int) (19.5 + 0.5) = 20 px.
            mTextSize = dp2px(13);

            mPaint = new TextPaint();
            mPaint.setTextSize(mTextSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        public void setText(String text) {
            mText = text;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The colour is looked up from the current drawable state on every draw, so it follows
            // setSelected.
            int color = mTextColor.getColorForState(getDrawableState(), 0);
            mPaint.setColor(color);
            // The paint aligns text on CENTER, so the x coordinate is the middle of the canvas.
            int baseX = canvas.getWidth() / 2;
            // Shifts the baseline so the glyph box sits centred. With ascent -30 and descent 8,
            // baseY = height / 2 + 11.
            int baseY = (int) (canvas.getHeight() / 2 - (mPaint.descent() + mPaint.ascent()) / 2);
            canvas.drawText(mText, baseX, baseY, mPaint);
        }
    }

    class ClickListener implements OnClickListener {
        private int position;

        public ClickListener(int position) {
            this.position = position;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // Each listener keeps the index its cell had when created; setTexts creates new
            // listeners.
            setSelection(position);
        }
    }

    /**
     * 当前选中项改变的监听
     */
    public interface OnSelectedChangedListener {
        /**
         * 选中状态改变
         *
         * @param group    该View
         * @param selected 当前选中位置
         */
        public void onSelectedChange(ComboGroup group, int selected);
    }

    private int dp2px(int dp) {
        // Rounds to the nearest pixel: 6 dp at density 1.5 gives (int) (9.0 + 0.5) = 9.
        return (int) (dp * mDensity + .5f);
    }
}
