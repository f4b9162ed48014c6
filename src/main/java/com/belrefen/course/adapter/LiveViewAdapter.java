/*
 * Shows a list of live sessions in a RecyclerView and adds a trailing "more" footer row once the
 * list reaches 10 entries. getItemCount and getItemViewType share the same size test, so the extra
 * position always gets the footer type. onCreateViewHolder turns that type into one of two
 * holders. onBindViewHolder fills an item row from its Zhibo, including a status box chosen from
 * roomState, or shows the footer's more area. The list passed to the constructor is kept by
 * reference.
 */
package com.belrefen.course.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.DateUtil;
import com.belrefen.util.ui.adapter.AbsRecyclerViewAdapter;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * 直播列表Adapter
 */
public class LiveViewAdapter extends AbsRecyclerViewAdapter {

    // 直播
    private List<Zhibo> liveList;

    /**
     * View type returned only for the extra trailing row that getItemCount adds once the list
     * holds 10 or more entries; onCreateViewHolder and onBindViewHolder both branch on it.
     */
    public static final int TYPE_FOOTER = 0x1111;

    /**
     * Holds the title, start time, status label, status box and playing indicator of one live
     * entry; the fields are set when the holder is constructed, so rebinding only changes their
     * content.
     */
    public class ItemViewHolder extends ClickableViewHolder {
        TextView mLiveTitle = (TextView) $(R.id.tv_zhibo_name);
        TextView mLiveStartTime = (TextView) $(R.id.tv_zhibo_start_time);
        RelativeLayout rlStatus = (RelativeLayout) $(R.id.rl_status);
        TextView tvStatus = (TextView) $(R.id.tv_status);
        LinearLayout llPlaying = (LinearLayout) $(R.id.ll_playing);

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the trailing row; onBindViewHolder only makes rlMore visible on it.
     */
    public class FooterViewHolder extends ClickableViewHolder {
        RelativeLayout rlMore = (RelativeLayout) $(R.id.rl_load_more);
        View viewMore = $(R.id.view_course_more_root);

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The list is stored by reference, not copied, so the caller's later changes show once the
     * adapter is notified; it must be non-null because every count and type check calls size().
     */
    public LiveViewAdapter(RecyclerView recyclerView, List<Zhibo> mList1) {
        super(recyclerView);
        this.liveList = mList1;
    }

    @Override
    public int getItemViewType(int position) {
        int size = liveList.size();
        // With 10 or more entries, the position just past the last entry is the footer; e.g. 12
        // entries give positions 0–11 as items and 12 as the footer. Below 10 there is no footer
        // and every position uses the base type; the position != 0 test cannot fail once size is
        // at least 10.
        if (size >= 10) {
            if (position == liveList.size() && (position != 0)) {
                return TYPE_FOOTER;
            } else {
                return super.getItemViewType(position);
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is bound from the parent first, because inflation and later binding both
        // read it through getContext().
        bindContext(parent.getContext());
        ClickableViewHolder viewHolder;
        // create a new view
        if (viewType == TYPE_FOOTER) {
            Log.d("recycler", "create footer");
            View mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.item_course_footer, null);
            viewHolder = new LiveViewAdapter.FooterViewHolder(mFooterView);
        } else {
            Log.d("recycler", "create item");
            View v = LayoutInflater.from(getContext()).inflate(R.layout.my_item_zhibo, parent, false);
            viewHolder = new ItemViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, final int position) {
        // Position equal to the list size is the footer slot; only there is the footer branch
        // considered, and any other holder combination is passed straight to the base binding.
        if (position != liveList.size()) {
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                Zhibo zb = liveList.get(position);
                if (zb != null) {
                    itemViewHolder.mLiveTitle.setText(zb.title);
                    // 主播
                    if (zb.tName == null || zb.tName.equals("")) {
                        // A missing or empty teacher name is replaced on the Zhibo object itself,
                        // so the default stays in the list for later binds.
                        zb.tName = getContext().getString(R.string.belrefen_fteacher);
                    }
                    // 开始时间
                    String formatMonthDate = DateUtil.formatMonthDate(zb.startTime);
                    // The start time is formatted with DateUtil.formatMonthDate and inserted into
                    // the course_start_prompt format string.
                    String startTime = String.format(getContext().getString(R.string.course_start_prompt),
                            formatMonthDate);
                    itemViewHolder.mLiveStartTime.setText(startTime);

                    // 直播状态更新
                    setZhiboViewStatus(itemViewHolder, zb, itemViewHolder.tvStatus, itemViewHolder.rlStatus,
                            itemViewHolder.llPlaying);
                }

            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder itemViewHolder = (FooterViewHolder) holder;
            itemViewHolder.rlMore.setVisibility(View.VISIBLE);
        }
        // Base binding runs for both item and footer rows, after this method has filled the views.
        super.onBindViewHolder(holder, position);
    }

    // 更新直播视频播放状态
    private void setZhiboViewStatus(ItemViewHolder itemViewHolder, Zhibo zb, TextView tvStatus,
                                    RelativeLayout rlStatus, LinearLayout llPlaying) {
        // roomState 3 hides the label and shows the playing indicator. States 1, 2, 5 and 6 show a
        // gray label with the indicator hidden, state 1 on a transparent box and the others on a
        // gray border. State 4 shows a theme-colored label on a blue border. Any other value
        // changes nothing, so a recycled holder keeps the previous entry's status.
        if (zb.roomState == 3) {
            itemViewHolder.tvStatus.setVisibility(View.GONE);
            itemViewHolder.rlStatus.setBackgroundResource(R.drawable.transparent);
            itemViewHolder.llPlaying.setVisibility(View.VISIBLE);

        } else if (zb.roomState == 1) {
            itemViewHolder.tvStatus.setText(getContext().getResources().getString(R.string.my_ke_list_live_will_play));
            itemViewHolder.tvStatus.setVisibility(View.VISIBLE);
            itemViewHolder.tvStatus.setTextColor(getContext().getResources().getColor(R.color.gen_app_text_gray));
            itemViewHolder.rlStatus.setBackgroundResource(R.drawable.transparent);
            itemViewHolder.llPlaying.setVisibility(View.GONE);

        } else if (zb.roomState == 5) {
            itemViewHolder.tvStatus.setText(getContext().getResources().getString(R.string.my_ke_list_live_finish));
            itemViewHolder.tvStatus.setVisibility(View.VISIBLE);
            itemViewHolder.tvStatus.setTextColor(getContext().getResources().getColor(R.color.gen_app_text_gray));
            itemViewHolder.rlStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
            itemViewHolder.llPlaying.setVisibility(View.GONE);

        } else if (zb.roomState == 6) {
            itemViewHolder.tvStatus.setText(getContext().getResources().getString(R.string.my_ke_list_live_ordered));
            itemViewHolder.tvStatus.setVisibility(View.VISIBLE);
            itemViewHolder.tvStatus.setTextColor(getContext().getResources().getColor(R.color.gen_app_text_gray));
            itemViewHolder.rlStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
            itemViewHolder.llPlaying.setVisibility(View.GONE);
        } else if (zb.roomState == 2) {
            itemViewHolder.tvStatus.setText(getContext().getResources().getString(R.string.my_ke_list_live_not_start));
            itemViewHolder.tvStatus.setVisibility(View.VISIBLE);
            itemViewHolder.tvStatus.setTextColor(getContext().getResources().getColor(R.color.gen_app_text_gray));
            itemViewHolder.rlStatus.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
            itemViewHolder.llPlaying.setVisibility(View.GONE);

        } else if (zb.roomState == 4) {
            itemViewHolder.tvStatus.setText(getContext().getResources().getString(R.string.my_ke_list_live_history));
            itemViewHolder.tvStatus.setVisibility(View.VISIBLE);
            itemViewHolder.tvStatus.setTextColor(getContext().getResources().getColor(R.color.theme_color));
            itemViewHolder.rlStatus.setBackgroundResource(R.drawable.gen_border_blue);
            itemViewHolder.llPlaying.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        int size = liveList.size();
        // Adds one row for the footer once the list has 10 or more entries; e.g. 10 entries give
        // 11 rows, and 9 give 9.
        if (size >= 10) {
            return liveList.size() + 1;
        } else {
            return liveList.size();
        }
    }
}
