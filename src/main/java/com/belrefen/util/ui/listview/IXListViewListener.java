/*
 * A callback interface with two methods, one for refreshing and one for loading more.
 */
package com.belrefen.util.ui.listview;

public interface IXListViewListener {
	public void onRefresh();

	public void onLoadMore();
}
