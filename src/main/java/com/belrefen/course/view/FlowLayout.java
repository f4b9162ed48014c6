/*
 * Arranges child views in rows, wrapping to a new row when the next child would pass the right
 * edge. onMeasure and onLayout walk the visible children in the same order with the same wrap
 * test, so the rows sized while measuring are the rows placed in layout. Each child takes its
 * measured size plus its margins. A row is as tall as its tallest child, and rows stack with no
 * gap between them. The layout-params overrides give every child MarginLayoutParams, which both
 * passes cast to.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit
 * the width. Child margins are respected.
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width nothing ever wraps, so every child lands on one row.
		int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// This call needs MarginLayoutParams on the child, which checkLayoutParams and the
			// generate methods below ensure.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test puts a child wider than maxLine on a row of its own rather
			// than leaving an empty row before it. For example, with maxLine 300 and three
			// children 120 wide, the rows are 240 and 120, so usedWidth becomes 240.
			if (lineWidth > 0 && lineWidth + cw > maxLine) {
				usedWidth = Math.max(usedWidth, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
		// The last row never meets the wrap test, so its width and height are added here.
		usedWidth = Math.max(usedWidth, lineWidth);
		height += lineHeight;
		// EXACTLY keeps the given width. Otherwise the width is the widest row plus padding, and
		// under AT_MOST it is clipped to the limit.
		int w = widthMode == MeasureSpec.EXACTLY ? widthSize
				: usedWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			w = Math.min(w, widthSize);
		}
		setMeasuredDimension(w, resolveSize(height + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int right = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// This is the same wrap test as in onMeasure, but it checks against the width actually
			// assigned minus padding. If that width differs from the measured one, rows can split
			// differently.
			if (x > getPaddingLeft() && x + cw > right) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin, top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	/**
	 * Returning false for other types makes ViewGroup convert them through generateLayoutParams,
	 * so the MarginLayoutParams casts above hold.
	 */
	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}
}
