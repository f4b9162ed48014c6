/*
 * Binds a ListAdapter to a flow layout: reloadData rebuilds every child from the adapter, whenever
 * an adapter is set or notifies a change, and wires each child's click to onTagClick. onTagClick
 * updates mCheckedTagArray and the children's selected state according to the check mode, then
 * reports to the click and select listeners. Selection lives only in this layout and is reset on
 * every reload.
 */
package com.altetra.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListAdapter;

import com.belrefen.course.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its tag views out in rows, wrapping to a new row when one is full. The views come from a
 * ListAdapter; an adapter that is also an OnInitSelectedPosition gives the starting selection.
 * Check mode 0 only reports clicks, 1 keeps one tag selected, 2 lets any number be selected.
 */
public class TagLayout extends FlowLayout {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter mAdapter;
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    private OnTagClickListener mOnTagClickListener;
    private OnTagSelectListener mOnTagSelectListener;
    private SparseBooleanArray mCheckedTagArray = new SparseBooleanArray();
    /**
     * Rebuilds all tags when the adapter calls notifyDataSetChanged.
     */
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }
    };

    public TagLayout(Context context) {
        super(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer rebuild this
        // layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        // Setting a null adapter leaves the layout empty.
        removeAllViews();
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
            reloadData();
        }
    }

    /**
     * The value is not checked; onTagClick treats any value other than 0 and 1 like multi mode.
     */
    public void setTagCheckedMode(int tagMode) {
        mTagCheckMode = tagMode;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        mOnTagSelectListener = onTagSelectListener;
    }

    private void reloadData() {
        removeAllViews();
        // Taps from before the reload are lost; only what the adapter reports through
        // isSelectedPosition is selected afterwards.
        mCheckedTagArray.clear();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // No view is passed in for reuse, so the adapter builds each tag anew on every reload.
            final View child = mAdapter.getView(i, null, this);
            boolean selected = mAdapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) mAdapter).isSelectedPosition(i);
            mCheckedTagArray.put(i, selected);
            child.setSelected(selected);
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // 5dp on every side, for example 10 pixels at density 2, which leaves 20 pixels
            // between neighbouring tags.
            int margin = (int) (getResources().getDisplayMetrics().density * 5);
            lp.setMargins(margin, margin, margin, margin);
            addView(child, lp);
            // position is captured per tag, so each listener reports its own index.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(child, position);
                }
            });
        }
    }

    private void onTagClick(View child, int position) {
        // In mode 0 nothing is toggled and only the click listener hears about the tap.
        if (mTagCheckMode == FLOW_TAG_CHECKED_NONE) {
            if (mOnTagClickListener != null) {
                mOnTagClickListener.onItemClick(this, child, position);
            }
            return;
        }
        // A tap toggles the tag; the array returns false for an index it has never stored.
        boolean selected = !mCheckedTagArray.get(position);
        // Single mode clears every tag before selecting the new one, so at most one stays
        // selected; tapping the selected tag skips the clear and deselects it, which leaves none
        // selected.
        if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE && selected) {
            // getChildCount matches the adapter count after a reload, so every stored index is
            // reset.
            for (int i = 0; i < getChildCount(); i++) {
                mCheckedTagArray.put(i, false);
                getChildAt(i).setSelected(false);
            }
        }
        mCheckedTagArray.put(position, selected);
        child.setSelected(selected);
        // The click listener is called in every mode, before the select listener.
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onItemClick(this, child, position);
        }
        if (mOnTagSelectListener != null) {
            List<Integer> selectedList = new ArrayList<>();
            List<Integer> unSelectedList = new ArrayList<>();
            // Both lists are rebuilt from the array over the whole adapter; with four tags where 1
            // and 3 are checked, selected is [1, 3] and unselected is [0, 2].
            for (int i = 0; i < mAdapter.getCount(); i++) {
                if (mCheckedTagArray.get(i)) {
                    selectedList.add(i);
                } else {
                    unSelectedList.add(i);
                }
            }
            mOnTagSelectListener.onItemSelect(this, selectedList, unSelectedList);
        }
    }
}
