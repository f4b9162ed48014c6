/*
 * Binds FAQ question rows for a list in one of two modes picked by the tag given at construction,
 * "my" or "all" as defined in FaqControl. Each row is inflated once, its child views are cached in
 * a FaqViewHolder stored as the view's tag, and recycled rows reuse that holder. Binding fills the
 * source and question text, an optional latest-reply preview, a relative ask time from
 * FaqControl.setFaqTime, and the asker's avatar through the shared Universal Image Loader. Items
 * come from SetBaseAdapter.getItem, and a null item leaves the row's previous content in place.
 */
package com.belrefen.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.constant.URLSet;
import com.belrefen.faq.model.Faq;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.ui.adapter.SetBaseAdapter;
import com.belrefen.util.ui.view.RoundImageView;
import com.belrefen.utils.imgcache.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garbenor.gdwx3.R;

public class AllMyFaqAdapter extends SetBaseAdapter<Faq> {

    /**
     * Image display settings built once in the constructor and reused for every avatar request.
     */
    private DisplayImageOptions options;

    /**
     * One listener instance is shared by all rows and passed with every avatar load.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(false);
    private Context context;
    private String tag;

    public AllMyFaqAdapter(Context context, String tag) {
        this.context = context;
        this.tag = tag;
        // Shows the launcher icon while an avatar loads, caches it in memory and on disk, and
        // honours EXIF orientation.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(null).showImageOnFail(null).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaqViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ask_question, null);
            viewHolder = new FaqViewHolder();
            viewHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
            viewHolder.tv_question_content = (TextView) convertView.findViewById(R.id.tv_question_content);
            viewHolder.tv_latest_reply = (TextView) convertView.findViewById(R.id.tv_latest_reply);
            viewHolder.tv_reply_num = (TextView) convertView.findViewById(R.id.tv_reply_num);
            viewHolder.tv_question_time = (TextView) convertView.findViewById(R.id.tv_question_time);
            viewHolder.iv_user_photo = (RoundImageView) convertView.findViewById(R.id.iv_user_photo);
            viewHolder.iv_reply_content = (ImageView) convertView.findViewById(R.id.iv_reply_content);
            viewHolder.ll_teacher_answer = (LinearLayout) convertView.findViewById(R.id.ll_teacher_answer);
            viewHolder.tv_top_list = (TextView) convertView.findViewById(R.id.tv_top_list);
            // Runs only when a row is first inflated, so in "all" mode the avatar and top marker
            // stay hidden for the life of the recycled view. The tag never changes after
            // construction, so every row of one adapter gets the same treatment.
            if (tag.equals(FaqControl.ALL_FAQ)) {
                viewHolder.iv_user_photo.setVisibility(View.GONE);
                viewHolder.tv_top_list.setVisibility(View.GONE);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FaqViewHolder) convertView.getTag();
        }
        Faq faq = getItem(position);
        if (faq != null) {
            viewHolder.tv_source.setText(SystemUtils.filterHtml(faq.getSource()));
            viewHolder.tv_question_content.setText(faq.getContent());
            // The top marker shows only in "my" mode when getIsTop equals TAG_REPLY (1). It is set
            // on every bind so a recycled row never keeps a marker from its previous item.
            if (tag.equals(FaqControl.MY_FAQ) && faq.getIsTop() == FaqControl.TAG_REPLY) {
                viewHolder.tv_top_list.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_top_list.setVisibility(View.GONE);
            }

            // A null or empty reply hides both the reply icon and the answer block, so rows
            // without replies take no extra space.
            if (faq.getLasteReply() != null && !faq.getLasteReply().equals("")) {
                String lasteReply = faq.getLasteReply().trim();
                // 可能有引用
                if (lasteReply.contains("[quote]")) {
                    // Keeps only the text after the last ']'. For example,
                    // "[quote]abc[/quote]hello" becomes "hello".
                    lasteReply = lasteReply.substring(lasteReply.lastIndexOf("]") + 1);
                }
                viewHolder.tv_latest_reply.setText(lasteReply);
                viewHolder.iv_reply_content.setVisibility(View.VISIBLE);
                viewHolder.ll_teacher_answer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_reply_content.setVisibility(View.GONE);
                viewHolder.ll_teacher_answer.setVisibility(View.GONE);
            }
            viewHolder.tv_reply_num.setText(faq.getReplyNum());
            viewHolder.tv_question_time.setText(FaqControl.setFaqTime(faq.getAskTime(), context));
            // Strips one leading slash from the stored avatar path, then turns it into a full URL
            // with URLSet.getImageUrl. The image is loaded even in "all" mode, where the view
            // stays hidden.
            String headerImg = URLSet.getImageUrl(FaqControl.jointString(faq.getUserImg()));
            ImageLoader.getInstance().displayImage(headerImg, viewHolder.iv_user_photo, options,
                    animateFirstListener);
        }
        return convertView;
    }

}
