/*
 * Caches row child views for both FAQ adapters. Each adapter fills only the fields its layout has,
 * and the others stay null.
 */
package com.belrefen.faq.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.faq.view.FaqDetailView;
import com.belrefen.util.ui.view.RoundImageView;

/**
 * FAQ 集成ViewHolder 
 */
public class FaqViewHolder {
    public TextView tv_source, tv_question_content, tv_question_time, tv_latest_reply, tv_faq_num;
    public TextView tv_reply_num, tv_top_list;
    public RoundImageView iv_user_photo;
    public ImageView iv_reply_content, iv_teacher_recommend;
    public LinearLayout ll_teacher_answer;
    public FaqDetailView fView;
    public View user_question_line;
}
