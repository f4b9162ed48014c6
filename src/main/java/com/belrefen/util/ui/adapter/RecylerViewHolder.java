package com.belrefen.util.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one row of a BaseRecylerViewAdapter.
 */
public class RecylerViewHolder extends RecyclerView.ViewHolder {

	public RecylerViewHolder(View itemView) {
		super(itemView);
	}
}
