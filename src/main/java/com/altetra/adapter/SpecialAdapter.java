package com.altetra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altetra.bean.LiveBean;
import com.altetra.widget.CollectionsUtil;
import com.altetra.widget.GlideUtil;
import com.altetra.widget.NoDoubleClickListener;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * A hot topic page: bean itemType 0 is the topic header (picture, title, introduction), 1 one of
 * its lives. One extra position after the last bean holds the loading footer.
 */
public class SpecialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LIVE = 1;
    private static final int TYPE_FOOTER = 2;

    private final OnShareListener mOnShareListener;
    private List<LiveBean> lists;
    public ProgressBar loadProgress;
    public TextView loadText;

    public SpecialAdapter(OnShareListener onShareListener, List<LiveBean> lists) {
        mOnShareListener = onShareListener;
        this.lists = lists;
    }

    public void setData(List<LiveBean> data) {
        lists = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return lists == null || lists.isEmpty() ? 0 : lists.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= lists.size()) {
            return TYPE_FOOTER;
        }
        return lists.get(position).itemType == 0 ? TYPE_HEADER : TYPE_LIVE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderHolder(context);
            case TYPE_LIVE:
                return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_live_home_layout, parent, false));
            default:
                View footer = LayoutInflater.from(context).inflate(R.layout.list_footer, parent, false);
                loadText = (TextView) footer.findViewById(R.id.listview_foot_text);
                loadText.setVisibility(View.GONE);
                loadProgress = (ProgressBar) footer.findViewById(R.id.listview_foot_progress);
                loadProgress.setVisibility(View.GONE);
                return new Holder(footer);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= lists.size()) {
            return;
        }
        final LiveBean bean = lists.get(position);
        if (holder instanceof HeaderHolder) {
            HeaderHolder header = (HeaderHolder) holder;
            GlideUtil.setImageFind(header.itemView.getContext(), bean.imageUrl, header.image);
            CollectionsUtil.setTextView(header.title, bean.title);
            CollectionsUtil.setTextView(header.content, bean.content);
        } else if (getItemViewType(position) == TYPE_LIVE) {
            View view = holder.itemView;
            GlideUtil.setImageFind(view.getContext(), bean.imageUrl, (ImageView) view.findViewById(R.id.text_live_image));
            CollectionsUtil.setTextView((TextView) view.findViewById(R.id.text_live_title), bean.title);
            CollectionsUtil.setTextView((TextView) view.findViewById(R.id.text_live_num), bean.number);
            view.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    mOnShareListener.shoppingMall(bean);
                }
            });
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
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
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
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

    public interface OnShareListener {
        void shoppingMall(LiveBean bean);

        void earn(LiveBean bean);
    }
}
