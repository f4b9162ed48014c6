package com.belrefen.course.view.wheelview;

/**
 * Notified when a wheel starts and stops scrolling, separately from the position changes reported
 * through OnWheelChangedListener.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param pWheel the wheel view whose state has changed.
     */
    public void onScrollingStarted(WheelView pWheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param pWheel the wheel view whose state has changed.
     */
    public void onScrollingFinished(WheelView pWheel);
}
