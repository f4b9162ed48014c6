package com.belrefen.pay.wheelview;

/**
 * 滚轮适配器接口
 * 
 */
public interface WheelAdapter {
	/**
	 * 获取适配器中的元素数目
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * 返回指定栏目的数据
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);

	/**
	 * 返回项目的最大长度
	 * 
	 * @return the maximum length of wheel item text
	 */
	int getMaximumLength();
}
