/*
 * A ScrollView that, when dragged downward at its top, moves a header view by a quarter of the
 * finger distance and its first child by half. On release it slides both back with 200 ms
 * animations and calls OnTurnListener if the header went past TRIGGER_DISTANCE. setHeader must be
 * called before touches arrive, since onInterceptTouchEvent reads the header bounds on each press.
 * Scrolling also fades in the title's background from the head view's screen position, so
 * setScroll_view_head and setmTitle must be called before the view scrolls.
 */
package com.belrefen.zhibo.roomlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.garbenor.gdwx3.R;

public class PullScrollView extends ScrollView {
	// 达到此距离是触发事件
	private static final int TRIGGER_DISTANCE = 100;
	// 下滑距离与图片放大比例
	private static final float PULL_RATIO = 0.5f;
	// 头部可被拉伸的最大距离
	private int headerMaxOffset;
	// 底部可被拉伸的最大距离
	private int footerOffset;
	// 下拉头
	private View header;
	// 下拉头初始的上端点、下端点
	private int initialTop, initialBottom;

	private int currentTop, currentBottom;
	// 内容布局
	private View content;
	// 记录首次下拉位置
	private float downY;
	// 当前下拉状态
	private State state = State.NORMAL;
	// 用来标记是否正在拉动
	private boolean pulling = false;
	// 是否已消费事件
	private boolean consumed = false;
	// 用于记录正常的布局位置
	private Rect originalRect = new Rect();
	private OnTurnListener onTurnListener;
	private boolean atTop = false;
	private View scroll_view_head;
	private View title;
	private int bgColor;

	public PullScrollView(Context context) {
		super(context);
		init(context, null);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void UpdateTitle_alpha() {
		int[] location_head = new int[2];
		scroll_view_head.getLocationOnScreen(location_head);

		int h_head = location_head[1];

		int[] location_title = new int[2];
		title.getLocationOnScreen(location_title);
		int h_title = location_title[1];

		// Alpha falls as the head sits lower relative to the title: a head at y 200 and a title at
		// y 100 give (1 - 200/4/100) * 255 = 127.5, so alpha 127; results are clamped to 0..255
		// and placed in the top byte.
		float f = (1f - h_head / 4.0f / h_title) * 255f;
		int alpha;
		if (f >= 255f) {
			alpha = 255;
		} else if (f < 0) {
			alpha = 0;
		} else {
			alpha = (int) f;
		}

		int new_bgColor = (alpha << 24) | bgColor;
		title.setBackgroundColor(new_bgColor);
	}

	private void init(Context context, AttributeSet attrs) {
		bgColor = context.getResources().getColor(R.color.title_bg_color);
		// Dropping the alpha byte lets UpdateTitle_alpha OR in its own alpha; until then, as set
		// by setmTitle, the title colour is fully transparent.
		bgColor = bgColor & 0xFFFFFF;

		setOverScrollMode(OVER_SCROLL_NEVER);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.PullScrollView);
			if (a != null) {
				headerMaxOffset = (int) a.getDimension(1, -1f);
				footerOffset = (int) a.getDimension(2, -1f);
				a.recycle();
			}
		}
	}

	private void handleTouch(MotionEvent evt) {
		switch (evt.getAction()) {
		case MotionEvent.ACTION_MOVE:
			doPull(evt);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (hasPulled()) {
				restoreLayout();
			}
			// State returns to NORMAL only when the scroll position is 0, so a release mid-scroll
			// keeps the direction chosen earlier.
			if (getScrollY() == 0) {
				state = State.NORMAL;
			}
			pulling = false;
			consumed = false;
			return;
		case MotionEvent.ACTION_DOWN:
		default:
			return;
		}
	}

	/**
	 * 恢复布局
	 */
	private void restoreLayout() {
		// The header is laid out back at its start while the animation begins at its pulled
		// offset, so it slides back over 200 ms.
		TranslateAnimation header_animation = new TranslateAnimation(0, 0,
				Math.abs(initialTop - currentTop), 0);
		header_animation.setDuration(200);

		header.startAnimation(header_animation);
		header.layout(header.getLeft(), initialTop, header.getRight(),
				initialBottom);

		TranslateAnimation animation = new TranslateAnimation(0, 0,
				content.getTop(), originalRect.top);
		animation.setDuration(200);
		content.startAnimation(animation);
		content.layout(originalRect.left, originalRect.top, originalRect.right,
				originalRect.bottom);
		// Emptying the rect makes the next pull capture the content bounds afresh and makes
		// hasPulled false.
		originalRect.setEmpty();

		// The header moves a quarter of the finger distance, so triggering needs a pull of more
		// than 400 px: a 500 px pull gives currentTop = initialTop + 125.
		if (currentTop > initialTop + TRIGGER_DISTANCE) {
			if (this.onTurnListener != null)
				this.onTurnListener.onTurn();
		}
	}

	/**
	 * If the user drags up, no change will be made.
	 */
	private void doPull(MotionEvent evt) {

		if (getScrollY() == 0) {
			state = State.NORMAL;
			// onScrollChanged sets atTop when scrolling reaches 0; resetting downY here measures
			// the pull from where the content hit the top, not from the original press.
			if (atTop) {
				atTop = false;
				downY = evt.getY();
			}
		}

		float offsetY = evt.getY() - downY;
		if (offsetY < 0 && state == State.NORMAL) {
			// view is dragging up
			state = State.UP;
		} else if (offsetY > 0 && state == State.NORMAL) {
			state = State.DOWN;
		}

		if (state == State.UP) {
			if (!(offsetY < 0)) {
				offsetY = 0;
			}
			// An upward drag clears both flags, which leaves the event to the ScrollView.
			pulling = false;
			consumed = false;
		} else if (state == State.DOWN) {
			// first check if the page still at top
			if (getScrollY() <= offsetY) {
				consumed = true;
				pulling = true;
			}

			if (offsetY < 0) {
				offsetY = 0;
			}
		}

		float realOffsetY = offsetY;

		if (pulling) {
			if (this.originalRect.isEmpty()) {
				originalRect.set(content.getLeft(), content.getTop(),
						content.getRight(), content.getBottom());
			}
			// Example: an offsetY of 200 moves the header by 200 * 0.5 * 0.5 = 50 and the content
			// by 200 * 0.5 = 100.
			float headDis = realOffsetY * PULL_RATIO * PULL_RATIO;
			currentTop = (int) (initialTop + headDis);
			currentBottom = (int) (headDis + initialBottom);

			float contentDis = realOffsetY * PULL_RATIO;
			int limit = currentBottom - footerOffset;
			int contentTop = (int) (originalRect.top + contentDis);
			int contentBottom = (int) (contentDis + originalRect.bottom);

			// Both views move only while the content top stays at or above the header bottom minus
			// footerOffset.
			if (contentTop <= limit) {
				content.layout(originalRect.left, contentTop,
						originalRect.right, contentBottom);

				header.layout(header.getLeft(), currentTop, header.getRight(),
						currentBottom);
			}
		}
	}

	/**
	 * 判断是否已经拉动
	 * 
	 * @return
	 */
	private boolean hasPulled() {
		return !originalRect.isEmpty() && pulling;
	}

	public View getScroll_view_head() {
		return scroll_view_head;
	}

	public View getmTitle() {
		return title;
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			content = this.getChildAt(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each press records the start y and the header's resting bounds, which doPull and
			// restoreLayout use.
			downY = ev.getY();
			initialTop = header.getTop();
			initialBottom = header.getBottom();

			currentTop = initialTop;
			currentBottom = initialBottom;

			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (getScrollY() == 0) {
			atTop = true;
		}
		UpdateTitle_alpha();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (content != null) {
			handleTouch(ev);
		}
		// Returning true while a pull is consumed keeps the gesture here instead of scrolling the
		// view.
		return (consumed || super.onTouchEvent(ev));
	}

	/**
	 * @param header
	 *            the header to set
	 */
	public void setHeader(View header) {
		this.header = header;
	}

	public void setOnTurnListener(OnTurnListener onTurnListener) {
		this.onTurnListener = onTurnListener;
	}

	public void setScroll_view_head(View scroll_view_head) {
		this.scroll_view_head = scroll_view_head;
	}

	public void setmTitle(View title) {
		this.title = title;
		this.title.setBackgroundColor(bgColor);
	}

	/** 下拉状态 */
	private enum State {
		NORMAL, UP, DOWN
	}

	/** 下拉超过触发距离并松开时回调 */
	public interface OnTurnListener {
		void onTurn();
	}

}
