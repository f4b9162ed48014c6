/*
 * Lays out lettered option buttons for choice questions, or two buttons for a true/false question,
 * and keeps track of which ones are checked. Each button is placed by left and top margins inside
 * the RelativeLayout and reports its toggles back through onOptionStatusChanged. That callback
 * clears the other buttons in single-selection mode and passes the comma-joined checked values to
 * the registered listener. initChoice or initJudge must run first: the status setters, getOption
 * and the callback all cast every child to OptionButton and depend on the child count.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.belrefen.tiku.R;
import com.belrefen.tiku.util.pub.Utils;

public class OptionContainer extends RelativeLayout implements OptionButton.OnOptionStatusChangedListener {

    /**
     * 判断题选项
     */
    private static String[] OPTION_JUDGE_TEXT;
    /**
     * Shared by all instances and reloaded from resources by each instance's init. Index i pairs a
     * display text with the value returned by getOption.
     */
    private static String[] OPTION_JUDGE_VALUE;

    /**
     * 选项
     */
    private static final String OPTION_CHOICE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 一行显示的数量
     */
    private static final int CHILD_SIZE_IN_ONE_LINE = 4;

    /**
     * 垂直方向间距
     */
    private int mMarginTopAndBottom = 24;

    /**
     * May be null; when set, it is called after every toggle of any child.
     */
    private OnCheckedChangedListener mOnCheckedChangedListener;

    /**
     * 是否单选
     */
    private boolean isSingleSelection;

    /**
     * 自身控件的宽
     */
    private int layoutWidth;

    /**
     * 选项按钮的宽高
     */
    private int childrenWidth;

    public interface OnCheckedChangedListener {
        void onCheckedChanged(OptionContainer layout, String selectedIds);
    }

    public OptionContainer(Context context) {
        super(context);
        init(context);
    }

    public OptionContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OptionContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        final Resources resources = getResources();
        // Assumes the container spans the screen width minus its padding on both sides, and this
        // width is split into four columns. For example, a 1080 px screen with 30 px padding gives
        // 1020, so each column is 255 px.
        layoutWidth = Utils.getScreenSize(getContext()).x - resources.getDimensionPixelSize(R.dimen.tk_option_container_padding) * 2;
        childrenWidth = resources.getDimensionPixelSize(R.dimen.tk_option_btn_size);
        OPTION_JUDGE_TEXT = resources.getStringArray(R.array.tk_judge_option_text);
        OPTION_JUDGE_VALUE = resources.getStringArray(R.array.tk_judge_option_value);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While disabled, every touch is consumed here, so no child button receives it and the
        // selection cannot change.
        if (!isEnabled()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener l) {
        mOnCheckedChangedListener = l;
    }

    /**
     * Walks the children in order and joins the option values of the checked ones with commas. For
     * example, if B and D are checked the result is "B,D"; if nothing is checked it is an empty
     * string.
     */
    public String getOption() {
        StringBuffer sb = new StringBuffer();
        int count = getChildCount();
        OptionButton radioButton;
        for (int i = 0; i < count; i++) {
            radioButton = (OptionButton) getChildAt(i);
            if (radioButton.isChecked()) {
                sb.append(radioButton.getOption() + ",");
            }
        }
        String str = sb.toString();
        if (str.endsWith(",")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    public void setSingleSelection(boolean single) {
        isSingleSelection = single;
    }

    /**
     * 设置用户选中的状态
     * @param status true:选中
     */
    public void setUserOptionStatus(boolean[] status) {
        final int childCount = getChildCount();
        // Does nothing unless there is exactly one entry per existing child, so the buttons must
        // already be created.
        if (null == status || childCount <= 0 || childCount != status.length) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            OptionButton radioButton = (OptionButton) getChildAt(i);
            if (isSingleSelection) {
                radioButton.setStatus(0);
            } else {
                radioButton.setStatus(1);
            }
            //设置状态后再设置选中状态
            radioButton.setChecked(status[i]);
        }

    }

    /**
     * 设置选项的最终结果
     */
    public void setResultOptionStatus(int[] status) {
        final int childCount = getChildCount();
        if (null == status || childCount <= 0 || childCount != status.length) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            OptionButton radioButton = (OptionButton) getChildAt(i);
            if (isSingleSelection) {
                radioButton.setStatus(2);
            } else {
                radioButton.setStatus(4);
            }
            //设置状态后再设置选中状态
            radioButton.setCheckedStatus(status[i]);
        }
    }

    /**
     * 初始化判断题
     */
    public void initJudge() {
        // Judge buttons take the first two columns of a single row, at leftMargin 0 and itemWidth.
        final int itemWidth = layoutWidth / CHILD_SIZE_IN_ONE_LINE;
        for (int i = 0; i < 2; i++) {
            OptionButton optionButton = new OptionButton(getContext());
            optionButton.setOnOptionStatusChangedListener(this);
            optionButton.setText(OPTION_JUDGE_TEXT[i]);
            optionButton.setOption(OPTION_JUDGE_VALUE[i]);
            optionButton.setBackgroundResource(R.drawable.tk_sel_option_do_question_mutil);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = i * itemWidth;
            // addViewInLayout adds the child without requesting a new layout pass.
            addViewInLayout(optionButton, i, params);
        }
    }

    public void initChoice(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("param size cannot be less than 1");
        }
        final int itemWidth = layoutWidth / CHILD_SIZE_IN_ONE_LINE;
        // Rounds up, so for example 6 options need 2 rows of 4.
        int rowCount = (int) Math.ceil(size * 1.0 / CHILD_SIZE_IN_ONE_LINE);
        for (int i = 0; i < rowCount; i++) {
            boolean end = false;
            for (int j = 0; j < CHILD_SIZE_IN_ONE_LINE; j++) {
                // Row-major index: row 1, column 1 gives index 5, which is letter F, with
                // leftMargin itemWidth and topMargin of one row step.
                int index = i * CHILD_SIZE_IN_ONE_LINE + j;
                // Only the last row can fall short; the end flag also stops the outer loop.
                if (index >= size) {
                    end = true;
                    break;
                }
                OptionButton optionButton = new OptionButton(getContext());
                optionButton.setOnOptionStatusChangedListener(this);
                // The index selects a letter, so a size above 26 makes charAt throw
                // StringIndexOutOfBoundsException.
                String str = "" + OPTION_CHOICE.charAt(index);
                optionButton.setText(str);
                optionButton.setOption(str);
                optionButton.setBackgroundResource(R.drawable.tk_sel_option_do_question_mutil);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = j * itemWidth;
                // Each row step is the button size plus a fixed 24 px gap, in raw pixels rather
                // than dp.
                params.topMargin = (mMarginTopAndBottom + childrenWidth) * i;
                addViewInLayout(optionButton, index, params);
            }
            if (end) {
                break;
            }
        }
    }

    @Override
    public void onOptionStatusChanged(OptionButton optionButton, boolean isChecked) {
        // Only a check clears the others; an uncheck leaves the other buttons as they are.
        if (isSingleSelection) {
            OptionButton item;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                item = (OptionButton) getChildAt(i);
                if (isChecked && optionButton != item) {
                    item.setChecked(false);
                }
            }
        }
        if (null != mOnCheckedChangedListener) {
            // The listener always receives the whole current selection, not just the button that
            // changed.
            mOnCheckedChangedListener.onCheckedChanged(this, getOption());
        }
    }
}
