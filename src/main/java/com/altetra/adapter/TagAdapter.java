/*
 * Supplies tag views to a container that lays out an adapter's items. getView builds a fresh
 * TextView on each call whose background and text colour switch with the view's selected state,
 * and isSelectedPosition lets the container ask which tags start selected. Items live in a private
 * list that only onlyAddAll replaces.
 */
package com.altetra.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altetra.bean.TagBean;
import com.altetra.widget.OnInitSelectedPosition;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag views for a TagLayout: one rounded text per item, drawn in the theme colour while selected.
 * A TagBean shows its title and starts selected when IsSelected is set.
 */
public class TagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {

    private final Context mContext;
    /**
     * getItem, getView and isSelectedPosition all index this list, so any position passed to them
     * must be below getCount().
     */
    private final List<T> mDataList = new ArrayList<>();

    public TagAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so each call builds a new view with its own drawables and
        // colour list.
        TextView textView = new TextView(mContext);
        // Padding of 14 dp left and right and 6 dp top and bottom, each truncated to whole pixels.
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
        int v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mContext.getResources().getDisplayMetrics());
        textView.setPadding(h, v, h, v);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first state set that matches. The empty set matches every
        // state, so it has to come after the selected one; placed first, it would hide the
        // selected look.
        background.addState(new int[]{android.R.attr.state_selected}, mContext.getResources().getDrawable(R.drawable.round_layout_interest_tag_selected));
        background.addState(new int[]{}, mContext.getResources().getDrawable(R.drawable.round_layout_interest_tag));
        textView.setBackgroundDrawable(background);
        // The colour list keeps the same order: selected text takes theme_color, and any other
        // state takes opaque 0xff333333.
        int[][] states = {{android.R.attr.state_selected}, {}};
        int[] colors = {mContext.getResources().getColor(R.color.theme_color), 0xff333333};
        textView.setTextColor(new android.content.res.ColorStateList(states, colors));
        T t = mDataList.get(position);
        // Items that are not TagBeans show String.valueOf, so a null item shows as the text
        // "null".
        textView.setText(t instanceof TagBean ? ((TagBean) t).title : String.valueOf(t));
        return textView;
    }

    /**
     * Shows these items in place of the earlier ones; the list is copied, so the caller may reuse it.
     */
    public void onlyAddAll(List<T> datas) {
        mDataList.clear();
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Only a TagBean with IsSelected true starts selected; items of any other type never do.
        T t = mDataList.get(position);
        return t instanceof TagBean && ((TagBean) t).IsSelected;
    }
}
