/*
 * Lists the items of an article detail screen in a RecyclerView: article cards, comment rows and a
 * trailing loading footer, all from one list of beans given through setData. getItemViewType maps
 * each bean's itemType to a card (0), a comment row (1) or the footer (2); onCreateViewHolder
 * inflates the matching holder and onBindViewHolder fills it from the bean at that position. Taps
 * are wrapped in MyOnClick, which sends like taps on comments and taps on cards to the
 * OnFabulouListener given at construction. The footer's loading views are public so the owner can
 * show them once the footer exists.
 */
package com.altetra.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altetra.bean.DetailsArticleBean;
import com.altetra.widget.CollectionsUtil;
import com.altetra.widget.GlideUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

public class MessageArticleDetailAdapter extends RecyclerView.Adapter {

    private static final int ITEM_TYPE_ONE = 0;
    private static final int ITEM_TYPE_TWO = 1;
    private static final int ITEM_TYPE_THREE = 2;
    private List<DetailsArticleBean> lists;
    public RelativeLayout loadLayout;
    public ProgressBar loadProgress;
    public TextView loadText;
    private OnFabulouListener mOnFabulouListener;
    private ViewGroup parentF;

    /**
     * The list starts null and getItemCount reports zero rows until setData supplies a non-empty
     * list, so no binding happens before then.
     */
    public MessageArticleDetailAdapter(OnFabulouListener onFabulouListener) {
        mOnFabulouListener = onFabulouListener;
    }

    /**
     * Keeps the caller's list by reference and redraws every row; later edits to that list only
     * appear after another setData or notify call.
     */
    public void setData(List<DetailsArticleBean> homeBeans) {
        this.lists = homeBeans;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Kept so the bind step can hand a context to the image loader.
        parentF = parent;
        switch (viewType) {
            case ITEM_TYPE_ONE:
                View inflate01 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_discover_layout, parent, false);
                holder = new ArticleHolder(inflate01);
                break;
            case ITEM_TYPE_TWO:
                View inflate02 = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_discuss_layout, parent, false);
                holder = new DiscussHolder(inflate02);
                break;
            case  ITEM_TYPE_THREE:
                View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
                // The footer's text and spinner start hidden and the container keeps the
                // visibility from its layout, so the footer shows nothing until the owner changes
                // these public views.
                loadLayout = (RelativeLayout) mView.findViewById(R.id.load_layout);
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
        // The footer sits at position lists.size() and is skipped here; with 4 beans, rows 0 to 3
        // are bound and row 4 is the footer.
        if (position < lists.size()){
            DetailsArticleBean detailsArticleBean = lists.get(position);
            if (holder instanceof ArticleHolder) {
                ArticleHolder mArticleHolder = (ArticleHolder) holder;
                // Texts and image are filled only for a non-null bean, while the card's header,
                // close icon and time view are hidden on every bind regardless.
                if (detailsArticleBean != null){
                    CollectionsUtil.setTextView(mArticleHolder.content,detailsArticleBean.content);
                    CollectionsUtil.setTextView(mArticleHolder.title,detailsArticleBean.name);
                    GlideUtil.setImage(parentF.getContext(),detailsArticleBean.headImg,mArticleHolder.image);
                }
                    mArticleHolder.headerLayout.setVisibility(View.GONE);
                    mArticleHolder.colse.setVisibility(View.GONE);
                    mArticleHolder.text_discover_time.setVisibility(View.GONE);
                //跳转文章详情
                mArticleHolder.find_rl_root.setOnClickListener(new MyOnClick(detailsArticleBean,position,2));
            }else if (holder instanceof  DiscussHolder){
                DiscussHolder mDiscussHolder = (DiscussHolder) holder;
                // The comment row at position 1 shows the linear block instead of the plain view,
                // and every other comment row does the reverse; both are set each time so recycled
                // holders never keep the wrong one.
                if (position == 1){
                    mDiscussHolder.mView.setVisibility(View.GONE);
                    mDiscussHolder.mLinearLayout.setVisibility(View.VISIBLE);
                }else {
                    mDiscussHolder.mView.setVisibility(View.VISIBLE);
                    mDiscussHolder.mLinearLayout.setVisibility(View.GONE);
                }
                GlideUtil.setImageCircle(parentF.getContext(),detailsArticleBean.headImg,mDiscussHolder.mImageView);
                CollectionsUtil.setTextView(mDiscussHolder.content,detailsArticleBean.content);
                CollectionsUtil.setTextView(mDiscussHolder.name,detailsArticleBean.name);
                CollectionsUtil.setTextView(mDiscussHolder.time,detailsArticleBean.time);
                // Appending an empty string turns the numeric like count into text, so 12 becomes
                // "12".
                CollectionsUtil.setTextView(mDiscussHolder.number,detailsArticleBean.Liked_num+"");
                // The like icon follows the bean's isFabulous flag on each bind, so a tap only
                // shows once the owner updates that flag and Liked_num and refreshes the row.
                if (detailsArticleBean.isFabulous){
                    mDiscussHolder.fabulous.setImageResource(R.drawable.wz_detail_zan_seleted);
                }else {
                    mDiscussHolder.fabulous.setImageResource(R.drawable.wz_detail_zan);
                }
                // Passes the bound position, so onFabulous receives this row's adapter index,
                // which is also the bean's index in the list.
                mDiscussHolder.mRelativeLayout.setOnClickListener(new MyOnClick(detailsArticleBean,position,1));
            }

        }
    }

    @Override
    public int getItemCount() {
        // One slot is added for the footer only when the list has data: 4 beans give 5 rows, and
        // null or empty gives none.
        return  lists != null && lists.size()>0?lists.size()+1:0;
    }


    @Override
    public int getItemViewType(int position) {
        int listItemViewType ;
        // Positions inside the list take the bean's own type; the extra last position becomes the
        // footer.
        if (position<lists.size()){
            listItemViewType = lists.get(position).itemType;
        }else {
            listItemViewType = ITEM_TYPE_THREE;
        }
        if (listItemViewType == 0 ){
            return ITEM_TYPE_ONE;
        }else if (listItemViewType == 1){
            return ITEM_TYPE_TWO;
        }else if (listItemViewType == 2){
            return ITEM_TYPE_THREE;
        }else {
            // An unknown itemType is drawn as a comment row.
            return 1;
        }
    }



    /**
     * Holds one comment row's views; mRelativeLayout is the like tap target, while fabulous and
     * number show the like state and count.
     */
    private static class DiscussHolder extends  RecyclerView.ViewHolder{
        ImageView mImageView;
        TextView name;
        ImageView fabulous;
        TextView content;
        TextView time;
        TextView number;
        RelativeLayout mRelativeLayout;
        LinearLayout mLinearLayout;
        View mView;
        public DiscussHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.adapter_discuss_layout_head_img_f);
            name = (TextView) itemView.findViewById(R.id.adapter_discuss_layout_name);
            fabulous = (ImageView) itemView.findViewById(R.id.adapter_discuss_layout_fabulous);
            content = (TextView) itemView.findViewById(R.id.adapter_discuss_layout_content);
            time = (TextView) itemView.findViewById(R.id.adapter_discuss_layout_time);
            number = (TextView) itemView.findViewById(R.id.adapter_discuss_layout_fabulous_text);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.adapter_discuss_layout_fabulous_rl);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.adapter_discuss_layout_view_ll);
            mView = itemView.findViewById(R.id.adapter_discuss_layout_view);
        }
    }

    /**
     * Views of the article card layout; this adapter writes only the title, content and image,
     * hides the header, close icon and time, and puts the tap listener on the root.
     */
    private static class ArticleHolder extends RecyclerView.ViewHolder{

        TextView headerTv;
        RelativeLayout text_discover_rl;
        TextView title;
        TextView content;
        ImageView colse;
        RelativeLayout headerLayout;
        ImageView image;
        TextView more;
        TextView moreTv;
        TextView discover;
        RelativeLayout findRelativeLayout;
        RelativeLayout find_rl_root;
        TextView text_discover_time;
        public ArticleHolder(View itemView) {
            super(itemView);
            findRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.layout_f_rl_right);
            find_rl_root = (RelativeLayout) itemView.findViewById(R.id.find_rl_root);
            title = (TextView) itemView.findViewById(R.id.text_discover_title);
            content = (TextView) itemView.findViewById(R.id.text_discover_bottom_content);
            image = (ImageView) itemView.findViewById(R.id.text_discover_image);
            colse = (ImageView) itemView.findViewById(R.id.text_discover_image_close);
            text_discover_rl = (RelativeLayout) itemView.findViewById(R.id.text_discover_rl);
            more = (TextView) itemView.findViewById(R.id.text_discover_more);
            discover = (TextView) itemView.findViewById(R.id.text_discover);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.stick_rl_adapter);
            headerTv = (TextView) itemView.findViewById(R.id.text_live_open);
            moreTv = (TextView) itemView.findViewById(R.id.text_live_more_open);
            text_discover_time = (TextView) itemView.findViewById(R.id.text_discover_time);

        }
    }
    public class FootViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public FootViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.listview_foot_text);
        }
    }

    /**
     * Built anew on each bind so it carries the current bean and position; code 1 sends the
     * position to onFabulous, code 2 sends the bean to onArticle, and any other code does nothing.
     */
    private class MyOnClick implements View.OnClickListener{
            int type;
            int position;
            DetailsArticleBean mDetailsArticleBean;

        public MyOnClick(DetailsArticleBean detailsArticleBean, int position, int type) {
            this.type = type;
            this.position = position;
            mDetailsArticleBean = detailsArticleBean;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Reports the click to the analytics SDK before dispatching it.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                switch (type){
                    case 1:
                        //回复点赞
                        mOnFabulouListener.onFabulous(position);
                        break;
                    case 2:
                        //跳转文章详情
                        mOnFabulouListener.onArticle(mDetailsArticleBean);
                        break;
                }
        }
    }

    /**
     * Implemented by the screen that owns this adapter: onFabulous gets the tapped comment's
     * position and onArticle gets the tapped card's bean.
     */
    public interface OnFabulouListener{
        void onFabulous(int position);
        void onArticle(DetailsArticleBean detailsArticleBean);
    }
}
