/*
 * A ViewPager whose paging can be turned off. In that case it swallows its own touches and turns
 * long horizontal drags into throttled left or right events for an IUIEventExamListener. With
 * paging on it acts as a plain ViewPager. In both modes it asks its parent not to intercept any
 * touch it receives.
 */
package com.belrefen.ep.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belrefen.util.ui.adapter.IUIEventExamListener;

/**
 * 功能：自定义viewPage
 * <p>
 * 描述：用来处理左右滑动时间
 */
public class EpSonViewPager extends ViewPager implements Runnable {

	public final static short VIEWPAGE_SON_LEFT = 0x448;
	public final static short VIEWPAGE_SON_RIGHT = 0x447;
	private float startX;
	private float endX;

	private boolean canSend = true;
	private IUIEventExamListener listener;

	public EpSonViewPager(Context context) {
		super(context);
	}

	public EpSonViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * 设置不可滑动标记
	 * @param can 是否可滑动 true 滑动
	 */
	public void canScroll(boolean can){
		canScroll = can;
	}


	/**
	 * 设置滑动监听
	 * @param listener IUIEventExamListener tk插件事件监听
	 */
	public void setIUIEventListener(IUIEventExamListener listener){
		this.listener = listener;
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canScroll) {
			return super.onTouchEvent(ev);
		}
		return true;
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);  //不允许父类处理
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Starts false, so paging is off until canScroll(true) is called.
	 */
	private boolean canScroll = false;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean onInterceptTouchEvent = false;
		if (canScroll) {
			onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
		}else {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = ev.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					endX = ev.getX();
					float temp = startX - endX;
					// Down at x 400 and a move to 280 gives 120 > 100, a drag to the left, which
					// sends VIEWPAGE_SON_RIGHT; a drag right past 100 px sends VIEWPAGE_SON_LEFT.
					if (temp > 0 && temp > 100) {
						sendMsg(false);
					} else if (temp < 0 && temp < -100) {
						sendMsg(true);
					}
					break;
			}
		}

		// False in gesture mode, so the child views still receive the touch.
		return onInterceptTouchEvent;
	}

	private void sendMsg(boolean left) {
		if (canSend) {
			if (left) {
				if (listener != null){
					listener.update(VIEWPAGE_SON_LEFT);
				}
			}else {
				if (listener != null){
					listener.update(VIEWPAGE_SON_RIGHT);
				}
			}
			// Blocks further events for one second, until run() resets the flag on the view's
			// message queue.
			canSend = false;
			postDelayed(this,1000L);
		}
	}

	@Override
	public void run() {
		canSend = true;
	}
}
