/*
 * Custom LinearLayout that inflates the sign share card and, as soon as it is constructed, fills
 * it with today's month, day and weekday plus the current user's nickname and avatar. The hosting
 * code then supplies the background through setSignImg and starts the day counter through
 * setSignDays. The same card is what the share dialog captures as its image.
 */
package com.altetra.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.TextUtil;
import com.belrefen.util.TimeUtil;
import com.belrefen.util.ui.view.RoundImageView;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;

/**
 * 签到成功分享页
 */

public class SignShareView extends LinearLayout {
    // 签到背景图
    private ImageView mIvSignImg;
    // 签到月
    private TextView mTvSignMonth;
    // 签到日期
    private TextView mTvSignDay;
    // 签到星期
    private TextView mTvSignWeek;
    // 用户昵称
    private TextView mTvUserName;
    // 签到总天数
    private TextView mTvSignDays;
    // 用户头像
    private RoundImageView mRivUserImg;

    public SignShareView(@NonNull Context context) {
        super(context);
        init();
    }

    public SignShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this; inflating with attachToRoot true makes rootView this layout
     * itself, and every field must be bound before initViewData reads them.
     */
    public void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.partial_sign_share, this, true);
        mIvSignImg = (ImageView) rootView.findViewById(R.id.iv_sign_img);
        mTvSignMonth = (TextView) rootView.findViewById(R.id.tv_sign_month);
        mTvSignDay = (TextView) rootView.findViewById(R.id.tv_today);
        mTvSignWeek = (TextView) rootView.findViewById(R.id.tv_sign_week);
        mTvUserName = (TextView) rootView.findViewById(R.id.tv_user_name);
        mTvSignDays = (TextView) rootView.findViewById(R.id.tv_sign_days);
        mRivUserImg = (RoundImageView) rootView.findViewById(R.id.iv_mine_head);
        initViewData();
    }

    private void initViewData() {
        // Date and user values are read only once, at construction, so a view kept across midnight
        // or a change of account still shows the old values.
        mTvSignMonth.setText(TimeUtil.getMonth());
        mTvSignDay.setText(TimeUtil.getDay());
        mTvSignWeek.setText(TimeUtil.getWeek());
        mTvUserName.setText(Customer.me().getNickName());
        GlideUtil.setHeadImageCircle(getContext(), Customer.me().getAvatar(), mRivUserImg);
    }

    /**
     * 设置累计签到的天数
     */
    public void setSignDays() {
        // Animates the text counting up from 0 to the accumulated sign day count, for example 0 to
        // 12 for a user who has signed in on 12 days.
        AnimationUtils.showAnimaNum(0, SignApp.getSignSingle().getAccumulateSignDay(), mTvSignDays);
    }

    /**
     * 设置签到页背景图，为空时取本地保存的图片，仍为空则用默认背景
     */
    public void setSignImg(String signImg) {
        if (TextUtil.isEmpty(signImg)) {
            signImg = SharderManager.getSharedPreData(GdwxApplication.getInstance(), "SIGN_SHARE_IMAGE", "");
        }
        // Both checks use TextUtil.isEmpty, so an empty argument costs one extra preference read
        // before the bundled drawable is chosen.
        if (TextUtil.isEmpty(signImg)) {
            GlideUtil.setImage(getContext(), R.drawable.bg_sign_day, mIvSignImg);
        } else {
            GlideUtil.setSignShareImage(getContext(), signImg, mIvSignImg);
        }
    }
}
