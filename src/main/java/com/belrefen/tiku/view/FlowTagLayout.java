/*
 * Fills a FlowLayout with one child view per adapter item and rebuilds all of them whenever the
 * adapter reports a change. setAdapter moves the data-set observer from the old adapter to the new
 * one and reloads at once. Each child's click listener can mark it as the only selected tag, then
 * reports its position.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.belrefen.course.view.FlowLayout;

/**
 * 流式标签布局：标签由adapter生成，一行放不下时换行
 */
public class FlowTagLayout extends FlowLayout {

	public interface OnTagClickListener {
		void onItemClick(FlowTagLayout parent, View view, int position);
	}

	private ListAdapter mAdapter;
	private DataSetObserver mObserver;
	private OnTagClickListener mOnTagClickListener;
	/** 0 标签不显示选中，其他值为单选（点中的标签显示为选中） **/
	private int mTagCheckMode;

	public FlowTagLayout(Context context) {
		super(context);
	}

	public FlowTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTagCheckedMode(int mode) {
		mTagCheckMode = mode;
	}

	public void setOnTagClickListener(OnTagClickListener l) {
		mOnTagClickListener = l;
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops the replaced adapter from triggering reloads of this layout.
		if (mAdapter != null && mObserver != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					reloadData();
				}

				@Override
				public void onInvalidated() {
					reloadData();
				}
			};
			mAdapter.registerDataSetObserver(mObserver);
		}
		reloadData();
	}

	private void reloadData() {
		// Every view is dropped and made anew by getView with no convertView, so the selection set
		// by clicks is lost on each reload.
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			final View child = mAdapter.getView(i, null, this);
			addView(child, child.getLayoutParams() != null ? child.getLayoutParams()
					: new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTagCheckMode != 0) {
						for (int j = 0; j < getChildCount(); j++) {
							getChildAt(j).setSelected(getChildAt(j) == v);
						}
					}
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onItemClick(FlowTagLayout.this, v, position);
					}
				}
			});
		}
	}
}
