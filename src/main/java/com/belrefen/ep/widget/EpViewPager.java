/*
 * A ViewPager that pages normally when canScroll is true. Otherwise it consumes its own touches
 * and turns horizontal drags longer than 150 px into VIEWPAGE_LEFT or VIEWPAGE_RIGHT updates for
 * an IUIEventExamListener, at most one per second. Unlike EpSonViewPager, it does not stop its
 * parent from intercepting.
 */
package com.belrefen.ep.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belrefen.util.MyLog;
import com.belrefen.util.ui.adapter.IUIEventExamListener;

/**
 * 功能：自定义viewPage
 * <p>
 * 描述：用来处理左右滑动时间
 */
public class EpViewPager extends ViewPager implements Runnable{

	public final static short VIEWPAGE_LEFT = 0x446;
	public final static short VIEWPAGE_RIGHT = 0x445;
	/**
	 * Same values as the constants of the same names in EpSonViewPager.
	 */
	public final static short VIEWPAGE_SON_LEFT = 0x448;
	public final static short VIEWPAGE_SON_RIGHT = 0x447;
	private float startX;
	private float endX;

	private boolean canSend = true;
	private IUIEventExamListener listener;

	public EpViewPager(Context context) {
		super(context);
	}

	public EpViewPager(Context context, AttributeSet attrs) {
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

	/**
	 * Starts false, so paging is off until canScroll(true) is called.
	 */
	private boolean canScroll = false;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean onInterceptTouchEvent = false;
		if (canScroll) {
			try {
				onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}else {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = ev.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					endX = ev.getX();
					float temp = startX - endX;
					// A drag from x 500 to 320 gives 180 > 150, a move to the left, which sends
					// VIEWPAGE_RIGHT; a 120 px drag would send nothing.
					if (temp > 0 && temp > 150) {
						MyLog.e("temp ---- false ---- > : " + temp);
						sendMsg(false);
					} else if (temp < 0 && temp < -150) {
						MyLog.e("temp ---- true ---- > : " + temp);
						sendMsg(true);
					}
					break;
			}
		}

		return onInterceptTouchEvent;
	}

	private void sendMsg(boolean left) {
		if (canSend) {
			if (left) {
				if (listener != null){
					listener.update(VIEWPAGE_LEFT);
				}
			}else {
				if (listener != null){
					listener.update(VIEWPAGE_RIGHT);
				}
			}
			canSend = false;
			postDelayed(this,1000L);
		}
		// Logs on every call, including calls dropped while the flag is off.
		MyLog.e("sendMsg");
	}

	@Override
	public void run() {
		canSend = true;
	}
}
