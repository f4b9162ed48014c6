/*
 * Builds one framed, single-line TextView per tag and flows the tags left to right. A new row
 * starts when the next tag would pass the right padding. onMeasure and onLayout apply the same
 * wrapping rule, so rows break at the same tags in both, and each click listener holds the index
 * and text its tag was built with.
 */
package com.belrefen.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrefen.util.R;

/**
 * Tags as framed labels, laid out in rows that wrap at the width. A tap on a tag tells the
 * OnTagClickListener its index and text.
 */
public class TagGroup extends ViewGroup {

	public interface OnTagClickListener {
		void onTagClick(int position, String tag);
	}

	private final int borderColor;
	private final int textColor;
	private final int backgroundColor;
	private final float borderStrokeWidth;
	private final float textSize;
	private final int horizontalSpacing;
	private final int verticalSpacing;
	private final int horizontalPadding;
	private final int verticalPadding;

	private OnTagClickListener mOnTagClickListener;

	public TagGroup(Context context) {
		this(context, null);
	}

	public TagGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		float sd = getResources().getDisplayMetrics().scaledDensity;
		// The defaults are multiplied by density, or by scaledDensity for text, so they are given
		// in dp and sp. recycle releases the array once all the values are read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagGroup);
		borderColor = a.getColor(R.styleable.TagGroup_atg_borderColor, 0xFF35C25E);
		textColor = a.getColor(R.styleable.TagGroup_atg_textColor, 0xFF35C25E);
		backgroundColor = a.getColor(R.styleable.TagGroup_atg_backgroundColor, 0xFFFFFFFF);
		borderStrokeWidth = a.getDimension(R.styleable.TagGroup_atg_borderStrokeWidth, 0.5f * d);
		textSize = a.getDimension(R.styleable.TagGroup_atg_textSize, 13 * sd);
		horizontalSpacing = (int) a.getDimension(R.styleable.TagGroup_atg_horizontalSpacing, 8 * d);
		verticalSpacing = (int) a.getDimension(R.styleable.TagGroup_atg_verticalSpacing, 4 * d);
		horizontalPadding = (int) a.getDimension(R.styleable.TagGroup_atg_horizontalPadding, 12 * d);
		verticalPadding = (int) a.getDimension(R.styleable.TagGroup_atg_verticalPadding, 3 * d);
		a.recycle();
	}

	public void setOnTagClickListener(OnTagClickListener l) {
		mOnTagClickListener = l;
	}

	/** Replaces the tags shown. */
	public void setTags(String... tags) {
		// The old tag views are removed first, so indexes restart at 0 for the new tags.
		removeAllViews();
		for (int i = 0; i < tags.length; i++) {
			addView(createTag(i, tags[i]));
		}
	}

	private TextView createTag(final int position, final String tag) {
		TextView tv = new TextView(getContext());
		tv.setText(tag);
		tv.setTextColor(textColor);
		// textSize is already in pixels, so the PX unit keeps it from being scaled a second time.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(backgroundColor);
		// The stroke is at least one pixel: 0.5dp at density 1.5 is 0.75, which the cast alone
		// would drop to 0.
		bg.setStroke(Math.max(1, (int) borderStrokeWidth), borderColor);
		// A corner radius equal to the text size rounds the label's corners.
		bg.setCornerRadius(textSize);
		tv.setBackgroundDrawable(bg);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTagClickListener != null) {
					mOnTagClickListener.onTagClick(position, tag);
				}
			}
		});
		return tv;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		// With no width limit, every tag fits on one row.
		int maxRight = unbounded ? Integer.MAX_VALUE : widthSize - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(MeasureSpec.makeMeasureSpec(unbounded ? 0 : maxRight - getPaddingLeft(),
					unbounded ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			// The x > left padding test keeps the first tag of a row in place even when it is
			// wider than the row, so no empty row appears.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			x += w;
			// widest is taken before the spacing is added, so the gap after a row's last tag is
			// not counted.
			widest = Math.max(widest, x);
			x += horizontalSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// Trace with a 300-pixel width, no padding, spacing 8 and three 100-pixel tags: x is 0,
		// 108 and 216 before each tag, and 216 + 100 > 300 puts the third tag on a second row.
		int height = y + rowHeight + getPaddingBottom();
		setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Here maxRight comes from the width actually laid out, while onMeasure takes it from the
		// width spec.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + horizontalSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
