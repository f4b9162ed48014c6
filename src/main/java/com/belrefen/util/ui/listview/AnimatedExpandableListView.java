package com.belrefen.util.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups can open and close with the children fading in and out. The
 * fading needs an AnimatedExpandableListAdapter, which asks for the children through
 * getRealChildView and getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int ANIMATION_DURATION = 250;

	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// with any other adapter the groups open and close without animation
		this.adapter = adapter instanceof AnimatedExpandableListAdapter
				? (AnimatedExpandableListAdapter) adapter : null;
	}

	/** Opens the group; its children fade in as they are shown. */
	public boolean expandGroupWithAnimation(int groupPos) {
		if (adapter == null) {
			return expandGroup(groupPos);
		}
		adapter.animatingGroup = groupPos;
		boolean expanded = expandGroup(groupPos);
		// children laid out from now on are no longer new
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					adapter.animatingGroup = -1;
				}
			}
		}, ANIMATION_DURATION);
		return expanded;
	}

	/** Fades out the children of the group that are on screen, then closes the group. */
	public boolean collapseGroupWithAnimation(final int groupPos) {
		int first = getFirstVisiblePosition();
		boolean animated = false;
		for (int i = 0; i < getChildCount(); i++) {
			long packed = getExpandableListPosition(first + i);
			if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
					&& getPackedPositionGroup(packed) == groupPos) {
				getChildAt(i).startAnimation(fade(1f, 0f));
				animated = true;
			}
		}
		if (!animated) {
			return collapseGroup(groupPos);
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				collapseGroup(groupPos);
			}
		}, ANIMATION_DURATION);
		return true;
	}

	private static Animation fade(float from, float to) {
		Animation a = new AlphaAnimation(from, to);
		a.setDuration(ANIMATION_DURATION);
		a.setFillAfter(false);
		return a;
	}

	/**
	 * Adapter of an AnimatedExpandableListView: subclasses give the children through
	 * getRealChildView and getRealChildrenCount.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		/** The group being opened with animation, or -1. */
		private int animatingGroup = -1;

		public abstract View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			View v = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			if (groupPosition == animatingGroup) {
				v.startAnimation(fade(0f, 1f));
			}
			return v;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
