/*
 * Binds the replies of one question, each with its nested follow-up questions, into list rows. The
 * row count comes from setCount and not from the list size. Position 0 also shows a header with
 * that count, and a null item renders the empty-state layout. Each bind fills a FaqDetailView with
 * the reply, shows the teacher-recommend badge when the reply's accept flag equals TAG_ZHUI_WEN,
 * and rebuilds the follow-up views inside ll_teacher_answer from scratch.
 */
package com.belrefen.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.constant.URLSet;
import com.belrefen.faq.model.FaqReply;
import com.belrefen.faq.view.FaqDetailView;
import com.belrefen.util.ui.view.RoundImageView;
import com.belrefen.utils.imgcache.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garbenor.gdwx3.R;

import java.util.List;

public class FaqDetailAdapter extends BaseAdapter {

    private Context context;
    private List<FaqReply> list;
    /**
     * Loading icon, memory and disk caching, and EXIF orientation for reply avatars.
     */
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(false);

    public FaqDetailAdapter(Context context, List<FaqReply> list) {
        this.context = context;
        this.list = list;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(null).showImageOnFail(null).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the count is exactly 1, the recycled view is discarded and a fresh row is inflated.
        if (count == 1) {
            convertView = null;
        }
        FaqViewHolder fHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fm_faq_detail, null);
            fHolder = new FaqViewHolder();
            fHolder.iv_user_photo = (RoundImageView) convertView.findViewById(R.id.iv_user_photo);
            fHolder.iv_teacher_recommend = (ImageView) convertView.findViewById(R.id.iv_teacher_recommend);
            fHolder.iv_reply_content = (ImageView) convertView.findViewById(R.id.iv_reply_content);
            fHolder.fView = (FaqDetailView) convertView.findViewById(R.id.gp_faq_detail);
            fHolder.ll_teacher_answer = (LinearLayout) convertView.findViewById(R.id.ll_teacher_answer);
            fHolder.tv_faq_num = (TextView) convertView.findViewById(R.id.tv_faq_num);
            convertView.setTag(fHolder);
        } else {
            fHolder = (FaqViewHolder) convertView.getTag();
        }
        // getItem returns null for an empty list, and such a position falls through to the
        // empty-state layout at the end.
        FaqReply faq = (FaqReply) getItem(position);
        if (null != faq) {
            if (isTeacherRecommend(faq)) {
                fHolder.iv_teacher_recommend.setVisibility(View.VISIBLE);
            } else {
                fHolder.iv_teacher_recommend.setVisibility(View.GONE);
            }
            if (position == 0) {
                fHolder.tv_faq_num.setVisibility(View.VISIBLE);
                // The header number is getCount(), the value last passed to setCount. A count of 5
                // is formatted into faq_reply_num as 5.
                String faq_num = String.format(context.getString(R.string.faq_reply_num), getCount());
                fHolder.tv_faq_num.setText(faq_num);
            } else {
                fHolder.tv_faq_num.setVisibility(View.GONE);
            }

            // Avatar path: one leading slash is stripped, then it goes through URLSet.getImageUrl
            // as in the question list.
            String headerImg = URLSet.getImageUrl(FaqControl.jointString(faq.getImgUrls()));
            ImageLoader.getInstance().displayImage(headerImg, fHolder.iv_user_photo, options, animateFirstListener);

            // initView runs before each bind so a recycled FaqDetailView is reset before it
            // receives new content.
            fHolder.fView.initView();
            fHolder.fView.setItemContent(null,faq);
            // 追问
            if (null != faq.zhuiWens && faq.zhuiWens.size() > 0) {
                fHolder.iv_reply_content.setVisibility(View.VISIBLE);
                // Clears follow-ups left from an earlier bind so a recycled row does not pile up
                // old entries.
                fHolder.ll_teacher_answer.removeAllViews();
                for (int i = 0; i < faq.zhuiWens.size(); i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.gp_faq_detail, null);
                    FaqDetailView fView = (FaqDetailView) view.findViewById(R.id.gp_faq_detail);
                    fView.initView();
                    // Only the last follow-up shows its button and hides the divider line. The
                    // others show the line and no button.
                    if (faq.zhuiWens.size() == i + 1) {
                        fView.setIsShowBtn(true);
                        fView.setIsShowLine(false);
                    } else {
                        fView.setIsShowBtn(false);
                        fView.setIsShowLine(true);
                    }

                    // Only the tenth follow-up (index 9) gets the close flag set.
                    if (i == 9) {
                        fView.setIsShowFaqClose(true);
                    } else {
                        fView.setIsShowFaqClose(false);
                    }
                    
                    fView.setItemContent(faq.zhuiWens.get(i));
                    fHolder.ll_teacher_answer.addView(view);
                    fHolder.ll_teacher_answer.setVisibility(View.VISIBLE);
                }
            } else {
                // Without follow-ups, both the follow-up container and its icon are hidden.
                fHolder.ll_teacher_answer.setVisibility(View.GONE);
                fHolder.iv_reply_content.setVisibility(View.GONE);
            }
        } else {
            // Returned fresh each time and not tagged with a holder.
            return LayoutInflater.from(context).inflate(R.layout.gp_faq_empty, null);
        }

        return convertView;
    }

    private boolean isTeacherRecommend(FaqReply faq) {
        // accept equal to TAG_ZHUI_WEN (2) marks a teacher-recommended reply.
        return faq.getAccept() == FaqControl.TAG_ZHUI_WEN;
    }

    /**
     * Starts at 0, so the list shows no rows until setCount is called.
     */
    private int count = 0;

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // An empty list yields null. Otherwise the item at that position is returned.
        return list.size() == 0 ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Callers must call notifyDataSetChanged themselves for a new count to take effect.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void clean() {
        // Clears the backing list, which the caller passed in, and refreshes the view. The count
        // set through setCount is left unchanged.
        list.clear();
        notifyDataSetChanged();
    }

}
