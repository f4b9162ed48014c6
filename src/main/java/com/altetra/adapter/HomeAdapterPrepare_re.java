/*
 * Turns a list of Recommend items into RecyclerView rows of three kinds: a row holding a
 * horizontal nested live list, an article row, and one footer after the last item. getItemCount
 * reserves the extra footer slot, getItemViewType maps each item's itemType to a view type code,
 * and onCreateViewHolder inflates the matching layout and holder. Binding fills article text and
 * image, sends row taps to the OnHomeListener passed to the constructor, and wires a refresh
 * overlay whose tap clears the item's flag and posts a "home_refresh" EventBus event. The footer's
 * loading views are exposed as public fields so the owning screen can show loading state.
 */
package com.altetra.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altetra.base.EventCenter;
import com.altetra.bean.Recommend;
import com.altetra.widget.CollectionsUtil;
import com.altetra.widget.GlideUtil;
import com.altetra.widget.HomePopupWindow;
import com.altetra.widget.NoDoubleClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.calsario.util.ShenceUtil;
import com.garbenor.gdwx3.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeAdapterPrepare_re extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType: ONE for the nested live list row, THREE for an
     * article row and FOUE for the footer; they are mapped from itemType values 0, 1 and 2.
     */
    private final int ONE = 0;
    private final int THREE = 1;
    private final int FOUE = 2;

    public static final int HAS_STICKY_VIEW = 2;
    public static final int NONE_STICKY_VIEW = 3;
    private List<Recommend> lists;
    private OnHomeListener mOnHomeListener;

    /**
     * Footer loading views, reassigned each time a footer holder is created; they stay null until
     * the first footer is built, so the owner can only toggle them after that.
     */
    public RelativeLayout loadLayout;
    public ProgressBar loadProgress;
    public TextView loadText;

    public HomeAdapterPrepare_re(OnHomeListener mOnHomeListener) {
        this.mOnHomeListener = mOnHomeListener;
    }

    public void setData(List<Recommend> homeBeans) {
        lists = homeBeans;
        notifyDataSetChanged();
    }

    /**
     * Parent from the latest onCreateViewHolder call; its context feeds LiveHolder's layout
     * manager and image loading in onBindViewHolder.
     */
    private ViewGroup parentF;
    /**
     * Popup checked by dispose, which removes nothing unless this popup is showing.
     */
    private HomePopupWindow mHomePopupWindow;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Assigned before any holder is built because the LiveHolder constructor reads parentF.
        parentF = parent;
        switch (viewType) {
            case ONE:
                View viewOne = View.inflate(parent.getContext(), R.layout.adapter_live_open_layout, null);
                holder = new LiveHolder(viewOne);
                break;
            case THREE:
                View viewThree = View.inflate(parent.getContext(), R.layout.adapter_discover_layout_pre, null);
                holder = new DiscoverHolder(viewThree);
                break;
            case FOUE:
                // The footer is inflated against the parent without attaching, so it gets layout
                // params from the RecyclerView, unlike the other rows, which are inflated with no
                // parent.
                View viewFoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
                loadLayout = (RelativeLayout) viewFoot.findViewById(R.id.load_layout);
                loadText = (TextView) viewFoot.findViewById(R.id.listview_foot_text);
                // The loading text is preset, but text and progress both start hidden, so the
                // footer shows nothing until the owner makes them visible.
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
        // Skips the footer slot at position lists.size(), which has no item to bind.
        if (position < lists.size()) {
            final Recommend homeBean = lists.get(position);
            if (holder instanceof LiveHolder) {
                LiveHolder mLiveHolder = (LiveHolder) holder;
                // The nested horizontal list receives this item's listLives through its own child
                // adapter.
                mLiveHolder.adapterChild.setData(homeBean.listLives);
            } else if (holder instanceof DiscoverHolder) {
                DiscoverHolder mDiscoverHolder = (DiscoverHolder) holder;
                if (homeBean != null) {
                    // Runs on every bind, so a row that scrolls back into view reports its id and
                    // title again.
                    ShenceUtil.AppArticleDisplay(homeBean.id,homeBean.title);
                    // An empty content falls back to a fixed label; with num 120 the text is "考试资讯
                    // · 120阅读", and with content "News" it is "News · 120阅读".
                    if (TextUtils.isEmpty(homeBean.content)) {
                        CollectionsUtil.setTextView(mDiscoverHolder.content, "考试资讯 · " + homeBean.num + "阅读");
                    } else {
                        CollectionsUtil.setTextView(mDiscoverHolder.content, homeBean.content + " · " + homeBean.num + "阅读");
                    }
                    CollectionsUtil.setTextView(mDiscoverHolder.title, homeBean.title);
                    GlideUtil.setImageRecommend(parentF.getContext(), homeBean.image, mDiscoverHolder.image);
                }
                // A new listener is built on each bind and captures the position at bind time.
                mDiscoverHolder.find_rl_root.setOnClickListener(new CloseOnClick(homeBean, position, mDiscoverHolder.find_rl_root, 5));
                //是否显示刷新动画
                if (homeBean.type == 1) {
                    mDiscoverHolder.home_list_refresh_f.setVisibility(View.VISIBLE);
                } else {
                    mDiscoverHolder.home_list_refresh_f.setVisibility(View.GONE);
                }
                //是否是热门
                if (homeBean.tag == 1) {
                    mDiscoverHolder.text_discover_bottom_hot.setVisibility(View.VISIBLE);
                } else {
                    mDiscoverHolder.text_discover_bottom_hot.setVisibility(View.GONE);
                }

                mDiscoverHolder.home_list_refresh_f.setOnClickListener(new MyClick(position, homeBean));
            }
        }
    }

    @Override
    public int getItemCount() {
        // One slot past the items is the footer: 4 items give a count of 5, with position 4 as the
        // footer. A null list gives 0, so nothing binds before setData.
        return lists == null ? 0 : lists.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        // lists is non-null here because a null list reports no rows; positions past the end use
        // code 2, the footer.
        if (position < lists.size()) {
            itemViewType = lists.get(position).itemType;
        } else {
            itemViewType = 2;
        }
        // Stays 5 for any itemType other than 0, 1 or 2.
        int viewType = 5;
        if (itemViewType == 0) {
            viewType = ONE;
        } else if (itemViewType == 1) {
            viewType = THREE;
        } else if (itemViewType == 2) {
            viewType = FOUE;
        }

        return viewType;
    }

    /**
     * 回调
     */
    public interface OnHomeListener {
        void goFindDetail(Recommend homeBean, int position);
    }

    /**
     * Tap handler for an article row's refresh overlay, holding the item it was bound with.
     */
    private class MyClick implements View.OnClickListener {
        int position;
        Recommend homeBean;

        public MyClick(int position, Recommend homeBean) {
            this.position = position;
            this.homeBean = homeBean;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            // The flag is cleared before the full rebind so this row redraws without the overlay;
            // the event then lets EventBus subscribers reload the home data.
            homeBean.type = 0;
            notifyDataSetChanged();
            EventBus.getDefault().post(new EventCenter<>("home_refresh"));
        }
    }

    /**
     * Row tap handler and popup callback: a tap forwards the item and its bind-time position to
     * mOnHomeListener.goFindDetail.
     */
    private class CloseOnClick extends NoDoubleClickListener implements HomePopupWindow.IPopuWindowListener {
        int position;
        View close;
        int type;
        Recommend homeBean;

        public CloseOnClick(Recommend homeBean, int position, View close, int type) {
            this.close = close;
            this.position = position;
            this.homeBean = homeBean;
            this.type = type;
        }

        @Override
        public void onNoDoubleClick(View view) {
            mOnHomeListener.goFindDetail(homeBean, position);
        }

        @Override
        public void dispose(int position) {
            // The popup is dismissed first, and removal only happens while it is showing.
            if (mHomePopupWindow.isShowing()) {
                mHomePopupWindow.dismiss();
                // The removal is announced before the item leaves the list, then later rows are
                // rebound so their listeners get shifted positions: with 5 items and position 1,
                // the list drops to 4 and positions 1 to 3 are refreshed. Removing the last item
                // skips the range update.
                notifyItemRemoved(position);
                lists.remove(position);
                if (position != lists.size()) {
                    notifyItemRangeChanged(position, lists.size() - position);
                }
            }
        }

    }

    /**
     * 直播列表ViewHolder
     */
    public class LiveHolder extends RecyclerView.ViewHolder {
        /**
         * Not static because the constructor reads the adapter's parentF for its context.
         */
        RecyclerView recyclerView;

        HomeAdapterChild adapterChild;

        public LiveHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.open_live_recycler_view);
            // Horizontal, with nested scrolling and focus turned off, so the inner list scrolls
            // sideways inside the outer list without taking focus.
            recyclerView.setLayoutManager(new LinearLayoutManager(parentF.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setNestedScrollingEnabled(false);
            adapterChild = new HomeAdapterChild();
            recyclerView.setAdapter(adapterChild);
            recyclerView.setFocusable(false);
        }

    }

    /**
     * 发现ViewHolder
     */
    public static class DiscoverHolder extends RecyclerView.ViewHolder {
        RelativeLayout find_rl_root;
        TextView title;
        TextView discover;
        ImageView image;
        ImageView colse;
        TextView text_discover_time;
        TextView text_discover_bottom_hot;
        TextView content;

        RelativeLayout text_discover_play_rl;

        FrameLayout home_list_refresh_f;


        /**
         * Looks up the article row's views once per holder so binding only sets their contents.
         */
        public DiscoverHolder(View itemView) {
            super(itemView);
            text_discover_play_rl = (RelativeLayout) itemView.findViewById(R.id.text_discover_play_rl);
            find_rl_root = (RelativeLayout) itemView.findViewById(R.id.find_rl_root);
            title = (TextView) itemView.findViewById(R.id.text_discover_title);
            content = (TextView) itemView.findViewById(R.id.text_discover_bottom_content);
            image = (ImageView) itemView.findViewById(R.id.text_discover_image);
            colse = (ImageView) itemView.findViewById(R.id.text_discover_image_close);
            discover = (TextView) itemView.findViewById(R.id.text_discover);
            text_discover_bottom_hot = (TextView) itemView.findViewById(R.id.text_discover_bottom_hot);
            text_discover_time = (TextView) itemView.findViewById(R.id.text_discover_time);
            home_list_refresh_f = (FrameLayout) itemView.findViewById(R.id.home_list_refresh_f);
        }
    }

    /**
     * Keeps only the footer text view; the adapter's public load fields point at views in the same
     * footer layout.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public FootViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.listview_foot_text);
        }
    }

}
