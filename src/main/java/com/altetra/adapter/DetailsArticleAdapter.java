/*
 * Turns a list of DetailsArticleBean into rows and sends every tap back to the hosting activity
 * through OnShareListener. The article page is one shared WebView that reloads only when its URL
 * changes, and each finished page load is announced with a "web_finish" EventBus event. setData
 * replaces the list and redraws; a null or empty list shows no rows, not even the footer.
 * loadImageView, loadProgress and loadText expose the header image and footer views to the
 * activity, each pointing at the most recently created one.
 */
package com.altetra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altetra.base.EventCenter;
import com.altetra.bean.DetailsArticleBean;
import com.altetra.widget.CollectionsUtil;
import com.altetra.widget.GlideUtil;
import com.altetra.widget.NoDoubleClickListener;
import com.garbenor.gdwx3.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Article detail list. Bean itemType 0 is the article page (a WebView), 1 the article like and
 * share row, 2 the comment header (with the "no comments" image), 3 a comment with up to two reply
 * previews. One extra position after the last bean holds the loading footer.
 */
public class DetailsArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Types 0-3 equal the bean itemType values, so getItemViewType can return itemType unchanged;
     * 4 is used only for the footer.
     */
    private static final int ITEM_TYPE_WEB = 0;
    private static final int ITEM_TYPE_FABULOUS = 1;
    private static final int ITEM_TYPE_HEADER = 2;
    private static final int ITEM_TYPE_DISCUSS = 3;
    private static final int ITEM_TYPE_FOOTER = 4;

    private final Context mContext;
    private final OnShareListener mOnShareListener;
    private List<DetailsArticleBean> lists;
    /**
     * The single WebView behind every web row; onBindViewHolder recognises the web row by identity
     * with this view.
     */
    private WebView mWebView;
    /**
     * The last URL handed to the WebView; binding again with the same URL does not reload the
     * page.
     */
    private String mLoadedUrl;
    /**
     * These footer fields stay null until the footer row is first created.
     */
    public ProgressBar loadProgress;
    public TextView loadText;
    /**
     * Replaced each time a header row is created, and created hidden.
     */
    public ImageView loadImageView;

    /**
     * The context must be the OnShareListener; every row action goes back to it.
     */
    public DetailsArticleAdapter(Context context) {
        // The cast throws ClassCastException here if the context does not implement
        // OnShareListener.
        mContext = context;
        mOnShareListener = (OnShareListener) context;
    }

    /**
     * The list is kept by reference, not copied, so later changes by the caller show at the next
     * notify.
     */
    public void setData(List<DetailsArticleBean> data) {
        lists = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row more than there are beans, for the footer: e.g. 5 beans give 6 rows, and no
        // beans give no footer either.
        return lists != null && lists.size() > 0 ? lists.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The one position past the last bean, counted extra in getItemCount, is the footer.
        if (position >= lists.size()) {
            return ITEM_TYPE_FOOTER;
        }
        int type = lists.get(position).itemType;
        // An itemType outside 0-3 is drawn as a comment row.
        return type >= ITEM_TYPE_WEB && type <= ITEM_TYPE_DISCUSS ? type : ITEM_TYPE_DISCUSS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_WEB:
                // One WebView for the page; recreating it would reload the article.
                if (mWebView == null) {
                    mWebView = new WebView(mContext);
                    WebSettings settings = mWebView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setDomStorageEnabled(true);
                    mWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // Each finished page load posts "web_finish" on the default EventBus
                            // for any subscriber.
                            EventBus.getDefault().post(new EventCenter<String>("web_finish"));
                        }
                    });
                }
                // A new web row may still find the shared WebView inside an earlier parent. A view
                // can have only one parent, so it is detached first or adding it to the new row
                // would throw.
                if (mWebView.getParent() != null) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                // RecyclerView needs RecyclerView.LayoutParams on each item; the wrap-content
                // height lets the page content set the row's height.
                mWebView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new SimpleHolder(mWebView);
            case ITEM_TYPE_FABULOUS:
                return new FabulousHolder(mContext);
            case ITEM_TYPE_HEADER:
                LinearLayout header = new LinearLayout(mContext);
                header.setOrientation(LinearLayout.VERTICAL);
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView title = new TextView(mContext);
                title.setText("全部评论");
                title.setTextColor(Color.parseColor("#333333"));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                title.setPadding(dp(15), dp(12), dp(15), dp(8));
                header.addView(title);
                // The empty-comments image starts GONE, and the activity reaches it through this
                // public field.
                loadImageView = new ImageView(mContext);
                loadImageView.setImageResource(R.drawable.empty_img_nolist);
                loadImageView.setVisibility(View.GONE);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageParams.gravity = Gravity.CENTER_HORIZONTAL;
                imageParams.setMargins(0, dp(20), 0, dp(20));
                header.addView(loadImageView, imageParams);
                return new SimpleHolder(header);
            case ITEM_TYPE_DISCUSS:
                return new DiscussHolder(parent);
            default:
                // Both footer views start hidden and are reached later through loadText and
                // loadProgress.
                View footer = LayoutInflater.from(mContext).inflate(R.layout.list_footer, parent, false);
                loadText = (TextView) footer.findViewById(R.id.listview_foot_text);
                loadText.setVisibility(View.GONE);
                loadProgress = (ProgressBar) footer.findViewById(R.id.listview_foot_progress);
                loadProgress.setVisibility(View.GONE);
                return new SimpleHolder(footer);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The footer has no bean, so it gets no binding.
        if (position >= lists.size()) {
            return;
        }
        final DetailsArticleBean bean = lists.get(position);
        if (bean == null) {
            return;
        }
        // The web row is found by identity with the shared WebView, because it uses SimpleHolder
        // just like the header and footer.
        if (holder.itemView == mWebView) {
            // Only a non-empty URL that differs from the last one is loaded; binding the same
            // article again after scrolling back does not reload it.
            if (!TextUtils.isEmpty(bean.h5Url) && !bean.h5Url.equals(mLoadedUrl)) {
                mLoadedUrl = bean.h5Url;
                mWebView.loadUrl(bean.h5Url);
            }
        } else if (holder instanceof FabulousHolder) {
            FabulousHolder h = (FabulousHolder) holder;
            h.fabulous.setImageResource(bean.isFabulous ? R.drawable.wz_detail_zan_seleted : R.drawable.wz_detail_zan);
            h.number.setText(String.valueOf(bean.Liked_num));
            // Listeners are set again on each bind so they refer to the bean now in this row, not
            // one from an earlier bind.
            h.fabulousLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    mOnShareListener.onArticleFabulous(bean);
                }
            });
            h.wechat.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    mOnShareListener.wechatFriend(bean);
                }
            });
            h.circle.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    mOnShareListener.circleFriend(bean);
                }
            });
        } else if (holder instanceof DiscussHolder) {
            DiscussHolder h = (DiscussHolder) holder;
            GlideUtil.setImageCircle(mContext, bean.headImg, h.mImageView);
            CollectionsUtil.setTextView(h.name, bean.name);
            CollectionsUtil.setTextView(h.content, bean.content);
            // Time and reply count share one view: a non-null replyNum is appended straight after
            // the time, with no separator.
            CollectionsUtil.setTextView(h.time, bean.time + (bean.replyNum == null ? "" : bean.replyNum));
            CollectionsUtil.setTextView(h.number, bean.Liked_num + "");
            h.fabulous.setImageResource(bean.isFabulous ? R.drawable.wz_detail_zan_seleted : R.drawable.wz_detail_zan);
            h.mRelativeLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The like button in a comment passes only the position, while a tap on the
                    // whole row passes both the bean and the position.
                    mOnShareListener.onFabulous(position);
                }
            });
            // Builds up to two reply previews as "name：content" lines joined by a newline. Each
            // line needs mockCount to reach its number and a non-empty nickname. E.g. mockCount 2
            // with both names gives two lines, mockCount 1 gives only the first, and mockCount 2
            // with an empty first name gives only the second line, with no leading newline.
            StringBuilder replies = new StringBuilder();
            if (bean.mockCount >= 1 && !TextUtils.isEmpty(bean.oneNickname)) {
                replies.append(bean.oneNickname).append("：").append(bean.oneContent);
            }
            if (bean.mockCount >= 2 && !TextUtils.isEmpty(bean.twoNickname)) {
                if (replies.length() > 0) {
                    replies.append('\n');
                }
                replies.append(bean.twoNickname).append("：").append(bean.twoContent);
            }
            h.replies.setText(replies);
            // With no previews the box is taken out of the layout, so no empty grey box shows.
            h.replies.setVisibility(replies.length() > 0 ? View.VISIBLE : View.GONE);
            h.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    mOnShareListener.onDetail(bean, position);
                }
            });
        }
    }

    /**
     * Converts dp to pixels with this context's density and truncates the result; e.g. 15 dp at
     * density 2.0 is 30 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    private static class SimpleHolder extends RecyclerView.ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The article row: the like button with its count, then sharing to a WeChat friend or to the
     * WeChat moments.
     */
    private class FabulousHolder extends RecyclerView.ViewHolder {
        LinearLayout fabulousLayout;
        ImageView fabulous;
        TextView number;
        ImageView wechat;
        ImageView circle;

        FabulousHolder(Context context) {
            // The row is built in code as one centred horizontal line: the like group (icon, then
            // count), then the two share icons.
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setGravity(Gravity.CENTER);
            root.setPadding(0, dp(15), 0, dp(15));
            fabulousLayout = new LinearLayout(context);
            fabulousLayout.setGravity(Gravity.CENTER_VERTICAL);
            fabulous = new ImageView(context);
            fabulousLayout.addView(fabulous);
            number = new TextView(context);
            number.setPadding(dp(5), 0, 0, 0);
            fabulousLayout.addView(number);
            root.addView(fabulousLayout);
            wechat = new ImageView(context);
            wechat.setImageResource(R.drawable.share_ic_wechat);
            // The 30 dp left padding separates the share icons from the like count.
            wechat.setPadding(dp(30), 0, dp(15), 0);
            root.addView(wechat);
            circle = new ImageView(context);
            circle.setImageResource(R.drawable.share_ic_friends);
            circle.setPadding(dp(15), 0, 0, 0);
            root.addView(circle);
        }
    }

    /**
     * A comment: the shared discuss row layout with the reply previews below it.
     */
    private class DiscussHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView name;
        ImageView fabulous;
        TextView content;
        TextView time;
        TextView number;
        RelativeLayout mRelativeLayout;
        TextView replies;

        DiscussHolder(ViewGroup parent) {
            // A vertical LinearLayout holds the inflated comment layout above the added preview
            // TextView; the comment's own views are looked up in the inflated part.
            super(new LinearLayout(parent.getContext()));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Inflated against root to get its layout params but not attached, then added
            // explicitly so the previews come after it.
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_discuss_layout, root, false);
            root.addView(row);
            replies = new TextView(parent.getContext());
            replies.setTextColor(Color.parseColor("#666666"));
            replies.setBackgroundColor(Color.parseColor("#f5f5f5"));
            replies.setPadding(dp(10), dp(8), dp(10), dp(8));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 60 dp left and 15 dp right margins inset the preview box from the row edges, and 10
            // dp is left below it.
            params.setMargins(dp(60), 0, dp(15), dp(10));
            root.addView(replies, params);
            mImageView = (ImageView) row.findViewById(R.id.adapter_discuss_layout_head_img_f);
            name = (TextView) row.findViewById(R.id.adapter_discuss_layout_name);
            fabulous = (ImageView) row.findViewById(R.id.adapter_discuss_layout_fabulous);
            content = (TextView) row.findViewById(R.id.adapter_discuss_layout_content);
            time = (TextView) row.findViewById(R.id.adapter_discuss_layout_time);
            number = (TextView) row.findViewById(R.id.adapter_discuss_layout_fabulous_text);
            mRelativeLayout = (RelativeLayout) row.findViewById(R.id.adapter_discuss_layout_fabulous_rl);
        }
    }

    /**
     * Implemented by the context given to the constructor; onDetail and onFabulous receive the
     * position as it was at bind time.
     */
    public interface OnShareListener {
        void wechatFriend(DetailsArticleBean mDetailsArticleBean);

        void circleFriend(DetailsArticleBean mDetailsArticleBean);

        void onDetail(DetailsArticleBean mDetailsArticleBean, int position);

        void onFabulous(int position);

        void onArticleFabulous(DetailsArticleBean mDetailsArticleBean);
    }
}
