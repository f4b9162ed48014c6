/*
 * Small indicator drawn at the centre of the view: an open or close icon when the node has
 * children, otherwise a filled dot in a fixed colour, both shrinking as level grows. setParams
 * stores the state and requests a redraw and a layout; onDraw reads only hasChild, level and
 * opened.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.tiku.R;
import com.belrefen.tiku.util.pub.Utils;

public final class ExamCallapseView extends View {

	private static final int DEFAULT_POINT = 13;
	private static final int DEFAULT_ICONSIZE = 15;

	private Rect rIcon = new Rect();

	boolean showStart;
	boolean showEnd;
	private int level;
	private boolean hasChild;
	private boolean opened;
	private static final int CLR_BTN_NORMAL = 0xffffb457;

	/**
	 * Static, so each bitmap is decoded once, on the first construction, and shared by every
	 * instance.
	 */
	private static Bitmap iconOpen;
	private static Bitmap iconClose;

	private Paint mp;

	public ExamCallapseView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		if (iconOpen == null)
			iconOpen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_exam_open);
		if (iconClose == null)
			iconClose = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_exam_close);
		// The source rect comes from the open icon's size and is reused when drawing the close
		// icon.
		rIcon.set(0, 0, iconOpen.getWidth(), iconOpen.getHeight());

		showStart = showEnd = false;
		level = 0;
		hasChild = false;
		opened = false;
		mp = new Paint();
		mp.setColor(CLR_BTN_NORMAL);
		mp.setAntiAlias(true);
		mp.setDither(true);
		mp.setFilterBitmap(true);

		rView = new RectF();
	}

	public final void setParams(boolean hasChild, int level, boolean isStart, boolean isEnd, boolean isOpen) {
		this.hasChild = hasChild;
		this.level = level;
		// Start and end flags are stored negated.
		this.showStart = !isStart;
		this.showEnd = !isEnd;
		this.opened = isOpen;
		postInvalidate();
		requestLayout();
	}

	private RectF rView;

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int w = getWidth();
		int h = getHeight();

		if (hasChild) {
			// Side is 15 dp minus 2 dp per level, then centred: (w - d) >> 1 is half the free
			// space, e.g. w 100 and d 30 give left 35 and right 65.
			int d = Utils.dp2px(getContext(), DEFAULT_ICONSIZE - level - level);
			rView.left = w - d >> 1;
			rView.top = h - d >> 1;
			rView.right = rView.left + d;
			rView.bottom = rView.top + d;

			// An opened node shows the close icon, a closed one the open icon.
			if (opened)
				canvas.drawBitmap(iconClose, rIcon, rView, mp);
			else
				canvas.drawBitmap(iconOpen, rIcon, rView, mp);
		} else {
			// The dot follows the same centring with a 13 dp base, also shrinking 2 dp per level.
			int d = Utils.dp2px(getContext(), DEFAULT_POINT - level - level);
			rView.left = w - d >> 1;
			rView.top = h - d >> 1;
			rView.right = rView.left + d;
			rView.bottom = rView.top + d;
			canvas.drawOval(rView, mp);
		}
	}

}
