/*
 * A SwipeRefreshLayout that stays out of sideways drags. Once a gesture moves sideways farther
 * than the touch slop and farther than it moves vertically, it stops intercepting until the finger
 * lifts, which leaves those moves to its children. Down, up, cancel and undecided moves still go
 * to the parent class, so refresh dragging keeps working.
 */
package com.altetra.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {



    private final int mTouchSlop;
    /**
     * True from the moment a gesture is judged horizontal until ACTION_UP or ACTION_CANCEL
     * arrives.
     */
    private boolean mIsVpDragger;
    private  float startY ;
    private  float startX ;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept=false;
        int action = ev.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                Log.e("findrecycler","downx"+ev.getX()+"Y"+ev.getY());
                Log.e("findrecycler","down"+mTouchSlop);
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsVpDragger) {
                    float endY = ev.getY();
                    float endX = ev.getX();
                    float distanceX = Math.abs(endX - startX);
                    float distanceY = Math.abs(endY - startY);
                    Log.e("findrecycler","movex"+distanceX +"Y"+ distanceY);
                    // Example with a slop of 24: start (100,200), now (130,210) gives dx 30 and dy
                    // 10, so the gesture is marked horizontal and not intercepted; at (110,240) dx
                    // is only 10, and the parent class decides.
                    if (distanceX > mTouchSlop && distanceX > distanceY) {
                        mIsVpDragger = true;
                        return intercept;
                    }
                } else {
                    return intercept;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                mIsVpDragger = false;
                break;
        }
        intercept = super.onInterceptTouchEvent(ev);
        return intercept;

    }
}
