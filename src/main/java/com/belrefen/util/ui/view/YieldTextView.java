/*
 * Draws the text normally, then draws a 3-pixel red line across the vertical middle of the whole
 * view on top of it, giving a strike-through look.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public final class YieldTextView extends TextView {
	
	private Paint paint=new Paint();
	
	public YieldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3);
	}

	@Override
	public final void onDraw(Canvas canvas){
		super.onDraw(canvas);

		canvas.drawLine(0, getHeight()/2, getWidth(), getHeight()/2, paint);
	}

}
