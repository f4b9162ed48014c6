/*
 * Puts header and footer rows around content rows in a RecyclerView. Subclasses supply the three
 * counts and create and bind content holders. getItemCount caches the counts that getItemViewType
 * and onBindViewHolder later read, so those lookups depend on a count call having happened first.
 * Header rows use view type 274 and footer rows use 273. Content positions are shifted down by the
 * header count before reaching the subclass.
 */
package com.belrefen.util.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * HFRecyclerViewAdapter.
 */
public abstract class HFRecyclerViewAdapter extends AbsRecyclerViewAdapter {

	public final static int TYPE_HEADER = 0;
	public final static int TYPE_FOOTER = 1;
	public final static int TYPE_NORMAL = 2;

	private View mHeaderView;
	private View mFooterView;

	private int headerItemCount, footerItemCount, contentItemCount;

	public HFRecyclerViewAdapter(RecyclerView recyclerView) {
		super(recyclerView);

	}

	@Override
	public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 先绑定context
		bindContext(parent.getContext());
		ClickableViewHolder vh;
		switch (viewType) {
		case 274:
			// All header rows share the single mHeaderView, and all footer rows share mFooterView.
			vh = new ClickableViewHolder(mHeaderView);
			break;
		case 273:
			vh = new ClickableViewHolder(mFooterView);
			break;
		default:
			vh = onCreateContentItemViewHolder(parent, viewType);
			break;
		}
		return vh;
	}

	@Override
	public void onBindViewHolder(ClickableViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);

		final int viewType = holder.getItemViewType();
		switch (viewType) {
		case 273:
		case 274:
			break;
		default:
			// Uses the cached count, so content binding is skipped when the last count call found
			// no content.
			if (contentItemCount > 0) {
				onBindContentItemViewHolder(holder, position - headerItemCount);
			}
			break;
		}
	}

	/**
	 * header+footer+contentitem
	 */
	@Override
	public int getItemCount() {
		// Caching here keeps getItemViewType consistent with the count the RecyclerView just read.
		headerItemCount = getHeaderItemCount();
		contentItemCount = getContentItemCount();
		footerItemCount = getFooterItemCount();

		return getContentItemCount() + getFooterItemCount()
				+ getHeaderItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		// With 1 header, 3 content rows and 1 footer: position 0 gives 274, positions 1-3 go to
		// the superclass as 0-2, position 4 gives 273, and position 5 gives -1.
		if (position < headerItemCount) {
			return 274;
		}
		position = position - headerItemCount;
		if (position < contentItemCount) {
			return super.getItemViewType(position);
		}
		position = position - contentItemCount;
		if (position < footerItemCount) {
			return 273;
		}
		return -1;
	}

	public View getHeaderView() {
		return mHeaderView;
	}

	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
		notifyItemInserted(0);
	}

	public View getFooterView() {
		return mFooterView;
	}

	public void setFooterView(View footerView) {
		mFooterView = footerView;
		// Calling getItemCount also refreshes the cached counts before the insert is reported.
		notifyItemInserted(getItemCount() - 1);
	}

	protected abstract int getHeaderItemCount();

	protected abstract int getFooterItemCount();

	protected abstract int getContentItemCount();

	protected abstract ClickableViewHolder onCreateContentItemViewHolder(
			ViewGroup parent, int viewType);

	protected abstract void onBindContentItemViewHolder(ClickableViewHolder holder, int position);

}
