/*
 * Backs a RecyclerView with a list of items, where each subclass supplies a layout per view type
 * and fills every holder through bindData. Holders are built from the inflated layout, and binding
 * looks up the item at the given position. The add, remove, replace and clear methods change the
 * shared list, then send the matching RecyclerView notification. Those mutations all lock on the
 * same class object, so they are serialised across every instance.
 */
package com.belrefen.util.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecylerViewAdapter<E> extends
	RecyclerView.Adapter<RecylerViewHolder> {

	/**
	 * The live backing list; it may be null, which counts as zero items. addAll and replace adopt
	 * the caller's list itself.
	 */
	protected List<E> mDataLists;
	protected Context mContext;
	
	
	protected IUIEventListener mListener;

	
	public void setUIListener(IUIEventListener l){
		this.mListener = l;
	}
	public BaseRecylerViewAdapter(List<E> mDataLists) {
		this.mDataLists = mDataLists;
	}
	
	
	@Override
	public int getItemCount() {
		return mDataLists == null ? 0 : mDataLists.size();
	}

	@Override
	public RecylerViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// The context is taken from the first parent seen and reused for all later inflations.
		if(this.mContext == null){
			this.mContext = parent.getContext();
		}
		View view = LayoutInflater.from(this.mContext)
				.inflate(getLayout(viewType), parent, false);

		RecylerViewHolder vh = new RecylerViewHolder(view);
		return vh;
	}

	public final void onBindViewHolder(RecylerViewHolder viewHolder,
			int position) {
		// Positions beyond the list are skipped rather than bound, so a stale position cannot
		// throw.
		if (mDataLists == null || mDataLists.size() <= position)
			return;

		bindData(viewHolder, mDataLists.get(position));
	}
	
	protected abstract int getLayout(int viewType);
	
	protected abstract void bindData(RecylerViewHolder viewHolder,
			Object data);

	public void addItem(E item) {
		addItem(-1, item);
	}

	/**
	 * A position outside 0..size, including the -1 from addItem(E), appends instead. Example: with
	 * size 3, addItem(5, x) stores x at index 3 and notifies insertion at 3.
	 */
	public void addItem(int position, E item) {
		synchronized (BaseRecylerViewAdapter.class) {
			if (mDataLists == null) {
				mDataLists = new ArrayList<E>();
			}

			int inserted;
			if (position >= 0 && position <= mDataLists.size()) {
				mDataLists.add(position, item);
				inserted = position;
			} else {
				mDataLists.add(item);
				inserted = mDataLists.size() - 1;
			}
			notifyItemInserted(inserted);
		}
	}

	public void addAll(List<E> lists) {
		synchronized (BaseRecylerViewAdapter.class) {
			if (mDataLists == null) {
				// With no list yet, the passed list becomes the backing list, so later changes to
				// it show up here.
				mDataLists = lists;
			} else {
				mDataLists.addAll(lists);
			}
			notifyDataSetChanged();

		}
	}

	public void remove(int position) {
		synchronized (BaseRecylerViewAdapter.class) {
			if (mDataLists == null || position < 0 || mDataLists.size() <= 0
					|| mDataLists.size() <= position) {
				return;
			}

			mDataLists.remove(position);
			notifyItemRemoved(position);
		}
	}

	public void replace(List<E> lists) {
		synchronized (BaseRecylerViewAdapter.class) {
			mDataLists = lists;
			notifyDataSetChanged();
		}
	}

	public void clear() {
		synchronized (BaseRecylerViewAdapter.class) {
			if (mDataLists != null) {
				// Empties the existing list object rather than dropping it, so anyone holding
				// getDataLists still sees the same instance.
				mDataLists.clear();
				notifyDataSetChanged();
			}

		}
	}

	public List<E> getDataLists() {
		return mDataLists;
	}

}
