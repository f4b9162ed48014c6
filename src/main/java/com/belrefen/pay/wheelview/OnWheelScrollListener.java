package com.belrefen.pay.wheelview;

/**
 * 滚轮滚动监听器接口
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * 开始滚动时回调
	 * 
	 * @param wheel
	 *            当前滚动的滚轮
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 结束滚动时回调
	 * 
	 * @param wheel
	 *            当前滚动的滚轮
	 */
	void onScrollingFinished(WheelView wheel);
}
