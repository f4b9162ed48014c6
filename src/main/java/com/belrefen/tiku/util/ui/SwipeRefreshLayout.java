package com.belrefen.tiku.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.belrefen.tiku.R;

/**
 * Pull-to-refresh container for one scrolling child. Pulling down at the top of the child refreshes
 * (TOP), pulling up at its end loads more (BOTTOM); setDirection says which of the two are allowed.
 * While refreshing a running bar is drawn at the edge that was pulled, until setRefreshing(false).
 */
public class SwipeRefreshLayout extends ViewGroup {

	public enum SwipeRefreshLayoutDirection {
		TOP, BOTTOM, BOTH
	}

	public interface OnRefreshListener {
		void onRefresh(SwipeRefreshLayout layout, SwipeRefreshLayoutDirection direction);
	}

	/** The content follows the finger at this rate. */
	private static final float DRAG_RATE = .5f;
	/** One sweep of the running bar, in ms. */
	private static final int SWEEP_MS = 1200;

	private View mTarget;
	private OnRefreshListener mListener;
	/** The pulls allowed. */
	private SwipeRefreshLayoutDirection mDirection = SwipeRefreshLayoutDirection.TOP;
	/** The edge being pulled or refreshed: TOP or BOTTOM. */
	private SwipeRefreshLayoutDirection mEdge = SwipeRefreshLayoutDirection.TOP;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private float mInitialX, mInitialY;
	private float mOffset;
	private long mStartTime;

	private final int mTouchSlop;
	/** A pull of the content this far starts a refresh. */
	private float mDistanceToTrigger;
	private final int mBarHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mBarColor;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		mDistanceToTrigger = 64 * density;
		mBarHeight = Math.max(1, (int) (3 * density));
		mBarColor = getResources().getColor(com.garbenor.gdwx3.R.color.theme_color);
		setWillNotDraw(false);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeRefreshLayout);
			// direction: 0 top, 1 bottom, 2 both
			int d = a.getInt(R.styleable.SwipeRefreshLayout_direction, 0);
			a.recycle();
			mDirection = SwipeRefreshLayoutDirection.values()[Math.max(0, Math.min(2, d))];
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setDirection(SwipeRefreshLayoutDirection direction) {
		mDirection = direction;
	}

	/** How far, in pixels, the content must be pulled to start a refresh. */
	public void setRefreshAndStopDistance(int distance) {
		mDistanceToTrigger = distance;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Shows or hides the running bar; the listener is not called. */
	public void setRefreshing(boolean refreshing) {
		if (refreshing && !mRefreshing) {
			mStartTime = SystemClock.uptimeMillis();
		}
		if (!refreshing) {
			mEdge = SwipeRefreshLayoutDirection.TOP;
		}
		mRefreshing = refreshing;
		invalidate();
	}

	/** Shows the running bar at the top, as for a pull down, without calling the listener. */
	public void showRefresh(Context context) {
		mEdge = SwipeRefreshLayoutDirection.TOP;
		setRefreshing(true);
	}

	private void ensureTarget() {
		if (mTarget == null && getChildCount() > 0) {
			mTarget = getChildAt(0);
		}
	}

	/** Every child fills the layout; the first is the one whose scrolling is watched. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ensureTarget();
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
				MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
				MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	private boolean allows(SwipeRefreshLayoutDirection edge) {
		return mDirection == SwipeRefreshLayoutDirection.BOTH || mDirection == edge;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ensureTarget();
		if (!isEnabled() || mRefreshing || mTarget == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialX = ev.getX();
				mInitialY = ev.getY();
				mBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mInitialY;
				if (Math.abs(ev.getX() - mInitialX) > Math.abs(dy)) {
					// a sideways move belongs to the child
					break;
				}
				if (dy > mTouchSlop && allows(SwipeRefreshLayoutDirection.TOP)
						&& !mTarget.canScrollVertically(-1)) {
					mEdge = SwipeRefreshLayoutDirection.TOP;
					mBeingDragged = true;
				} else if (dy < -mTouchSlop && allows(SwipeRefreshLayoutDirection.BOTTOM)
						&& !mTarget.canScrollVertically(1)) {
					mEdge = SwipeRefreshLayoutDirection.BOTTOM;
					mBeingDragged = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mBeingDragged = false;
				break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing || mTarget == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialX = ev.getX();
				mInitialY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mBeingDragged) {
					// no child took the gesture: decide here as onInterceptTouchEvent would
					onInterceptTouchEvent(ev);
					return true;
				}
				float off = (ev.getY() - mInitialY) * DRAG_RATE;
				// the content moves only away from the pulled edge, and no further than the trigger
				off = mEdge == SwipeRefreshLayoutDirection.TOP ? Math.max(0, off) : Math.min(0, off);
				mOffset = Math.max(-mDistanceToTrigger, Math.min(mDistanceToTrigger, off));
				mTarget.setTranslationY(mOffset);
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean trigger = mBeingDragged && ev.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.abs(mOffset) >= mDistanceToTrigger;
				mBeingDragged = false;
				mOffset = 0;
				mTarget.setTranslationY(0);
				if (trigger) {
					setRefreshing(true);
					if (mListener != null) {
						mListener.onRefresh(this, mEdge);
					}
				} else {
					invalidate();
				}
				return true;
		}
		return true;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallow) {
		// A list child asks this on every scroll; the pull must still be seen at its ends.
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int w = getWidth();
		if (w == 0 || (!mRefreshing && !mBeingDragged)) {
			return;
		}
		int top = mEdge == SwipeRefreshLayoutDirection.TOP ? 0 : getHeight() - mBarHeight;
		int bottom = top + mBarHeight;
		mPaint.setColor(mBarColor);
		if (mRefreshing) {
			// a third of the width runs across and wraps around
			float p = ((SystemClock.uptimeMillis() - mStartTime) % SWEEP_MS) / (float) SWEEP_MS;
			float seg = w / 3f;
			float start = p * (w + seg) - seg;
			mPaint.setAlpha(80);
			canvas.drawRect(0, top, w, bottom, mPaint);
			mPaint.setAlpha(255);
			canvas.drawRect(Math.max(0, start), top, Math.min(w, start + seg), bottom, mPaint);
			postInvalidateOnAnimation();
		} else {
			// while pulling, the bar grows from the middle with the pull
			float half = w / 2f * Math.abs(mOffset) / mDistanceToTrigger;
			canvas.drawRect(w / 2f - half, top, w / 2f + half, bottom, mPaint);
		}
	}
}
