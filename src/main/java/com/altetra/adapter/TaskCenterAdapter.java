/*
 * Renders a task centre list with three row kinds: a score header (type 0), task rows with a
 * status button (type 1), and a loading footer (type 2) added after the last item. getItemCount
 * adds one row for the footer, and getItemViewType sends any position past the list to the footer
 * and any unknown itemType to a task row. setTaskComplete stores sign-in and profile flags that
 * decide whether a task button is shown as earned or still to do. Button taps go through MyOnClick
 * to the OnShareListener. The footer's views are exposed as public fields so that callers can show
 * loading state.
 */
package com.altetra.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altetra.bean.TaskBean;
import com.altetra.widget.CollectionsUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

public class TaskCenterAdapter extends RecyclerView.Adapter
{

    private List<TaskBean> lists;

    /**
     * View type codes, compared directly against each TaskBean's itemType.
     */
    private static final int ITEM_TYPE_ONE = 0;
    private static final int ITEM_TYPE_TWO = 1;
    private static final int ITEM_TYPE_THREE = 2;
    private ViewGroup parentF;

    /**
     * Set only through setTaskComplete; for "完善个人信息" to show as earned, both isComplete1 and
     * isComplete2 must be true.
     */
    boolean isComplete1;
    boolean isComplete2;
    boolean isSignIn;

    /**
     * May be null; MyOnClick checks it before every callback.
     */
    private OnShareListener mOnShareListener;

    /**
     * Only onItemClick is reached from this adapter, because the single MyOnClick created in
     * onBindViewHolder always uses type 3.
     */
    public interface OnShareListener
    {
        void onItemClick(TaskBean requestResult);

        void earn(TaskBean result);

        void shoppingMall(TaskBean bean);
    }

    /**
     * Footer views, reassigned each time a footer holder is created, so they point at the most
     * recently inflated footer and stay null until then.
     */
    public RelativeLayout loadLayout;
    public TextView loadText;
    public ProgressBar loadProgress;
    public ImageView loadImageView;

    public TaskCenterAdapter(OnShareListener mOnShareListener)
    {
        this.mOnShareListener = mOnShareListener;
    }

    public void setData(List<TaskBean> homeBeans)
    {
        lists = homeBeans;

        notifyDataSetChanged();
    }

    /**
     * Redraws every row so that each task button reflects the new flags at once.
     */
    public void setTaskComplete(boolean isSignIn,boolean isComplete1,boolean isComplete2)
    {
        this.isSignIn = isSignIn;
        this.isComplete1 = isComplete1;
        this.isComplete2 = isComplete2;

        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Stays null only for a view type outside 0–2, which getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;

        parentF = parent;

        switch (viewType)
        {
            case ITEM_TYPE_ONE:

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_one, parent, false);
                ShareHolder mShareHolder = new ShareHolder(view);
                holder = mShareHolder;
                break;
            case ITEM_TYPE_TWO:

                View viewR = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_two, parent, false);

                DiscussHolder mDiscussHolder = new DiscussHolder(viewR);

                holder = mDiscussHolder;
                break;
            case ITEM_TYPE_THREE:
                View list_footer_detail = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer_detail, parent, false);
                loadLayout = (RelativeLayout) list_footer_detail.findViewById(R.id.load_layout);

                // The footer starts fully hidden; loadText and loadProgress are also hidden, while
                // loadImageView keeps its layout visibility.
                loadLayout.setVisibility(View.GONE);
                loadText = (TextView) list_footer_detail.findViewById(R.id.listview_foot_text);
                loadText.setVisibility(View.GONE);

                loadProgress = (ProgressBar) list_footer_detail.findViewById(R.id.listview_foot_progress);
                loadProgress.setVisibility(View.GONE);
                loadImageView = (ImageView) list_footer_detail.findViewById(R.id.load_layout_image);

                holder = new FootViewHolder(list_footer_detail);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The footer sits at position lists.size() and is never bound; for example, with 4 tasks
        // the count is 5 and position 4 is skipped.
        if (position < this.lists.size())
        {
            TaskBean goodsBean = lists.get(position);

            if (holder instanceof ShareHolder)
            {
                ShareHolder mShareHolder = (ShareHolder)holder;

                // Shows the score in bold white, enlarged by three nested big tags, followed by
                // the plain unit text "积分".
                mShareHolder.title_view_text.setText(Html.fromHtml("<strong><font color= '#ffffff'><big><big><big>"+goodsBean.score+"</big></big></big></font></strong>   积分"));
            }
            else
                if (holder instanceof DiscussHolder)
                {
                    DiscussHolder mDiscussHolder = (DiscussHolder)holder;

                    if (goodsBean != null)
                    {
                        CollectionsUtil.setTextView(mDiscussHolder.title_view, goodsBean.title);
                        CollectionsUtil.setTextView(mDiscussHolder.left_text_view, goodsBean.content);
                        CollectionsUtil.setTextView(mDiscussHolder.right_text_view, goodsBean.score);
                        // The task is matched by its title text. Every branch sets the text, the
                        // colour and the background, so a recycled row never keeps the previous
                        // row's state: grey "已获得" when the matching flags are set, otherwise
                        // orange "去完成".
                        if (goodsBean.title.equals("签到") && isSignIn)
                        {
                            mDiscussHolder.item_task_go_f.setText("已获得");
                            mDiscussHolder.item_task_go_f.setTextColor(Color.parseColor("#A7A7A7"));
                            mDiscussHolder.item_task_go_f.setBackgroundResource(R.drawable.round_layout_task_normal);
                        }else if (goodsBean.title.equals("完善个人信息") && isComplete1 && isComplete2)
                        {
                            mDiscussHolder.item_task_go_f.setText("已获得");
                            mDiscussHolder.item_task_go_f.setTextColor(Color.parseColor("#A7A7A7"));
                            mDiscussHolder.item_task_go_f.setBackgroundResource(R.drawable.round_layout_task_normal);
                        }else {
                            mDiscussHolder.item_task_go_f.setText("去完成");
                            mDiscussHolder.item_task_go_f.setTextColor(Color.parseColor("#FFA226"));
                            mDiscussHolder.item_task_go_f.setBackgroundResource(R.drawable.round_layout_task_select);
                        }

                        // A new listener is made on each bind, capturing this row's bean, and type
                        // 3 routes the tap to onItemClick.
                        mDiscussHolder.item_task_go_f.setOnClickListener(new MyOnClick(goodsBean, position, 3));
                    }
                }
        }
    }

    /**
     * 按类型把点击分发给 OnShareListener
     */
    private class MyOnClick implements View.OnClickListener
    {

        TaskBean taskBean;
        int position;
        int type;

        public MyOnClick(TaskBean taskBean,int position,int type)
        {
            this.position = position;
            this.taskBean = taskBean;
            this.type = type;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v)
        {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            if (mOnShareListener != null)
            {
                // Type 1 goes to shoppingMall, 2 to earn and 3 to onItemClick; any other value
                // does nothing.
                switch (type)
                {
                    case 1:
                        mOnShareListener.shoppingMall(taskBean);
                        break;
                    case 2:
                        mOnShareListener.earn(taskBean);
                        break;
                    case 3:
                        mOnShareListener.onItemClick(taskBean);
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount()
    {

        // For example, 3 tasks give 4 rows with the footer last; a null or empty list gives 0, so
        // the footer never appears on its own.
        return lists != null && lists.size() > 0 ? lists.size()+1 : 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        // lists is read without a null check, which relies on RecyclerView asking only for
        // positions below getItemCount, and that is 0 when lists is null.
        int itemType = position < lists.size() ? lists.get(position).itemType : ITEM_TYPE_THREE;

        // An itemType of 5 falls back to ITEM_TYPE_TWO, while a list item whose itemType is 2 gets
        // the footer layout and, not being a Share or Discuss holder, is left unbound.
        return itemType == ITEM_TYPE_ONE ? ITEM_TYPE_ONE : itemType == ITEM_TYPE_TWO ? ITEM_TYPE_TWO
                : itemType == ITEM_TYPE_THREE ? ITEM_TYPE_THREE : ITEM_TYPE_TWO;
    }

    public static class DiscussHolder extends RecyclerView.ViewHolder
    {
        TextView title_view, left_text_view, right_text_view, item_task_go_f;
        RelativeLayout item_task_two_root;

        public DiscussHolder(View itemView)
        {
            super(itemView);
            title_view = (TextView) itemView.findViewById(R.id.title_view);
            left_text_view = (TextView) itemView.findViewById(R.id.left_text_view);
            right_text_view = (TextView) itemView.findViewById(R.id.right_text_view);
            item_task_go_f = (TextView) itemView.findViewById(R.id.item_task_go_f);

            item_task_two_root = (RelativeLayout) itemView.findViewById(R.id.item_task_two_root);
        }
    }

    public static class ShareHolder extends RecyclerView.ViewHolder
    {
        private TextView title_view_text;

        public ShareHolder(View itemView)
        {
            super(itemView);

            title_view_text = (TextView) itemView.findViewById(R.id.title_view_text);

        }
    }

    /**
     * text resolves the same listview_foot_text id that the adapter also stores in loadText.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder
    {
        TextView text;

        public FootViewHolder(View itemView)
        {
            super(itemView);
            this.text = (TextView) itemView.findViewById(R.id.listview_foot_text);
        }
    }
}
