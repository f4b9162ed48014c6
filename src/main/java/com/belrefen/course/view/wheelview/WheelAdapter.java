/*
 * Supplies a wheel with its item count, longest item length and item text by index.
 */
package com.belrefen.course.view.wheelview;

/**
 * Numeric Wheel adapter.
 */
public interface WheelAdapter {

	public int getItemsCount();
	
	public int getMaximumLength();
	
	public String getItem(int index);
}
