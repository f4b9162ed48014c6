/*
 * Turns the raw touches on a view into a single result: a tap, a release after movement, or a
 * swipe in one of four directions with its step distance. Tracking only runs when performClick
 * returns false. Every event is consumed. Moves within a density-scaled gap are ignored. The first
 * larger move fixes the axis, and later moves set the direction.
 */
package com.belrefen.util.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * 手势检测.
 */
public final class GestureTouchAdapter implements View.OnTouchListener{
	
	/**
	 * 无动作
	 */
	public static final int ACT_NULL = 0;
	/**
	 * 轻触
	 */
	public static final int ACT_TAP = 1;
	/**
	 * z轻微移动后放开
	 */
	public static final int ACT_RELEASE = 2;
	/**
	 * 上移
	 */
	public static final int ACT_MOVE_UP = 11;
	/**
	 * 下移
	 */
	public static final int ACT_MOVE_DN = 12; 
	/**
	 * 左移
	 */
	public static final int ACT_MOVE_LT = 13; 
	/**
	 * 右移
	 */
	public static final int ACT_MOVE_RT = 14; 
	/**
	 * 放开后 最终的动作
	 */
	public int action;
	/**
	 *  滑动距离
	 */
	public int distance;
	private float dip;
	/**
	 * 间隔判定为轻微移动
	 */
	private int gap;
	
	/**
	 * moveWay is 0 before the axis is chosen, 2 for vertical and 1 for horizontal.
	 */
	private int pressX,pressY,lastX,lastY,moveWay;
	
	public GestureTouchAdapter(View v){
		dip = v.getContext().getResources().getDisplayMetrics().density;
		// Four dp in pixels. For example, density 2.0 gives a gap of 8.
		gap = (int) (4f*dip);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent me) {
		if(!v.performClick()){
			switch(me.getAction()){
			case MotionEvent.ACTION_DOWN:
				pressX = (int) me.getX();
				pressY = (int) me.getY();
				action = ACT_NULL;
				moveWay = 0;
				distance = 0;
				break;
			// Compares the press point with the last recorded point, not the up point. A
			// displacement beyond the gap leaves ACT_NULL, and any direction already set becomes
			// ACT_RELEASE.
			case MotionEvent.ACTION_UP:	
				if(action == ACT_NULL) {
					if(Math.abs(lastX-pressX)>gap
							||Math.abs(lastY-pressY)>gap)
						break;
					action = ACT_TAP;
					break;
				}
				action = ACT_RELEASE;
				break;
			case MotionEvent.ACTION_MOVE:
				int curX = (int) me.getX();
				int curY = (int) me.getY();
				int x = Math.abs(lastX-curX);
				int y = Math.abs(lastY-curY);
				
				// 轻微移动时不更新最后位置
				if(x<=gap&&y<=gap) return true;
				// Example with gap 8: down at (100,100), then a move to (100,120) only picks the
				// vertical axis. A move to (100,140) then sets ACT_MOVE_DN with distance 20.
				if(moveWay==0)
					moveWay = (y>=x)?2:1;
				else if(moveWay==2){
					if(curY<lastY){
						distance = lastY-curY;
						action = ACT_MOVE_UP;
					}else{
						distance = curY-lastY;
						action = ACT_MOVE_DN;
					}
				}else{
					if(curX<lastX){
						distance = lastX-curX;
						action = ACT_MOVE_LT;
					}else{
						distance = curX-lastX;
						action = ACT_MOVE_RT;
					}
				}
				break;
			}
			// The last point is refreshed for each tracked event other than a sub-gap move, so
			// DOWN also sets it to the press point.
			lastX = (int) me.getX();
			lastY = (int) me.getY();
			
		}
		return true;
	}

}
