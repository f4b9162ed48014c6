package com.belrefen.util.ui.adapter;

import android.view.View;

/**
 * 列表子项事件的callback
 */
public interface IViewEventListener {

	/**
	 * @param row 子项的View
	 * @param position 子项在列表中的位置
	 */
	public void onUpdate(View row,int position);
	
}
