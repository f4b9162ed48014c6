package com.belrefen.util.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the RecyclerView adapters: keeps the context of the list and reports row clicks to an
 * OnItemClickListener. Subclasses call bindContext in onCreateViewHolder and super.onBindViewHolder
 * when they bind a row.
 */
public abstract class AbsRecyclerViewAdapter extends
		RecyclerView.Adapter<AbsRecyclerViewAdapter.ClickableViewHolder> {

	private Context mContext;

	private OnItemClickListener mItemClickListener;

	/** The list is not kept: rows are created against the parent given to onCreateViewHolder. */
	public AbsRecyclerViewAdapter(RecyclerView recyclerView) {
	}

	public void bindContext(Context context) {
		this.mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	/** Hands clicks on the row to the listener with the row's position. */
	@Override
	public void onBindViewHolder(final ClickableViewHolder holder, final int position) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(holder.getLayoutPosition(), holder);
				}
			}
		});
	}

	public interface OnItemClickListener {
		void onItemClick(int pos, ClickableViewHolder holder);
	}

	/**
	 * Holder whose subclasses find their child views with $.
	 */
	public static class ClickableViewHolder extends RecyclerView.ViewHolder {

		public ClickableViewHolder(View itemView) {
			super(itemView);
		}

		@SuppressWarnings("unchecked")
		public <V extends View> V $(int id) {
			return (V) itemView.findViewById(id);
		}
	}
}
