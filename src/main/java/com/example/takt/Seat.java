/*
 * Lists nine screen placements and the Android Gravity bit mask for each. All but CENTER combine a
 * horizontal flag with a vertical one, so callers can pass getGravity() to any API that takes
 * gravity bits.
 */
package com.example.takt;

import android.view.Gravity;

public enum  Seat {

    /**
     * 右上
     */
    TOP_RIGHT(Gravity.END | Gravity.TOP),
    /**
     * 左上
     */
    TOP_LEFT(Gravity.START | Gravity.TOP),
    /**
     * 上方
     */
    TOP_CENTER(Gravity.CENTER | Gravity.TOP),
    /**
     * 右边
     */
    RIGHT_CENTER(Gravity.END | Gravity.CENTER),
    /**
     * 左边
     */
    LEFT_CENTER(Gravity.START | Gravity.CENTER),
    /**
     * 中间
     */
    CENTER(Gravity.CENTER),
    /**
     * 右下
     */
    BOTTOM_RIGHT(Gravity.END | Gravity.BOTTOM),
    /**
     * 左下
     */
    BOTTOM_LEFT(Gravity.START | Gravity.BOTTOM),
    /**
     * 下方
     */
    BOTTOM_CENTER(Gravity.CENTER | Gravity.BOTTOM);

    /**
     * START and END follow layout direction, so the right and left placements swap under
     * right-to-left layouts.
     */
    private int gravity;
    Seat(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }
}
