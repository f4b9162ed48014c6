/*
 * Lazy singleton holding two shared 500 ms fade animations, one from fully transparent to opaque
 * and one back, used to show or hide a view with a fade. The animations are created only together
 * with the first instance inside getViewCtrl.
 */
package com.altetra.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 物件動畫
 */

public class ViewAnimationCtrl {

    private static ViewAnimationCtrl crtl;
    private static AlphaAnimation alphaVsbAnimation;
    private static AlphaAnimation alphaGoneAnimation;

    public static ViewAnimationCtrl getViewCtrl() {
        if (crtl == null) {
            crtl = new ViewAnimationCtrl();
            alphaVsbAnimation = new AlphaAnimation(0, 1);
            alphaVsbAnimation.setDuration(500);
            alphaGoneAnimation = new AlphaAnimation(1, 0);
            alphaGoneAnimation.setDuration(500);
        }
        return crtl;
    }

    /**
     * 顯示
     */
    public void show(View v) {
        if (v != null) {
            // isShown is also false when an ancestor is hidden or the view is detached, so such a
            // view is still set VISIBLE and faded in, while an already shown view is left alone.
            if (!v.isShown()) {
                v.setVisibility(View.VISIBLE);
                // The null check skips the fade when the instance came from the implicit
                // constructor rather than getViewCtrl.
                if (alphaVsbAnimation != null) {
                    v.startAnimation(alphaVsbAnimation);
                }
            }
        }
    }

    /**
     * 隐藏
     */
    public void hide(View v) {
        if (v != null) {
            if (v.isShown()) {
                // The fade-out starts after the visibility change, and one animation object is
                // shared by every view hidden through this class.
                v.setVisibility(View.GONE);
                if (alphaGoneAnimation != null) {
                    v.startAnimation(alphaGoneAnimation);
                }
            }
        }
    }

    /**
     * 隐藏（保留占位）
     */
    public void hide2(View v) {
        if (v != null) {
            if (v.isShown()) {
                v.setVisibility(View.INVISIBLE);
                if (alphaGoneAnimation != null) {
                    v.startAnimation(alphaGoneAnimation);
                }
            }
        }
    }
}
