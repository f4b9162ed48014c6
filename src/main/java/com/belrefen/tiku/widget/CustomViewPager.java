/*
 * Adds edge-swipe reporting to a ViewPager. On the first page, a rightward release more than 50 px
 * past the down point reports DIRECT_FIRST; on the last page, a leftward one reports DIRECT_LAST.
 * dispatchTouchEvent watches each gesture and then passes it on unchanged. onInterceptTouchEvent
 * records whether the pager last claimed the touch, and that flag gates the callback.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager
 */
public class CustomViewPager extends ViewPager {
    /**
     * 左边缘触发
     */
    public static final int DIRECT_FIRST = 1;
    /**
     * 右边缘触发
     */
    public static final int DIRECT_LAST = 2;
    /**
     * 响应的距离
     */
    private static final float RESPOND_PX = 50f;

    /**
     * Raw x of the last ACTION_DOWN seen on an edge page; it is read on ACTION_UP.
     */
    private float startX;

    /** 是否可以拦截事件 */
    private boolean canIntercept = false;

    private OnEdgeTouchListener mEdgeTouchListener;

    public void setOnEdgeTouchListener(OnEdgeTouchListener l) {
        mEdgeTouchListener = l;
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = super.onInterceptTouchEvent(ev);
        // Kept for dispatchTouchEvent, which reads it before calling super, so it holds the result
        // from an earlier event in the gesture.
        canIntercept = ret;
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            int currentItem = getCurrentItem();
            int count = getAdapter().getCount();
            // With a single page, or an empty adapter, the current item is 0, so only this branch
            // runs.
            if (currentItem == 0) {// 最前面的一页
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = ev.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        float endX = ev.getX();
                            // RESPOND_PX is in raw pixels: a down at x = 100 and a release at x =
                            // 160 passes 150 and fires DIRECT_FIRST.
                            if (canIntercept && endX > startX + RESPOND_PX && mEdgeTouchListener != null) {// 从左向右滑动
                                mEdgeTouchListener.onEdge(this, DIRECT_FIRST);
                        }
                        break;
                    default:
                        break;
                }
            } else if (currentItem >= count - 1) {// 最后一页
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = ev.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        float endX = ev.getX();
                        if (canIntercept && endX < startX - RESPOND_PX && mEdgeTouchListener != null) {// 从右向左滑动
                                mEdgeTouchListener.onEdge(this, DIRECT_LAST);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // The event is passed on in every case, so edge detection does not interfere with normal
        // paging.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 边缘触摸情况的监听
     */
    public interface OnEdgeTouchListener {

        /**
         * @param v       该ViewPager
         * @param gesture 手势
         */
        public abstract void onEdge(CustomViewPager v, int gesture);
    }
}
