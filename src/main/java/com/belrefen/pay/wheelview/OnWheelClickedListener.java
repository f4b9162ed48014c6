/*
 * Callback contract through which a wheel reports a click on an item index.
 */
package com.belrefen.pay.wheelview;

/**
 * 滚轮上点击监听器接口
 * 
 */
public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}
