/*
 * Renders a points screen as a RecyclerView list built from one list of beans plus a trailing
 * footer row. getItemViewType maps each bean's itemType to a header layout (0), a detail-row
 * layout (1) or the footer (2), and onCreateViewHolder inflates the matching holder.
 * onBindViewHolder then fills the header or detail row from the bean at the same position. Header
 * taps go through MyOnClick, which forwards them to the OnShareListener given at construction. The
 * footer's loading views are exposed through public fields so outside code can toggle them once
 * the footer exists.
 */
package com.altetra.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altetra.bean.IntegralBean;
import com.altetra.widget.CollectionsUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

public class IntegralAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType; they equal the itemType values stored in the
     * beans, so a bean's itemType passes through unchanged.
     */
    private static final int ITEM_TYPE_ONE = 0;
    private static final int ITEM_TYPE_TWO = 1;
    private static final int ITEM_TYPE_THREE = 2;
    private List<IntegralBean> lists;
    /**
     * Set only when a footer holder is inflated, so these stay null until the list has data and
     * the footer row has been created; each new footer holder overwrites them.
     */
    public RelativeLayout loadLayout;
    public ProgressBar loadProgress;
    public TextView loadText;
    private OnShareListener mOnShareListener;
    private ViewGroup parentF;

    public IntegralAdapter(OnShareListener onShareListener, List<IntegralBean> homeBeans) {
        this.lists = homeBeans;
        mOnShareListener = onShareListener;
    }

    /**
     * Keeps the caller's list by reference and redraws every row; null or an empty list makes
     * getItemCount report zero rows.
     */
    public void setData(List<IntegralBean> homeBeans) {
        this.lists = homeBeans;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        parentF = parent;
        switch (viewType) {
            case ITEM_TYPE_ONE:
                holder = new ShareHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integral_one, parent, false));
                break;
            case ITEM_TYPE_TWO:
                View inflate02 = View.inflate(parent.getContext(), R.layout.item_integral_two, null);
                holder = new DiscussHolder(inflate02);
                break;
            case ITEM_TYPE_THREE:
                View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
                loadLayout = (RelativeLayout) mView.findViewById(R.id.load_layout);
                // The footer container is shown, but its text and spinner start hidden, so the
                // footer looks blank until outside code changes loadText or loadProgress.
                loadLayout.setVisibility(View.VISIBLE);
                loadText = (TextView) mView.findViewById(R.id.listview_foot_text);
                loadText.setText("正在加载...");
                loadText.setVisibility(View.GONE);
                loadProgress = (ProgressBar) mView.findViewById(R.id.listview_foot_progress);
                loadProgress.setVisibility(View.GONE);
                holder = new FootViewHolder(mView);
                break;

        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Positions at or past the list size belong to the footer, which needs no binding; with 5
        // beans the footer is position 5 and this check skips it.
        if (position < lists.size()) {
            final IntegralBean integralBean = lists.get(position);
            if (holder instanceof ShareHolder) {
                final ShareHolder mShareHolder = (ShareHolder) holder;
                CollectionsUtil.setTextView(mShareHolder.title_view_text, integralBean.score);
                // This HTML text replaces the text set just above: the score in bold white,
                // enlarged by four nested big tags, then three spaces and a fixed label.
                mShareHolder.title_view_text.setText(Html.fromHtml("<strong>"+"<font color= '#ffffff'>"+"<big><big><big><big>"+integralBean.score+"</big></big></big></big></font>"+"</strong>"+"   " + "积分"));
                // Action code 1 sends taps on the left area to shoppingMall and code 2 sends taps
                // on the right area to earn, both with this row's bean.
                mShareHolder.left_view_text_rl.setOnClickListener(new MyOnClick(integralBean, position, 1));
                mShareHolder.right_view_text_rl.setOnClickListener(new MyOnClick(integralBean, position, 2));
            } else if (holder instanceof DiscussHolder) {
                final DiscussHolder mDiscussHolder = (DiscussHolder) holder;
                // Only the detail row at position 1 shows this extra view; every other row hides
                // it, so a recycled holder never keeps it visible by mistake.
                if (1 == position) {
                    mDiscussHolder.item_intergral_two_view.setVisibility(View.VISIBLE);
                } else {
                    mDiscussHolder.item_intergral_two_view.setVisibility(View.GONE);
                }
                // Bean type 1 is a section title showing the time with hyphens turned into dots,
                // so "a-b-c" becomes "a.b.c"; with an empty time the title keeps whatever a
                // recycled holder last showed.
                if (1 == integralBean.type) {
                    mDiscussHolder.title_view.setVisibility(View.VISIBLE);
                    mDiscussHolder.left_text_view.setVisibility(View.GONE);
                    mDiscussHolder.right_text_view.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(integralBean.time)){
                        String replace = integralBean.time.replace("-", ".");
                        CollectionsUtil.setTextView(mDiscussHolder.title_view, replace);
                    }
                } else if (2 == integralBean.type) {
                    mDiscussHolder.title_view.setVisibility(View.GONE);
                    mDiscussHolder.left_text_view.setVisibility(View.VISIBLE);
                    mDiscussHolder.right_text_view.setVisibility(View.VISIBLE);
                    CollectionsUtil.setTextView(mDiscussHolder.left_text_view, integralBean.content);
                    // A score containing a hyphen anywhere counts as negative and is shown as-is
                    // in a grey tone; otherwise it is orange with a "+ " prefix, so "30" displays
                    // as "+ 30". An empty score leaves the old text and colour on a recycled
                    // holder.
                    if (!TextUtils.isEmpty(integralBean.score)){
                        if (integralBean.score.contains("-")){
                            mDiscussHolder.right_text_view.setTextColor(Color.parseColor("#4B4B4B"));
                            CollectionsUtil.setTextView(mDiscussHolder.right_text_view, integralBean.score);
                        }else {
                            mDiscussHolder.right_text_view.setTextColor(Color.parseColor("#FF8B0D"));
                            CollectionsUtil.setTextView(mDiscussHolder.right_text_view, "+ "+integralBean.score);
                        }
                    }
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the footer only when there is data: 5 beans give 6 rows, and
        // a null or empty list gives none.
        return lists != null && lists.size() > 0 ? lists.size() + 1 : 0;
    }


    @Override
    public int getItemViewType(int position) {
        int listItemViewType;
        // The single position equal to the list size, which getItemCount adds, becomes the footer.
        if (position < lists.size()) {
            listItemViewType = lists.get(position).itemType;
        } else {
            listItemViewType = ITEM_TYPE_THREE;
        }
        if (listItemViewType == 0) {
            return ITEM_TYPE_ONE;
        } else if (listItemViewType == 1) {
            return ITEM_TYPE_TWO;
        } else if (listItemViewType == 2) {
            return ITEM_TYPE_THREE;
        } else {
            // Any unknown itemType is drawn with the detail-row layout.
            return 1;
        }
    }


    /**
     * Holds the header's score text and its two tappable areas; the inner left and right text
     * views are looked up but never written by this adapter.
     */
    public static class ShareHolder extends RecyclerView.ViewHolder {
        private TextView title_view_text;
        private RelativeLayout left_view_text_rl;
        private RelativeLayout right_view_text_rl;
        private TextView left_view_text;
        private TextView right_view_text;

        public ShareHolder(View itemView) {
            super(itemView);
            title_view_text = (TextView) itemView.findViewById(R.id.title_view_text);
            left_view_text = (TextView) itemView.findViewById(R.id.left_view_text);
            right_view_text = (TextView) itemView.findViewById(R.id.right_view_text);
            left_view_text_rl = (RelativeLayout) itemView.findViewById(R.id.left_view_text_rl);
            right_view_text_rl = (RelativeLayout) itemView.findViewById(R.id.right_view_text_rl);
        }
    }


    public static class DiscussHolder extends RecyclerView.ViewHolder {
        View item_intergral_two_view;
        TextView left_text_view;
        TextView right_text_view;
        View item_intergral_two_view_bottom;
        TextView title_view;

        public DiscussHolder(View itemView) {
            super(itemView);
            item_intergral_two_view=itemView.findViewById(R.id.item_intergral_two_view);
            item_intergral_two_view_bottom = itemView.findViewById(R.id.item_intergral_two_view_bottom);
            title_view = (TextView) itemView.findViewById(R.id.title_view);
            left_text_view = (TextView) itemView.findViewById(R.id.left_text_view);
            right_text_view = (TextView) itemView.findViewById(R.id.right_text_view);
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public FootViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.listview_foot_text);
        }
    }

    /**
     * A new listener is made on each bind, so it always carries the bean and position currently
     * shown in that holder.
     */
    private class MyOnClick implements View.OnClickListener {

        int position;
        IntegralBean mIntegralBean;
        int type;

        public MyOnClick(IntegralBean integralBean, int position, int type) {
            this.position = position;
            this.mIntegralBean = integralBean;
            this.type = type;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The click is reported to the analytics SDK first; action codes other than 1 and 2
            // then do nothing.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (type) {
                case 1:
                    mOnShareListener.shoppingMall(mIntegralBean);
                    break;
                case 2:
                    mOnShareListener.earn(mIntegralBean);
                    break;
            }
        }
    }
    public interface OnShareListener {
        void shoppingMall(IntegralBean integralBean);

        void earn(IntegralBean integralBean);
    }
}
