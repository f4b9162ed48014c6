/*
 * Shows a list of HomeData as live cards with one footer row after them. getItemCount counts the
 * items plus the footer, getItemViewType sends itemType 0 to a card and the slot past the end to
 * the footer, and onCreateViewHolder inflates the matching layout. A bound card shows image,
 * title, time, booking count and a price styled by isMoney, and a tap passes the item and its
 * position to the OnLiveListener given to the constructor. The owner toggles the footer's loading
 * views through public fields.
 */
package com.altetra.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altetra.bean.HomeData;
import com.altetra.widget.CollectionsUtil;
import com.altetra.widget.GlideUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

public class HotLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes mapped from itemType 0 for a live card and 1 for the footer.
     */
    private final int ONE = 0;
    private final int TWO = 1;
    private List<HomeData> lists;
    private OnLiveListener mOnLiveListener;

    /**
     * Footer loading views, set when a footer holder is created and null before that.
     */
    public RelativeLayout loadLayout;
    public ProgressBar loadProgress;
    public TextView loadText;

    public HotLiveAdapter(OnLiveListener mOnLiveListener) {
        this.mOnLiveListener = mOnLiveListener;
    }

    public void setData(List<HomeData> homeBeans) {
        lists = homeBeans;
        notifyDataSetChanged();
    }

    private ViewGroup parentF;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Stored so binding can load card images with the parent's context.
        parentF = parent;
        switch (viewType) {
            case ONE:
                View viewOne = View.inflate(parent.getContext(), R.layout.adapter_live_home_layout, null);
                holder = new LiveHolder(viewOne);
                break;
            case TWO:
                // The footer is inflated against the parent without attaching, taking RecyclerView
                // layout params, and its text and progress begin hidden.
                View viewFoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
                loadLayout = (RelativeLayout) viewFoot.findViewById(R.id.load_layout);
                loadText = (TextView) viewFoot.findViewById(R.id.listview_foot_text);
                loadText.setText("正在加载...");
                loadText.setVisibility(View.GONE);
                loadProgress = (ProgressBar) viewFoot.findViewById(R.id.listview_foot_progress);
                loadProgress.setVisibility(View.GONE);
                holder = new FootViewHolder(viewFoot);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Excludes the footer position lists.size(), which has no backing item.
        if (position < lists.size()) {
            HomeData homeBean = lists.get(position);
            if (holder instanceof LiveHolder) {
                LiveHolder mLiveHolder = (LiveHolder) holder;
                GlideUtil.setImage(parentF.getContext(), homeBean.image, mLiveHolder.text_live_image);
                CollectionsUtil.setTextView(mLiveHolder.text_live_title, homeBean.title);
                CollectionsUtil.setTextView(mLiveHolder.text_live_time, homeBean.time);
                // With numPre 8 the text reads "已预约8人".
                CollectionsUtil.setTextView(mLiveHolder.text_live_num, "已预约" + homeBean.numPre + "人");
                // isMoney "1" gives an orange ¥ price, "2" gives a blue "免费"; other values leave
                // the price view as it was.
                if (TextUtils.equals("1",homeBean.isMoney)){
                    mLiveHolder.text_live_price.setTextColor(Color.parseColor("#FF9200"));
                    CollectionsUtil.setTextView(mLiveHolder.text_live_price, "¥" + homeBean.price);
                }else if (TextUtils.equals("2",homeBean.isMoney)){
                    mLiveHolder.text_live_price.setTextColor(Color.parseColor("#007AFF"));
                    CollectionsUtil.setTextView(mLiveHolder.text_live_price, "免费");
                }
                // A new listener per bind captures this item and the position at bind time.
                mLiveHolder.live_rl_root.setOnClickListener(new CloseOnClick(homeBean,position));
            }

        }
    }

    @Override
    public int getItemCount() {
        // Items plus one footer: 2 items give 3 rows, with position 2 as the footer. A null list
        // reports 0, so nothing binds before setData.
        return lists == null ? 0 : lists.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to ONE, so an unknown itemType still renders a card; an item with itemType 1
        // renders as the footer.
        int type = 0;
        int viewType;
        if (position < lists.size()) {
            viewType = lists.get(position).itemType;
        } else {
            viewType = 1;
        }
        if (viewType == 0) {
            type = ONE;
        } else if (viewType == 1) {
            type = TWO;
        }

        return type;
    }

    /**
     * 回调
     */
    public interface OnLiveListener {
        void goFindDetail(HomeData homeBean, int position);

    }

    /**
     * Tap handler for a live card, keeping the item and position from its bind.
     */
    private class CloseOnClick implements View.OnClickListener{

        int position;
        HomeData homeBean;
        public CloseOnClick(HomeData homeBean,int position) {
            this.position = position;
            this.homeBean = homeBean;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // The listener runs before the click is passed to the Sensors Data tracking helper.
            mOnLiveListener.goFindDetail(homeBean, position);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Finds the card's views once per holder so binding only sets their contents.
     */
    public static class LiveHolder extends RecyclerView.ViewHolder {
        ImageView text_live_image;
        TextView text_live_title;
        TextView text_live_time;
        TextView text_live_num;
        TextView text_live_price;
        RelativeLayout live_rl_root;
        public LiveHolder(View itemView) {
            super(itemView);
            text_live_image = (ImageView)itemView.findViewById(R.id.text_live_image);
            text_live_title = (TextView)itemView.findViewById(R.id.text_live_title);
            text_live_time = (TextView)itemView.findViewById(R.id.text_live_time);
            text_live_num = (TextView)itemView.findViewById(R.id.text_live_num);
            text_live_price = (TextView)itemView.findViewById(R.id.text_live_price);
            live_rl_root = (RelativeLayout)itemView.findViewById(R.id.live_rl_root);
        }

    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public FootViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.listview_foot_text);
        }
    }

}
