/*
 * Draws one marker bitmap along the top of a row of equal-width tabs, at the focused tab's slot.
 * init sets the tab count and the image resource, and drawing does nothing until both are set.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public final class TabsignView extends View {

	private Bitmap imgSign;
	/**总标签数量*/
	private int countTab;
	/** 获得焦点的标签索引 */
	private int focusIdx;
	/**图片id*/
	private int rid;
	
	public TabsignView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(rid==0||countTab<=0)return;
		// The bitmap is decoded on the first draw after init; init clears it so a new resource
		// gets loaded.
		if(imgSign==null){imgSign=BitmapFactory.decodeResource(getResources(), rid);}
		int width=getWidth()/countTab;
		// The bitmap's left edge sits at the middle of the focused slot, e.g. width 300 with 3
		// tabs and focus 1 gives 150.
		int ox=width*focusIdx+width/2;
		canvas.drawBitmap(imgSign, ox, 0, null);
	}

	/**读取资源*/
	public final void init(int count,int rid){
		imgSign=null;
		countTab=count;
		this.rid=rid;
		focusIdx=0;
	}
	
	/**设定当前获得焦点的标签索引*/
	public final void setFocus(int index){
		this.focusIdx=index;
		postInvalidate();
	}
}
