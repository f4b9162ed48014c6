package com.belrefen.course.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.belrefen.util.ScreenInfo;
import com.belrefen.util.display.ViewSizeCalc;
import com.belrefen.util.ui.base.BaseViewGroup;
import com.belrefen.util.ui.base.ViewCallback;
import com.garbenor.gdwx3.R;

public final class TabGroup extends BaseViewGroup implements View.OnClickListener {

	/**
	 * The order of these ids defines the INDEX_ constants: entries 2 and 3 are the toggle buttons
	 * and must be CompoundButtons, entry 5 is the extra tab.
	 */
	private final static int[] tabIds = { R.id.rb_side_overview,
			R.id.fl_task_bar, R.id.rb_side_my_task, R.id.rb_side_schedule,
			R.id.fl_task_bar_p, R.id.rb_ad };

	private int textColor, backgroundColor;

	private ViewCallback viewCallback;

	/**
	 * ACTION_ values are sent to the ViewCallback with this group as the view.
	 */
	public static final int
	/** options of toggleTab: left and right toggle tab */
	toggle_forc = -1, toggle_sched = 1,
	/** first position in the tab views */
	INDEX_FIRST = 0,
	/** second position in the tab views */
	INDEX_SECOND = 1,
	/** third position in the tab views */
	INDEX_THIRD = 2,
	/** fourth position in the tab views */
	INDEX_FOURTH = 3,
	/** fifth position in the tab views */
	INDEX_FIFTH = 4,
	/** sixth position in the tab views */
	INDEX_SIXTH = 5,
	/** action of the left toggle tab */
	ACTION_LEFT_TAB = 144448,
	/** action of the right toggle tab */
	ACTION_RIGHT_TAB = 144449,
	/** action of the extra tab */
	ACTION_EXTRA_TAB = 144450;

	private View indicatorView;

	private View[] tabViews;

	public TabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrefen.util.ui.base.BaseViewGroup#initViews()
	 */
	@Override
	protected final void initViews() {
		// Every id must exist in the layout, or setOnClickListener throws on a null view.
		tabViews = new View[tabIds.length];
		for (int i = 0; i < tabIds.length; i++) {
			tabViews[i] = findViewById(tabIds[i]);
			tabViews[i].setOnClickListener(this);
		}

		indicatorView = findViewById(R.id.iv_marker1);
	}

	/**
	 * set the indicator width scaled by the screen ratio
	 * 
	 * @param width
	 *            tab width
	 */
	public void setTabWidth(int width) {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
		// For example width 100 at ratio 1.5 gives an indicator 150 px wide.
		param.width = (int) (width * ScreenInfo.ratio);
		indicatorView.setLayoutParams(param);
	}

	/**
	 * switch between the left and the right toggle tab
	 * 
	 * @param option
	 *            toggle_forc or toggle_sched
	 */
	public final void toggleTab(int option) {

		// toggle_forc hides the second view and checks the third; toggle_sched shows it and checks
		// the fourth; any other value only recolors.
		switch (option) {
		case toggle_forc:
			if (tabViews[INDEX_SECOND].getVisibility() != View.GONE) {
				tabViews[INDEX_SECOND].setVisibility(View.GONE);
			}
			if (!isTabChecked(INDEX_THIRD)) {
				setTabChecked(INDEX_THIRD, true);
			}
			break;
		case toggle_sched:
			if (tabViews[INDEX_SECOND].getVisibility() != View.VISIBLE) {
				tabViews[INDEX_SECOND].setVisibility(View.VISIBLE);
			}
			if (!isTabChecked(INDEX_FOURTH)) {
				setTabChecked(INDEX_FOURTH, true);
			}
			break;
		}
		// Both are recolored because the check state of either may have changed.
		setTabDrawable(INDEX_THIRD);
		setTabDrawable(INDEX_FOURTH);
	}

	/**
	 * color the tab by its check state
	 * 
	 * @param index
	 *            location of the check
	 */
	private final void setTabDrawable(int index) {
		CompoundButton rb = (CompoundButton) tabViews[index];
		// The background must be a StateListDrawable whose current state is a GradientDrawable, or
		// the casts throw.
		if (rb.isChecked()) {
			((GradientDrawable) ((StateListDrawable) rb.getBackground())
					.getCurrent()).setColor(backgroundColor);
			rb.setTextColor(textColor);
		} else {
			rb.setTextColor(backgroundColor);
		}
	}

	/**
	 * 
	 * @param textColor
	 *            color of the text
	 * @param backgroundColor
	 *            color of background
	 */
	public final void setTabColors(int textColor, int backgroundColor) {
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		// The first tab is filled with textColor, the color checked tabs use for their text.
		tabViews[0].setBackgroundColor(textColor);
		ViewSizeCalc.setFillColor(indicatorView, 0);
		ViewSizeCalc.setBorderColor(indicatorView, backgroundColor);

		setTabDrawable(INDEX_THIRD);
		setTabDrawable(INDEX_FOURTH);
	}

	/**
	 * replace text
	 * 
	 * @param index
	 *            which text
	 * @param text
	 *            text
	 */
	public final void setTabText(int index, String text) {
		if (index == INDEX_THIRD || index == INDEX_FOURTH) {
			((RadioButton) tabViews[index]).setText(text);
		}
	}

	/**
	 * set the check state
	 * 
	 * @param index
	 *            which button
	 * @param isChecked
	 *            flag
	 */
	public final void setTabChecked(int index, boolean isChecked) {
		((CompoundButton) tabViews[index]).setChecked(isChecked);
	}

	/**
	 * show or hide the extra tab
	 * 
	 * @param isShow
	 *            flag
	 */
	public final void setExtraVisible(boolean isShow) {
		tabViews[5].setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * obtain the check state
	 * 
	 * @param index
	 *            which button
	 * @return flag
	 */
	public final boolean isTabChecked(int index) {
		return ((CompoundButton) tabViews[index]).isChecked();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrefen.util.ui.base.BaseViewGroup#setViewCallback (com.belrefen.util.ui.base.ViewCallback)
	 */
	@Override
	public final void setViewCallback(ViewCallback vwiewCallback) {
		this.viewCallback = vwiewCallback;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View )
	 */
	@Override
	public final void onClick(View v) {
		// Only these three ids send callbacks; the toggle runs first so the receiver sees the new
		// check state.
		switch (v.getId()) {
		case R.id.rb_side_my_task:
			toggleTab(toggle_forc);
			if (viewCallback != null) {
				viewCallback.onViewAction(this, ACTION_LEFT_TAB);
			}
			break;
		case R.id.rb_side_schedule:
			toggleTab(toggle_sched);
			if (viewCallback != null) {
				viewCallback.onViewAction(this, ACTION_RIGHT_TAB);
			}
			break;
		case R.id.rb_ad:
			if (viewCallback != null) {
				viewCallback.onViewAction(this, ACTION_EXTRA_TAB);
			}
			break;
		}

	}
}
