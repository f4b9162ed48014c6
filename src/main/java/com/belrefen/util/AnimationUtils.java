/*
 * Static helpers that start one-off animation effects on Android views and set the transition
 * animations between activities. Most methods build a framework Animation (translate, scale,
 * rotate or alpha, or one loaded from an animation resource), set its duration and start or attach
 * it on the given view. The window methods call overridePendingTransition, which applies to the
 * activity transition started or finished around the call. showAnimaNum instead drives a
 * ValueAnimator that rewrites a TextView's text on every frame, and signInAnim1 chains into
 * signInAnim2 after a Handler delay.
 */
package com.belrefen.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Final and stateless; every member is static, so nothing is shared between calls.
 */
public final class AnimationUtils {

    public static void shakeAnim(EditText et) {
        // Float arguments are absolute pixels: the view swings between 10 px left and 10 px right
        // of its position, and CycleInterpolator(2) repeats that swing for two full cycles within
        // the 500 ms, producing a shake.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(-10f, 10f, 0f, 0f);
        mTranslateAnimation.setInterpolator(new CycleInterpolator(2));
        mTranslateAnimation.setDuration(500);
        et.startAnimation(mTranslateAnimation);
    }

    /**
     * showView is made visible and hidView gone first; the loaded in and out animations are then
     * only attached with setAnimation rather than started with startAnimation.
     */
    public static void hidView(Context context, View hidView, View showView, int inAnimation, int outAnimation) {
        showView.setVisibility(View.VISIBLE);
        showView.setAnimation(android.view.animation.AnimationUtils.loadAnimation(context, inAnimation));
        hidView.setVisibility(View.GONE);
        hidView.setAnimation(android.view.animation.AnimationUtils.loadAnimation(context, outAnimation));
    }

    /**
     * Runs the same steps as hidView with the same argument roles: the in animation always goes to
     * showView and the out animation to hidView.
     */
    public static void showView(Context context, View hidView, View showView, int inAnimation, int outAnimation) {
        showView.setVisibility(View.VISIBLE);
        showView.setAnimation(android.view.animation.AnimationUtils.loadAnimation(context, inAnimation));
        hidView.setVisibility(View.GONE);
        hidView.setAnimation(android.view.animation.AnimationUtils.loadAnimation(context, outAnimation));
    }

    public static void showView(Context context, View showView, int inAnimation) {
        // The interpolator from the resource is replaced by a linear one so the animation moves at
        // a constant rate, and it is started at once.
        Animation operatingAnim = android.view.animation.AnimationUtils.loadAnimation(context, inAnimation);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        showView.startAnimation(operatingAnim);
    }

    /**
     * 淡入并上移显示控件的动画
     */
    public static final void showTvTop(View tv) {
        // isShown() is true only when the view and all its ancestors are visible and attached, so
        // an already shown view is not animated again.
        if (!tv.isShown()) {
            tv.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
            // Slides up from 100 px below its layout position while fading from transparent to
            // opaque.
            TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 100, 0);
            // With true the set's interpolator is shared by both children, and the 300 ms set on
            // the set is pushed down to both.
            AnimationSet animSet = new AnimationSet(true);
            animSet.addAnimation(alphaAnim);
            animSet.addAnimation(translateAnim);
            animSet.setDuration(300);
            tv.startAnimation(animSet);
        }

    }

    /**
     * 淡出并下移隐藏控件的动画
     */
    public static void hidTvTop(View tv) {
        if (tv.isShown()) {
            // Visibility drops to GONE before the fade-out starts; the 100 px slide goes downward,
            // the mirror of showTvTop.
            tv.setVisibility(View.GONE);
            AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
            TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 0, 100);
            AnimationSet animSet = new AnimationSet(true);
            animSet.addAnimation(alphaAnim);
            animSet.addAnimation(translateAnim);
            animSet.setDuration(300);
            tv.startAnimation(animSet);

        }
    }

    /**
     * 加载系统动画
     *
     * @param view       加载动画的控件
     * @param animResRid 动画
     */
    public static final void loadSysAnime(View view, int animResRid) {
        // The resource is loaded through the view's own context and only attached with
        // setAnimation, not started immediately.
        Animation ani = android.view.animation.AnimationUtils.loadAnimation(view.getContext(), animResRid);
        view.setAnimation(ani);
    }

    /**
     * @param act 淡入淡出显示窗口
     */
    public final static void showWinByFade(Activity act) {
        // A null activity is ignored; otherwise the system fade_in and fade_out replace the next
        // window transition.
        if (act != null)
            act.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
    }

    /**
     * 从底部显示
     */
    public final static void showWinFromBottom(Activity activity) {
        if (activity != null) {
            // R.anim.show_from_bottom animates the incoming window and the system fade_out the
            // outgoing one.
            activity.overridePendingTransition(R.anim.show_from_bottom, android.R.anim.fade_out);
        }
    }

    /**
     * 从顶部显示
     */
    public final static void showWinFromTop(Activity activity) {
        // The activity is dereferenced directly here, so it must not be null.
        activity.overridePendingTransition(R.anim.show_from_top,
                android.R.anim.fade_out);
    }

    /**
     * 隐藏至顶部
     */
    public final static void hideWinToTop(final Activity activity) {
        // The system fade_in animates the incoming window and R.anim.hide_to_top the outgoing one.
        activity.overridePendingTransition(android.R.anim.fade_in,
                R.anim.hide_to_top);
    }

    /**
     * 隐藏至底部
     */
    public final static void hideWinToBottom(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in,
                R.anim.hide_to_bottom);
    }


    public static final void showAnimaNum(int lastNum, int currNum, final TextView tv) {
        // Counts linearly from lastNum to currNum in 500 ms; for 10 to 60 the text reads 35
        // halfway through, and decreasing ranges count down the same way.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(lastNum, currNum);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For ofInt the animated value is a boxed Integer, so the cast unboxes it.
                int value = (int) animation.getAnimatedValue();
                tv.setText(String.valueOf(value));
            }
        });
        valueAnimator.start();
    }


    public static void rotateAnim(View view) {
        // Both pivots are 0.5 of the view's own size, so it spins one full turn about its centre
        // in 500 ms.
        RotateAnimation rotate  =new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotate.setDuration(500);
        view.startAnimation(rotate);
    }

    public static void anim_left2right(View view) {
        // The four-argument form pivots at (0,0), so the width grows from the left edge rightward
        // while height stays full.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.00f, 1.00f, 1.00f, 1.00f);
        scaleAnimation.setDuration(300); //执行时长
        view.startAnimation(scaleAnimation);
    }

    public static void anim_right2left(View view) {
        // Pivot x at 1.0 of the view's own width keeps the right edge fixed, so the width grows
        // leftward.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.00f, 1.00f, 1.00f, 1.00f,
                Animation.RELATIVE_TO_SELF, 1.00f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        view.startAnimation(scaleAnimation);
    }

    public static void anim_up2down(View view) {
        // Height grows from 0 to full with the pivot at the top edge, so the view unfolds
        // downward.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.00f, 1.00f, 0.00f, 1.00f);
        scaleAnimation.setDuration(300);
        view.startAnimation(scaleAnimation);
    }

    /**
     * Collapses the width to zero around a pivot at half the parent's width and height over 300
     * ms, then signInAnim2 expands it back, together giving a flip.
     */
    public static void signInAnim1(View view) {
        //前一半时间内执行第一个ScaleAnimation，达到隐藏点签到文字的效果
        ScaleAnimation scaleAnim = new ScaleAnimation(1.00f, 0.00f, 1.00f, 1.00f,
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        scaleAnim.setDuration(300);
        view.startAnimation(scaleAnim);

        //后一半时间内执行第二个ScaleAnimation，达到显示已签到三个字效果
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 300 ms delay equals the first animation's duration, so the expansion begins
                // as the collapse ends.
                signInAnim2(view);
            }
        }, 300);
    }

    public static void signInAnim2(View view) {
        // Same pivot as signInAnim1's first half, so the view reopens from the point where it
        // closed.
        ScaleAnimation scaleAnim2 = new ScaleAnimation(0.00f, 1.00f, 1.00f, 1.00f,
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        scaleAnim2.setDuration(300);
        view.startAnimation(scaleAnim2);
    }

}
