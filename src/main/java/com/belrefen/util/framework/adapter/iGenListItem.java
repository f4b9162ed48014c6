package com.belrefen.util.framework.adapter;

import com.belrefen.util.ui.adapter.IViewEventListener;

/**
 * Contract for a list item view: bind data by type, receive view events and report its layout
 * type.
 */
public interface iGenListItem {
	/**
	 * set data to view.
	 * 
	 * @param data
	 * @param type
	 */
	void setData(Object data, int type);

	/**
	 * For handlers some view events.
	 * 
	 * @param listener
	 */
	void setViewCallback(IViewEventListener listener);

	/**
	 * get view type.
	 */
	int getLayoutType();
}
