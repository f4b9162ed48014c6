/*
 * Lays out answer-sheet option buttons in rows of four using absolute margins: two true/false
 * buttons from initJudge, or lettered choices from initChoice. The container listens to every
 * button it creates. In single-selection mode it unchecks the others when one is checked, and
 * after any click it reports the checked options joined by "|" to its own listener.
 * setSingleSelection and setJudge should be called before the init and status methods, which read
 * both flags. The two status methods restyle existing children either for answering or for showing
 * results.
 */
package com.belrefen.ep.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.belrefen.tiku.util.pub.Utils;
import com.garbenor.gdwx3.R;

/**
 * 答题卡选项容器
 */
public class EpOptionContainer extends RelativeLayout implements EpOptionButton.OnOptionStatusChangedListener {

	private final static String OPTION_CHOICE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Static, so each new container reloads it from resources for every instance; initJudge needs
	 * at least two entries.
	 */
	private static String[] OPTION_JUDGE_VALUE;
	private static int[] OPTION_JUDGE_DEFAULT = { R.drawable.ep_color_option_judge_right, R.drawable.ep_color_option_judge_wrong };
	private static final int CHILD_SIZE_IN_ONE_LINE = 4;
	private int layoutWidth;
	private int childrenWidth;
	/**
	 * Vertical gap between rows, in raw pixels.
	 */
	private int mMarginTopAndBottom = 24;

	private boolean isSingleSelection;
	private boolean isJudge;

	private OnCheckedChangedListener mOnCheckedChangedListener;

	public EpOptionContainer(Context context) {
		super(context);
		init(context);
	}

	public EpOptionContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EpOptionContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		Resources res = getResources();
		// Usable width is the screen width less the container padding on both sides; a quarter of
		// it spaces the columns.
		layoutWidth = Utils.getScreenSize(getContext()).x - res.getDimensionPixelSize(R.dimen.tk_option_container_padding) * 2;
		childrenWidth = res.getDimensionPixelSize(R.dimen.tk_option_btn_size);
		OPTION_JUDGE_VALUE = res.getStringArray(R.array.tk_judge_option_value);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When disabled, touches are reported as handled without reaching any child, so no option
		// can be clicked.
		return !isEnabled() || super.dispatchTouchEvent(ev);
	}

	public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
		mOnCheckedChangedListener = listener;
	}

	/**
	 * 多个选项用&quot;|&quot;分割，如A|B|C
	 */
	public String getOption() {
		StringBuffer sb = new StringBuffer();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			EpOptionButton ob = (EpOptionButton) getChildAt(i);
			if (ob.isChecked())
				sb.append(ob.getOption() + "|");
		}
		String str = sb.toString();
		// Drops the trailing separator: A and C checked give "A|C", and none checked gives an
		// empty string.
		if (str.endsWith("|"))
			str = str.substring(0, str.length() - 1);

		return str;
	}

	public void setSingleSelection(boolean singleSelection) {
		isSingleSelection = singleSelection;
	}

	public void setJudge(boolean judge) {
		this.isJudge = judge;
	}

	public void setUserOptionStatus(boolean[] b) {
		int length = getChildCount();
		// Does nothing unless the array has exactly one entry per child.
		if (b == null || length <= 0 || length != b.length)
			return;
		for (int i = 0; i < length; i++) {
			EpOptionButton ob = (EpOptionButton) getChildAt(i);
			if (isSingleSelection) {
				if (isJudge) {
					if (i == 0)
						ob.setStatus(EpOptionButton.STATUS_CHOICE_JUDGE_RIGHT);
					else
						ob.setStatus(EpOptionButton.STATUS_CHOICE_JUDGE_WRONG);
				} else
					ob.setStatus(EpOptionButton.STATUS_CHOICE_SINGLE);
			} else
				ob.setStatus(EpOptionButton.STATUS_CHOICE_MUTIL);
			// setChecked does not go through onClick, so this programmatic change raises no
			// listener callback.
			ob.setChecked(b[i]);
		}

	}

	public void setResultOptionStatus(int[] status) {
		int length = getChildCount();
		if (status == null || length <= 0 || length != status.length) return;
		for (int i = 0; i < length; i++) {
			EpOptionButton ob = (EpOptionButton) getChildAt(i);
			if (isSingleSelection) {
				if (isJudge) {
					if (i == 0)
						ob.setStatus(EpOptionButton.STATUS_SHOW_ANSWER_JUDGE_RIGHT);
					else
						ob.setStatus(EpOptionButton.STATUS_SHOW_ANSWER_JUDGE_WRONG);
				} else
					ob.setStatus(EpOptionButton.STATUS_SHOW_ANSWER_SINGLE);
			} else
				ob.setStatus(EpOptionButton.STATUS_SHOW_ANSWER_MUTIL);
			// The int is a bit mask decoded by EpOptionButton.setCheckedStatus.
			ob.setCheckedStatus(status[i]);
		}
	}

	public void initJudge() {
		int itemWidth = layoutWidth / CHILD_SIZE_IN_ONE_LINE;
		for (int i = 0; i < 2; i++) {
			EpOptionButton optionButton = new EpOptionButton(getContext());
			optionButton.setOnOptionStatusChangedListener(this);
			optionButton.setOption(OPTION_JUDGE_VALUE[i]);
			// Judge buttons get no text; the option value comes from the string array and the look
			// from these drawables.
			optionButton.setBackgroundResource(OPTION_JUDGE_DEFAULT[i]);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = i * itemWidth;
			// addViewInLayout adds the child without requesting a new layout pass, and existing
			// children are kept, so repeated init calls add more buttons.
			addViewInLayout(optionButton, i, layoutParams);
		}
	}

	public void initChoice(int size) {
		if (!isJudge && size <= 0)
			throw new IllegalArgumentException("param size cannot be less than 1");

		int itemWidth = layoutWidth / CHILD_SIZE_IN_ONE_LINE;
		// Number of rows: size 6 gives ceil(6 / 4) = 2, with indexes 0 to 3 on row 0 and 4 to 5 on
		// row 1.
		int column = (int) Math.ceil(size * 1.0 / CHILD_SIZE_IN_ONE_LINE);
		for (int i = 0; i < column; i++) {
			boolean initEnd = false;
			for (int j = 0; j < CHILD_SIZE_IN_ONE_LINE; j++) {
				int index = i * CHILD_SIZE_IN_ONE_LINE + j;
				if (index >= size) {
					initEnd = true;
					break;
				}
				EpOptionButton optionButton = new EpOptionButton(getContext());
				optionButton.setOnOptionStatusChangedListener(this);
				// A size above 26 runs past the alphabet and charAt throws
				// StringIndexOutOfBoundsException.
				String ch = "" + OPTION_CHOICE.charAt(index);
				optionButton.setText(ch);
				optionButton.setOption(ch);
				optionButton.setBackgroundResource(R.drawable.ep_color_option_show_answer);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = j * itemWidth;
				// With itemWidth 250 and a button size of 100, index 5 sits at row 1, column 1:
				// left 250, top 124.
				layoutParams.topMargin = (mMarginTopAndBottom + childrenWidth) * i;
				addViewInLayout(optionButton, index, layoutParams);
			}
			if (initEnd) break;
		}
	}

	/**
	 * 参考{@link #getOption()}
	 */
	public interface OnCheckedChangedListener {
		public void onCheckedChanged(EpOptionContainer parent, String option);
	}

	@Override
	public void onOptionStatusChanged(EpOptionButton childView, boolean isChecked) {
		if (isSingleSelection) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				EpOptionButton ob = (EpOptionButton) getChildAt(i);
				// Only a newly checked child clears the rest; unchecking one leaves the others as
				// they are.
				if (isChecked && childView != ob) ob.setChecked(false);
			}
		}
		if (mOnCheckedChangedListener != null) mOnCheckedChangedListener.onCheckedChanged(this, getOption());
	}
}
