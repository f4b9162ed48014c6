/*
 * Lays out TorvoBexOptionButton children for choice or true/false questions and reports the user's
 * selection as a comma-joined option string. initChoice or initJudge builds the buttons at
 * absolute offsets, four to a row. Each button calls back onOptionStatusChanged, which enforces
 * single selection when that mode is set and then notifies OnCheckedChangedListener with
 * getOption. setUserOptionStatus and setResultOptionStatus restyle the existing children for
 * answering or for showing results, and a disabled container swallows all touches.
 */
package com.torvoBex.question.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.belrefen.tiku.util.pub.Utils;
import com.garbenor.gdwx3.R;

public class TorvoBexOptionContainer extends RelativeLayout implements
        TorvoBexOptionButton.OnOptionStatusChangedListener {

    /**
     * Columns per row; the available width is split into this many slots, which set the left
     * margins.
     */
    private static final int CHILD_SIZE_IN_ONE_LINE = 4;

    public static interface OnCheckedChangedListener {

        public void onCheckedChanged(
                TorvoBexOptionContainer optionContainer, String checked);

    }


    /**
     * Choice letters taken by index, so initChoice supports at most 26 options before charAt
     * throws.
     */
    private static final String OPTION_CHOICE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Static, yet each instance's init reloads it from resources. The text array is shown on the
     * judge buttons, and the value entry with the same index becomes each button's option string.
     */
    private static String[] OPTION_JUDGE_TEXT;
    private static String[] OPTION_JUDGE_VALUE;

    private int layoutWidth;
    private int childrenWidth;
    /**
     * Vertical gap in pixels between rows, added to the button size to get each row's top offset.
     */
    private int mMarginTopAndBottom = 24;

    public TorvoBexOptionContainer(Context context) {
        super(context);
        init(context);
    }

    public TorvoBexOptionContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TorvoBexOptionContainer(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        Resources res = getResources();
        // Example: a 1080 px screen with 30 px padding gives layoutWidth 1020, and so 255 px slots
        // per column.
        layoutWidth = Utils.getScreenSize(getContext()).x
                - res.getDimensionPixelSize(R.dimen.tk_option_container_padding)
                * 2;
        childrenWidth = res
                .getDimensionPixelSize(R.dimen.tk_option_btn_size);
        OPTION_JUDGE_TEXT = res.getStringArray(R.array.tk_judge_option_text);
        OPTION_JUDGE_VALUE = res.getStringArray(R.array.tk_judge_option_value);
    }

    private OnCheckedChangedListener mOnCheckedChangedListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A disabled container reports the event as handled without passing it to its children, so
        // no option can be toggled.
        return !isEnabled() ? true : super.dispatchTouchEvent(ev);
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener l) {
        mOnCheckedChangedListener = l;
    }

    /**
     * Every child must be an TorvoBexOptionButton. Checked options are joined in child order, e.g. A
     * and C give "A,C"; none gives "".
     */
    public String getOption() {
        StringBuffer sb = new StringBuffer();
        int count = getChildCount();
        TorvoBexOptionButton ob;
        for (int i = 0; i < count; i++) {
            ob = (TorvoBexOptionButton) getChildAt(i);
            if (ob.isChecked()) {
                sb.append(ob.getOption() + ",");
            }
        }
        String str = sb.toString();
        if (str.endsWith(",")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    private boolean isSingleSelection;

    public void setSingleSelection(boolean singleSelection) {
        isSingleSelection = singleSelection;
    }

    public void setUserOptionStatus(boolean[] checked) {
        int length = getChildCount();
        // Ignored unless the array has exactly one entry per child; on a mismatch every button is
        // left unchanged.
        if (checked != null && length > 0 && length == checked.length) {
            TorvoBexOptionButton ob;
            for (int i = 0; i < length; i++) {
                ob = (TorvoBexOptionButton) getChildAt(i);
                if (isSingleSelection) {
                    ob.setStatus(TorvoBexOptionButton.STATUS_CHOICE_SINGLE);
                } else {
                    ob.setStatus(TorvoBexOptionButton.STATUS_CHOICE_MUTIL);
                }
                // setChecked comes after setStatus, so the chosen drawable shows the restored
                // answer.
                ob.setChecked(checked[i]);
            }
        }

    }

    public void setResultOptionStatus(int[] status) {
        int length = getChildCount();
        // The same length rule as setUserOptionStatus applies. Each entry is decoded as bits by
        // setCheckedStatus, so for example 3 marks an option both checked and selected.
        if (status != null && length > 0 && length == status.length) {
            TorvoBexOptionButton ob;
            for (int i = 0; i < length; i++) {
                ob = (TorvoBexOptionButton) getChildAt(i);
                if (isSingleSelection) {
                    ob.setStatus(TorvoBexOptionButton.STATUS_SHOW_ANSWER_SINGLE);
                } else {
                    ob.setStatus(TorvoBexOptionButton.STATUS_SHOW_ANSWER_MUTIL);
                }
                ob.setCheckedStatus(status[i]);
            }
        }
    }

    public void initJudge() {
        // Both buttons sit on the first row, at left 0 and at one slot width; the two resource
        // arrays need at least two entries each.
        int itemWidth = layoutWidth / CHILD_SIZE_IN_ONE_LINE;
        TorvoBexOptionButton optionButton;
        RelativeLayout.LayoutParams lp;
        for (int i = 0; i < 2; i++) {
            optionButton = new TorvoBexOptionButton(getContext());
            optionButton.setOnOptionStatusChangedListener(this);
            optionButton.setText(OPTION_JUDGE_TEXT[i]);
            optionButton.setOption(OPTION_JUDGE_VALUE[i]);
            optionButton.setBackgroundResource(R.drawable.tk_sel_option_do_question_mutil);
            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = i * itemWidth;
            // addViewInLayout adds the child without requesting a new layout, so the buttons
            // appear on the container's next layout pass.
            addViewInLayout(optionButton, i, lp);
        }
    }

    public void initChoice(int size) {
        if (size > 0) {
            int itemWidth = layoutWidth / CHILD_SIZE_IN_ONE_LINE;
            // Example: size 6 gives 2 rows. Row 0 holds A to D and row 1 holds E and F; col then
            // reaches 6 and both loops stop.
            int line = (int) Math
                    .ceil((double) size / CHILD_SIZE_IN_ONE_LINE);
            int col;
            TorvoBexOptionButton optionButton;
            RelativeLayout.LayoutParams lp;
            int index;
            String text;
            boolean initEnd = false;
            for (int i = 0; i < line; i++) {
                for (int j = 0; j < CHILD_SIZE_IN_ONE_LINE; j++) {
                    col = j + (CHILD_SIZE_IN_ONE_LINE * i);
                    if (col < size) {
                        optionButton = new TorvoBexOptionButton(getContext());
                        optionButton.setOnOptionStatusChangedListener(this);
                        text = OPTION_CHOICE.charAt(col) + "";
                        optionButton.setText(text);
                        optionButton.setOption(text);
                        optionButton
                                .setBackgroundResource(R.drawable.tk_sel_option_do_question_mutil);
                        lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.leftMargin = j * itemWidth;
                        // Row i starts (24 + button size) * i pixels down, which matches the fixed
                        // square the button measures.
                        lp.topMargin = (mMarginTopAndBottom + childrenWidth) * i;
                        // index equals col, so children stay in letter order; getOption and the
                        // two status arrays depend on that order.
                        index = i * CHILD_SIZE_IN_ONE_LINE + j;
                        addViewInLayout(optionButton, index, lp);
                    } else {
                        initEnd = true;
                        break;
                    }
                }
                if (initEnd) {
                    break;
                }
            }
        }
    }

    @Override
    public void onOptionStatusChanged(TorvoBexOptionButton ob,
            boolean isChecked) {
        // Only a newly checked button clears the others. Unchecking a button leaves the rest as
        // they are, so single mode can end with nothing selected.
        if (isSingleSelection) {
            int count = getChildCount();
            TorvoBexOptionButton o;
            for (int i = 0; i < count; i++) {
                o = (TorvoBexOptionButton) getChildAt(i);
                if (isChecked && ob != o) {
                    o.setChecked(false);
                }
            }
        }
        // Fires on every click, unchecks included, and passes the full current selection.
        if (mOnCheckedChangedListener != null) {
            mOnCheckedChangedListener.onCheckedChanged(TorvoBexOptionContainer.this,
                    getOption());
        }
    }
}
