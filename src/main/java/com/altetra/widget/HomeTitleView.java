/*
 * A title bar that inflates home_title_bar into itself and sets up three parts: an animated image
 * loaded by Glide into the left image, a numeric badge bound to the right container, and a choice
 * between a centered and a left-aligned title. Every constructor calls initView, so the child
 * views, the image load and the badge all exist before any public method runs. Callers then use
 * setOnClick for taps, changeState to pick the title layout and rightMessage(int) to set the badge
 * count.
 */
package com.altetra.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.garbenor.gdwx3.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class HomeTitleView extends FrameLayout {

    private ImageView leftImage;

    private TextView leftTitle;

    private ImageView rightImage;

    private TextView centerTitle;

    private RelativeLayout home_title_rl_right_fl;

    private Badge badge;

    public HomeTitleView(Context context) {
        super(context);
        initView();
    }


    public HomeTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public HomeTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Order matters here: leftImage must be found before setGif loads into it, and
     * home_title_rl_right_fl must be found before rightMessage() binds the badge to it.
     */
    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.home_title_bar, this, true);
        leftImage = root.findViewById(R.id.home_title_rl_left_image);
        setGif();
        rightImage = root.findViewById(R.id.home_title_rl_right_image);
        leftTitle = root.findViewById(R.id.home_title_rl_left_text);
        centerTitle = root.findViewById(R.id.home_title_rl_center_text);
        home_title_rl_right_fl = root.findViewById(R.id.home_title_rl_right_fl);
        rightMessage();
    }

    /***
     * 消息提示角标
     */
    public void rightMessage() {
        // Each call builds a new badge bound to the right container, starting at 0, and replaces
        // the badge field; the true flags make QBadgeView read offsets, text size and padding as
        // dp.
        badge = new QBadgeView(getContext()).bindTarget(home_title_rl_right_fl).setBadgeNumber(0);
        badge.setGravityOffset(9, 8, true);
        badge.setBadgeBackgroundColor(Color.parseColor("#ff0000"));
        badge.setBadgeTextSize(9.0f, true);
        badge.setBadgePadding(4.0f, true);
        badge.setShowShadow(false);

    }

    /***
     * 消息提示角标
     */
    public void rightMessage(int message) {
        if (badge != null) {
            badge.setBadgeNumber(message);
        }
    }


    /***
     * 设置点击事件
     */
    public void setOnClick(OnClickListener onClick) {
        // The left image and the right container share one listener, so it must tell them apart by
        // the view it receives.
        this.leftImage.setOnClickListener(onClick);
        this.home_title_rl_right_fl.setOnClickListener(onClick);
    }

    /***
     * 改变首页还是其他页面
     */
    public void changeState(boolean isHomePage) {
        // The left image is hidden in both branches; only the title changes, centered for true and
        // left-aligned for false.
        if (isHomePage) {
            leftImage.setVisibility(View.GONE);
            centerTitle.setVisibility(View.VISIBLE);
            leftTitle.setVisibility(View.GONE);
        } else {
            leftImage.setVisibility(View.GONE);
            centerTitle.setVisibility(View.GONE);
            leftTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setGif() {

        // The 1 given to the target is the loop count, so the animation plays once; the static
        // drawable shows while loading and on failure, and the source data is cached on disk.
        Glide.with(getContext())
                .load(R.drawable.home_gif)
                .centerCrop()
                .placeholder(R.drawable.home_g)
                .error(R.drawable.home_g)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存原图用于重用
                .into(new GlideDrawableImageViewTarget(leftImage, 1));

    }

}
