/*
 * Acts as a drag handle: it reports start, a vertical offset from the press point, and stop to an
 * OnDragListener, but never moves itself. The container given to initEdge sets the allowed band,
 * and its screen top and bottom are refreshed on every global layout. Each move clamps the offset
 * so that the handle's bounds from the time of the press stay inside that band. All positions are
 * screen coordinates taken from getRawY and getLocationOnScreen.
 */
package com.belrefen.tiku.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 手动拖拽，拖动时回调相对按下位置的偏移量，限制在容器范围内
 */
public class DragView extends ImageView {

    /**
     * startY is the raw y at the press and every offset is measured from it; lastY is the y of the
     * previous move and only gives the direction.
     */
    private int startY;
    private int lastY;

    /**
     * Screen top and bottom of this view at the press, used for clamping.
     */
    private int mTop;
    private int mBottom;
    private View mContainer;
    /**
     * Screen bounds of the container; both stay 0 until a global layout runs after initEdge.
     */
    private int mEdgeTop;
    private int mEdgeBottom;
    private OnDragListener mOnDragListener;

    private static final int DEVIDE = 4;

    public DragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setFocusable(false);
        setFocusableInTouchMode(false);

        getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Skipped until initEdge has supplied a container.
                                if (mContainer != null) {
                                    mEdgeTop = getAbsoluteTop(mContainer);
                                    mEdgeBottom = mEdgeTop + mContainer.getHeight();
                                }
                            }
                        });
    }

    public void initEdge(View parent) {
        mContainer = parent;
    }

    public void setOnDragListener(OnDragListener l) {
        this.mOnDragListener = l;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for the down event keeps the rest of the gesture coming to this
                // view.
                startY = (int) event.getRawY();
                lastY = startY;
                mTop = getAbsoluteTop(this);
                mBottom = mTop + getHeight();
                if (mOnDragListener != null) {
                    mOnDragListener.onStart(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int curY = (int) event.getRawY();// 当前位置的绝对位置

                int top = getAbsoluteTop(this);
                int bottom = top + getHeight();
                // At or past an edge and still moving toward it, the move is rejected with no
                // callback and lastY is left alone, so moving back the other way resumes dragging.
                if (top <= mEdgeTop && curY <= lastY) {// 到顶
                    ret = false;
                    break;
                } else if (bottom >= mEdgeBottom && curY >= lastY) {// 到底
                    ret = false;
                    break;
                }

                // Clamped against the bounds from the press: with edge top 200, edge bottom 900,
                // view top 300 and view bottom 400, the offset stays between 200 - 304 = -104 and
                // 900 - 400 = 500.
                int offset = curY - startY;
                if (offset < mEdgeTop - (mTop + DEVIDE)) {
                    offset = mEdgeTop - (mTop + DEVIDE);
                } else if (offset > mEdgeBottom - mBottom) {
                    offset = mEdgeBottom - mBottom;
                }

                if (mOnDragListener != null) {
                    mOnDragListener.onDrag(this, offset);
                }
                lastY = curY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnDragListener != null) {
                    mOnDragListener.onStop(this);
                }
                break;
            default:
                // Other actions are not handled.
                ret = false;
                break;
        }
        return ret;
    }

    private int getAbsoluteTop(View view) {
        int[] values = new int[2];
        view.getLocationOnScreen(values);
        // Index 1 of getLocationOnScreen's result is the y coordinate.
        return values[1];
    }

    public interface OnDragListener {
        /**
         * touch事件开始
         *
         * @param v 当前拖拽View
         */
        public abstract void onStart(DragView v);

        /**
         * touch事件结束
         *
         * @param v 当前拖拽View
         */
        public abstract void onStop(DragView v);

        /**
         * 拖拽
         *
         * @param v      当前拖拽View
         * @param offset 相对按下位置的偏移
         */
        public abstract void onDrag(DragView v, int offset);
    }
}
