/*
 * Adds a header row, built in code, to LiveCenterAdapter's list. View type 0 gets a HeaderHolder
 * filled from the bean at that position, and every other view type and holder goes to the parent
 * unchanged. The header reads only three fields of its bean: imageUrl, title and content.
 */
package com.altetra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altetra.bean.LiveBean;
import com.altetra.widget.CollectionsUtil;
import com.altetra.widget.GlideUtil;

import java.util.List;

/**
 * A hot topic page: bean itemType 0 is the topic header (picture, title, introduction), 1 one of
 * its lives. One extra position after the last bean holds the loading footer. The lives and the
 * footer are LiveCenterAdapter's.
 */
public class SpecialAdapter extends LiveCenterAdapter {

    /**
     * getItemViewType is not overridden here, so the parent decides which positions report this
     * value; onCreateViewHolder only compares the type it is handed against it.
     */
    private static final int TYPE_HEADER = 0;

    public SpecialAdapter(OnShareListener onShareListener, List<LiveBean> lists) {
        super(onShareListener, lists);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header is built from plain views rather than inflated from a layout, so every size
        // and colour it has is set in HeaderHolder.
        return viewType == TYPE_HEADER ? new HeaderHolder(parent.getContext()) : super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The choice is made by holder class, not by position, so only holders made for
        // TYPE_HEADER reach the list lookup; at those positions position must index a bean in
        // lists.
        if (holder instanceof HeaderHolder) {
            LiveBean bean = lists.get(position);
            HeaderHolder header = (HeaderHolder) holder;
            GlideUtil.setImageFind(header.itemView.getContext(), bean.imageUrl, header.image);
            CollectionsUtil.setTextView(header.title, bean.title);
            CollectionsUtil.setTextView(header.content, bean.content);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView content;

        HeaderHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // One dip converted to pixels and truncated to int, and every size below is a multiple
            // of it. At density 1.5 dp is 1, so the image is 180 px high; at density 3.0 it is 540
            // px.
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Full width and a fixed 180 dp high; CENTER_CROP fills that box whatever the
            // picture's shape.
            root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 180 * dp));
            title = new TextView(context);
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setPadding(15 * dp, 12 * dp, 15 * dp, 0);
            root.addView(title);
            content = new TextView(context);
            content.setTextColor(Color.parseColor("#666666"));
            content.setPadding(15 * dp, 8 * dp, 15 * dp, 12 * dp);
            root.addView(content);
        }
    }

    /**
     * This widens the parent's listener with earn(LiveBean), and the constructor takes this type,
     * so every listener handed in must implement earn as well.
     */
    public interface OnShareListener extends LiveCenterAdapter.OnShareListener {
        void earn(LiveBean bean);
    }
}
