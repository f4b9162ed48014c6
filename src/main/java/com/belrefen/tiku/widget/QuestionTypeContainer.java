/*
 * Shows question types as a horizontal row of equal-width tiles, each coloured by its type code.
 * setTypes rebuilds the row from a list and gives each tile a click handler for its type. A click
 * tells the listener only when that type differs from the one last recorded, which setSelectedType
 * or a past click sets.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.MyLog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class QuestionTypeContainer extends LinearLayout {

	private static final int PADDING_TOP = 12;
	private static final int COLOR_BACKGROUND = 0xFFF6F6F6;

	protected Context mContext;
	private int mSelectedType = 0;
	/**
	 * Colour for each type code; codes outside 1 to 7 are not mapped.
	 */
	private SparseIntArray mColorMap;
	private OnItemChangeListener mOnItemChangeListener;

	public interface OnItemChangeListener {
		void onItemChange(QuestionTypeContainer view, QuestionType type);
	}

	public QuestionTypeContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public QuestionTypeContainer(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mColorMap = new SparseIntArray();
		mColorMap.put(1, 0xFF48B7EC);
		mColorMap.put(2, 0xFFD6B781);
		mColorMap.put(3, 0xFFEC7265);
		mColorMap.put(4, 0xFF37C15E);
		mColorMap.put(5, 0xFF587F6C);
		mColorMap.put(6, 0xFF000000);
		mColorMap.put(7, 0xFFB6B2E7);

		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(COLOR_BACKGROUND);
	}

	public void setSelectedType(int type) {
		// Only records the type; nothing is redrawn or reported.
		this.mSelectedType = type;
	}

	public void setOnItemChangeListener(OnItemChangeListener l) {
		this.mOnItemChangeListener = l;
	}

	public void setTypes(List<QuestionType> list) {
		// Old tiles are always removed, so a null or empty list leaves the row empty.
		removeAllViews();
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				QuestionType type = list.get(i);
				// An unmapped type falls back to the value for key 0, which is not set, so
				// SparseIntArray gives 0.
				int color = mColorMap.get(type.getType(), mColorMap.get(0));
				QuestionTypeView view = new QuestionTypeView(mContext);
				type.setColor(color);
				view.setType(type);
				view.setOnClickListener(new OnClicked(type));
				// Zero width with weight 1 splits the width evenly; tiles after the first get a
				// 2dp left gap.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
				lp.weight = 1f;
				if (i > 0) {
					lp.leftMargin = Utils.dp2px(mContext, 2f);
				}
				addView(view, lp);
			}
		}
	}

	private class OnClicked implements OnClickListener {

		private QuestionType type;

		public OnClicked(QuestionType type) {
			this.type = type;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.e("mSelectedType = " + mSelectedType + "; type = " + type.getType());
			}

			// Clicking the already selected type does nothing, so the listener sees only changes.
			if (mSelectedType != type.getType()) {
				mSelectedType = type.getType();
				if (mOnItemChangeListener != null) {
					mOnItemChangeListener.onItemChange(QuestionTypeContainer.this, type);
				}
			}
		}

	}
}
