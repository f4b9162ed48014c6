/*
 * Scrolls this vertical layout by its own scrollY, between 0 and mTopViewHeight, to move the top
 * part out of view and back. The tab bar and pager are found by id after inflation, and the pager
 * is measured to the height below the tab bar. onInterceptTouchEvent decides whether a vertical
 * drag belongs to this layout or to the page, onTouchEvent turns such drags into scrollBy, and
 * scrollTo clamps every scroll to the range. The page views come in through the two setters and
 * are only asked whether the current page is at its start.
 */
package com.belrefen.zhibo.roomlist.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.garbenor.gdwx3.R;

/**
 * 直播详情的滚动容器：上拉时先把顶部(封面和状态)滚走，标签栏停在顶端，再由页面内容滚动；
 * 页面内容回到顶端后下拉，顶部再滚出来。
 */
public class StickyNavLayout extends LinearLayout {
	private View mNav;
	private ViewPager mViewPager;
	private LiveIntroduceView mIntroduceView;
	private LiveDirectoryView mDirectoryView;
	/**
	 * Top of the tab bar, or of the pager when the tab bar is gone, taken after each layout; this
	 * is the largest scrollY allowed.
	 */
	private int mTopViewHeight;
	/**
	 * Smallest vertical move, in px, counted as a drag.
	 */
	private int mTouchSlop;
	private float mLastY;
	private boolean mDragging;

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setLiveIntroduceView(LiveIntroduceView view) {
		mIntroduceView = view;
	}

	public void setViewDirectory(LiveDirectoryView view) {
		mDirectoryView = view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mNav = findViewById(R.id.tab_layout);
		mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The pager fills the height below the tab bar, so once the top is scrolled away the
		// pages use the whole screen.
		if (mViewPager != null) {
			int navHeight = mNav == null || mNav.getVisibility() == GONE ? 0 : mNav.getMeasuredHeight();
			mViewPager.getLayoutParams().height = getMeasuredHeight() - navHeight;
			// Measured again so the new pager height takes effect; e.g. 1920 px tall with a 120 px
			// tab bar gives the pager 1800 px.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View below = mNav == null || mNav.getVisibility() == GONE ? mViewPager : mNav;
		// Example: a 600 px top part above the tab bar gives a scroll range of 0 to 600.
		mTopViewHeight = below == null ? 0 : below.getTop();
	}

	private boolean isTopHidden() {
		return getScrollY() >= mTopViewHeight;
	}

	/**
	 * 当前页面的内容是否已在顶端
	 */
	private boolean isContentAtTop() {
		View content = mIntroduceView;
		// Page 1 is the directory, whose list is looked up by id; every other page uses the
		// introduce view.
		if (mViewPager != null && mViewPager.getCurrentItem() == 1 && mDirectoryView != null) {
			View list = mDirectoryView.findViewById(R.id.recycler_view);
			content = list != null ? list : mDirectoryView;
		}
		// No content view counts as at the top; otherwise it is at the top when it cannot scroll
		// further up.
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mLastY;
				if (Math.abs(dy) > mTouchSlop) {
					// Up while the top shows, or down when the top is hidden and the page is at
					// its start: this layout scrolls instead of the page.
					if ((!isTopHidden() && dy < 0) || (isTopHidden() && dy > 0 && isContentAtTop())
							|| (getScrollY() > 0 && !isTopHidden() && dy > 0)) {
						// The third case lets a downward drag keep revealing a partly scrolled
						// top. mLastY is reset here so the first scroll in onTouchEvent measures
						// from this point, not from the DOWN, and does not jump by the slop.
						mDragging = true;
						mLastY = ev.getY();
						// Returning true sends the child a CANCEL and routes the rest of the
						// gesture to onTouchEvent.
						return true;
					}
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				// Taking DOWN keeps the gesture coming here when no child claimed it.
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mLastY;
				if (!mDragging && Math.abs(dy) > mTouchSlop) {
					mDragging = true;
				}
				if (mDragging) {
					// Moving the finger up gives a negative dy and scrolls the top away: dy -30
					// calls scrollBy(0, 30), which scrollTo then clamps.
					scrollBy(0, (int) -dy);
					mLastY = ev.getY();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Cleared so the next gesture starts undecided.
				mDragging = false;
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Only between fully shown and fully hidden top.
		if (y < 0) {
			// Example with mTopViewHeight 600: a request for -20 becomes 0, and one for 650
			// becomes 600.
			y = 0;
		}
		if (y > mTopViewHeight) {
			y = mTopViewHeight;
		}
		// An unchanged y skips the call, so drags pressing against either end cause no further
		// scroll.
		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}
	}
}
