/*
 * A bottom bar of four tabs whose group views come from the layout's children. On the first
 * onLayout it finds each group by GROUP_ID, fills its label and icon from the parallel arrays at
 * the same index, listens for clicks, highlights tab 0 and sends GP_INIT_FINISH to the listener. A
 * click or updateFocus then highlights one index by swapping its icon and text color, and resets
 * the other three. Clicks report the tab as its index plus one.
 */
package com.belrefen.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.util.ui.adapter.IViewEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:<br>
 * to show the bottom navigation bar
 * 
 */
public final class CategoryBarLayout extends LinearLayout implements View.OnClickListener {
	/**
	 * Event for finished setup; it is negative so it never clashes with tab events 1 to 4.
	 */
	public static final short GP_INIT_FINISH = -2;

	private final static int CLR_TXT_HIGHLIGHT = Color.parseColor("#00af66");
	private final static int CLR_TXT_NORMAL = 0xff898b91;

	/**
	 * Length of every per-tab array below; all of them are read by the same tab index.
	 */
	private final static int COUNT_GROUP = 4;

	private static int[] ICON_HIGHLIGHT = { R.mipmap.tab_home_selected, R.mipmap.tab_find_selected,
			R.mipmap.tab_course_selected, R.mipmap.tab_my_selected };
	private static int[] ICON_NORMAL = { R.mipmap.tab_home, R.mipmap.tab_find, R.mipmap.tab_course,
			R.mipmap.tab_my };

	private static int[] GROUP_ID = { R.id.rl_mine_classroom, R.id.rl_course_market, R.id.rl_find, R.id.rl_mine };
	private static int[] LABELS = { R.string.option_classroom, R.string.option_find, R.string.option_market,
			R.string.option_mine };
	public ImageView[] ivs;

	private TextView[] tvs;

	private boolean needInit;
	private IViewEventListener listener;
	private List<String> norList;
	private List<String> highList;

	public void updateKeTagName(){
	}

	public CategoryBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		norList = new ArrayList<String>();
		highList = new ArrayList<String>();
		init();
	}

	public CategoryBarLayout(Context context) {
		super(context);
		norList = new ArrayList<String>();
		highList = new ArrayList<String>();
		init();
	}

	public CategoryBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		norList = new ArrayList<String>();
		highList = new ArrayList<String>();
		init();
	}

	private void init() {
		// Arrays are only sized here; their entries stay null until the first layout, which is why
		// the highlight helpers check for null.
		ivs = new ImageView[COUNT_GROUP];
		tvs = new TextView[COUNT_GROUP];
		needInit = true;
		updateKeTagName();
	}

	public boolean isNeedInit() {
		return needInit;
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The children exist only once layout runs, so the wiring waits for it, and clearing
		// needInit afterwards limits it to the first pass. Each group must contain a tv_label and
		// an iv_icon view.
		if (needInit) {
			for (int i = 0; i < COUNT_GROUP; i++) {
				View group = findViewById(GROUP_ID[i]);
				tvs[i] = (TextView) group.findViewById(R.id.tv_label);
				tvs[i].setText(LABELS[i]);
				tvs[i].setTextColor(CLR_TXT_NORMAL);
				ivs[i] = (ImageView) group.findViewById(R.id.iv_icon);
				ivs[i].setImageResource(ICON_NORMAL[i]);
				group.setOnClickListener(this);
			}
			updateFocus(0);
			// A listener set before the first layout receives GP_INIT_FINISH; one set later misses
			// it.
			if (null != listener) {
				listener.onUpdate(this, GP_INIT_FINISH);
			}
		}
		needInit = false;
	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		for (int i = 0; i < COUNT_GROUP; i++) {
			// Clicking the second group, index 1, highlights it and sends event 2 to the listener.
			if (GROUP_ID[i] == v.getId()) {
				if (tvs[i] != null) {
					tvs[i].setTextColor(CLR_TXT_HIGHLIGHT);
				}
				changeHighLight(i);
				if (null != listener) {
					listener.onUpdate(this, (short) (i + 1));
				}
			} else {
				changeNormal(i);
				if (tvs[i] != null) {
					tvs[i].setTextColor(CLR_TXT_NORMAL);
				}
			}
		}
	}

	/**
	 * sets the listener notified when a tab is selected
	 * 
	 * @param listener
	 */
	public final void setEventListener(IViewEventListener listener) {
		this.listener = listener;
	}

	/**
	 * to change the color which is focused
	 * 
	 * @param index
	 */
	public final void updateFocus(int index) {

		// Unlike onClick, this sends no event, so callers can move focus without a callback; an
		// index outside 0..3 leaves every tab normal.
		for (int i = 0; i < COUNT_GROUP; i++) {
			if (i == index) {
				if (tvs[i] != null) {
					tvs[i].setTextColor(CLR_TXT_HIGHLIGHT);
				}
				changeHighLight(i);
			} else {

				changeNormal(i);

				if (tvs[i] != null) {
					tvs[i].setTextColor(CLR_TXT_NORMAL);
				}
			}
		}
	}

	public final void changeNormal(int i) {
		if (ivs[i] != null) {
			ivs[i].setImageResource(ICON_NORMAL[i]);
		}
	}

	public final void changeHighLight(int i) {
		if (ivs[i] != null) {
			ivs[i].setImageResource(ICON_HIGHLIGHT[i]);
		}
	}

	/**
	 * Keeps the given list references as they are, without copying.
	 */
	public void updateBottomIcon(List<String> norList, List<String> highList) {
		this.norList = norList;
		this.highList = highList;
	}

}
