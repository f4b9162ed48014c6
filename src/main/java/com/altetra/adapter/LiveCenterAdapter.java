/*
 * Turns LiveBean rows into a mixed list. Headers and single lives use fixed holders, while pair
 * and topic rows are bare LinearLayouts that are emptied and refilled on every bind. A tap on any
 * live card, single or inside a pair, goes to the listener's shoppingMall; a topic cell opens
 * SpecialActivity directly. A null or empty list gives no rows at all, and loadProgress and
 * loadText reach the footer only after it has been created.
 */
package com.altetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altetra.activity.SpecialActivity;
import com.altetra.bean.LiveBean;
import com.altetra.widget.CollectionsUtil;
import com.altetra.widget.GlideUtil;
import com.altetra.widget.NoDoubleClickListener;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * The live centre list built by LiveRequest. Bean itemType 0 is a section header (title and
 * subtitle), 1 one live, 2 a row of two lives (listLives) or two replays (listBacks), 3 the row of
 * hot topics (listSpecials). One extra position after the last bean holds the loading footer.
 */
public class LiveCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Types 0-3 equal the bean itemType values; 4 is used only for the footer.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LIVE = 1;
    private static final int TYPE_PAIR = 2;
    private static final int TYPE_SPECIAL = 3;
    private static final int TYPE_FOOTER = 4;

    private final OnShareListener mOnShareListener;
    /**
     * Kept by reference from the constructor or setData, not copied.
     */
    List<LiveBean> lists;
    public ProgressBar loadProgress;
    public TextView loadText;

    public LiveCenterAdapter(OnShareListener onShareListener, List<LiveBean> lists) {
        mOnShareListener = onShareListener;
        this.lists = lists;
    }

    public void setData(List<LiveBean> data) {
        lists = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row more than there are beans, for the footer; e.g. 3 beans give 4 rows.
        return lists == null || lists.isEmpty() ? 0 : lists.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= lists.size()) {
            return TYPE_FOOTER;
        }
        int type = lists.get(position).itemType;
        // An unknown itemType falls back to a single live card.
        return type >= TYPE_HEADER && type <= TYPE_SPECIAL ? type : TYPE_LIVE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderHolder(context);
            case TYPE_LIVE:
                return new Holder(inflateLive(parent));
            // Pair and topic rows both start as a bare horizontal LinearLayout. The topic row
            // wraps it in a HorizontalScrollView, which is why binding looks for the row at child
            // 0 there.
            case TYPE_PAIR:
            case TYPE_SPECIAL:
                LinearLayout row = new LinearLayout(context);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (viewType == TYPE_PAIR) {
                    return new Holder(row);
                }
                HorizontalScrollView scroll = new HorizontalScrollView(context);
                scroll.setHorizontalScrollBarEnabled(false);
                scroll.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                scroll.addView(row);
                return new Holder(scroll);
            default:
                View footer = LayoutInflater.from(context).inflate(R.layout.list_footer, parent, false);
                loadText = (TextView) footer.findViewById(R.id.listview_foot_text);
                loadText.setVisibility(View.GONE);
                loadProgress = (ProgressBar) footer.findViewById(R.id.listview_foot_progress);
                loadProgress.setVisibility(View.GONE);
                return new Holder(footer);
        }
    }

    /**
     * Inflated against the parent to get layout params but not attached; used for single rows and
     * for each cell of a pair.
     */
    private View inflateLive(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_live_home_layout, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= lists.size()) {
            return;
        }
        LiveBean bean = lists.get(position);
        if (bean == null) {
            return;
        }
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                HeaderHolder header = (HeaderHolder) holder;
                CollectionsUtil.setTextView(header.title, bean.title);
                header.content.setVisibility(TextUtils.isEmpty(bean.content) ? View.GONE : View.VISIBLE);
                CollectionsUtil.setTextView(header.content, bean.content);
                break;
            case TYPE_LIVE:
                bindLive(holder.itemView, bean);
                break;
            case TYPE_PAIR: {
                LinearLayout row = (LinearLayout) holder.itemView;
                // A recycled row still holds its old cells, so they are removed before the new
                // ones are added.
                row.removeAllViews();
                // Bean type 2 takes listBacks and any other type takes listLives; the chosen list
                // must not be null. Each cell has width 0 and weight 1, so two cells split the row
                // evenly.
                List<LiveBean> cells = bean.type == 2 ? bean.listBacks : bean.listLives;
                for (LiveBean cell : cells) {
                    View view = inflateLive(row);
                    bindLive(view, cell);
                    row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
                // A lone cell keeps half the width.
                if (cells.size() == 1) {
                    row.addView(new View(row.getContext()), new LinearLayout.LayoutParams(0, 1, 1));
                }
                break;
            }
            case TYPE_SPECIAL: {
                // The topic holder's itemView is the scroll view, and its only child is the row.
                LinearLayout row = (LinearLayout) ((ViewGroup) holder.itemView).getChildAt(0);
                row.removeAllViews();
                // Each topic is a fixed 160 dp cell, so a long list scrolls sideways instead of
                // shrinking.
                for (final LiveBean special : bean.listSpecials) {
                    row.addView(specialView(row.getContext(), special));
                }
                break;
            }
        }
    }

    /**
     * Fills one live card and sends its tap to shoppingMall. Inside a pair row, each cell reports
     * its own bean, not the row's bean.
     */
    private void bindLive(View view, final LiveBean bean) {
        ImageView image = (ImageView) view.findViewById(R.id.text_live_image);
        GlideUtil.setImageFind(view.getContext(), bean.imageUrl, image);
        CollectionsUtil.setTextView((TextView) view.findViewById(R.id.text_live_title), bean.title);
        CollectionsUtil.setTextView((TextView) view.findViewById(R.id.text_live_time), bean.time);
        CollectionsUtil.setTextView((TextView) view.findViewById(R.id.text_live_num), bean.number);
        CollectionsUtil.setTextView((TextView) view.findViewById(R.id.text_live_price), bean.content);
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mOnShareListener.shoppingMall(bean);
            }
        });
    }

    /**
     * One hot topic: its picture with the title below; a tap opens the topic page.
     */
    private View specialView(final Context context, final LiveBean special) {
        // dp holds the pixels per dp, truncated to an int; e.g. at density 2.75 it is 2, so the
        // 160 dp image is 320 px wide.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        // The 15 dp left padding spaces the cells apart, and 10 dp is kept below each one.
        cell.setPadding(15 * dp, 0, 0, 10 * dp);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtil.setImageFind(context, special.imageUrl, image);
        cell.addView(image, new LinearLayout.LayoutParams(160 * dp, 90 * dp));
        TextView title = new TextView(context);
        title.setText(special.title);
        title.setTextColor(Color.parseColor("#333333"));
        title.setMaxWidth(160 * dp);
        // The title stays on one line and is no wider than the image.
        title.setSingleLine(true);
        cell.addView(title);
        cell.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, SpecialActivity.class);
                // The topic id travels to SpecialActivity as the "special_id" extra.
                intent.putExtra("special_id", special.id);
                context.startActivity(intent);
            }
        });
        return cell;
    }

    private static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;

        HeaderHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The same truncated pixels-per-dp value as in specialView, used for the header
            // padding.
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            root.setPadding(15 * dp, 15 * dp, 15 * dp, 8 * dp);
            title = new TextView(context);
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            root.addView(title);
            content = new TextView(context);
            content.setTextColor(Color.parseColor("#999999"));
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            root.addView(content);
        }
    }

    /**
     * Implemented by the owner passed to the constructor; it receives the bean of the tapped live
     * card.
     */
    public interface OnShareListener {
        void shoppingMall(LiveBean mIntegralBean);
    }
}
