/*
 * Draws a slide bitmap scaled to fit the view and centred on a dark background, or plain white
 * when there is none. Board strokes and a red pointer dot are drawn over it, all positioned
 * relative to the same destination rectangle rDst. The waitDraw and toRedraw flags merge pointer
 * and board updates so that a board update arriving during a pending draw triggers only one extra
 * redraw.
 */
package com.belrefen.zhibo.bbb.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.zhibo.bbb.model.BoardPath;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * ppt view
 * 
 */
public final class PPTView extends View {
	// ppt img
	private Bitmap imgPPT;
	/**
	 * Reused for each measure pass; its x is the width given to LayoutBuilder.getVideoAreaHeight.
	 */
	private Point measuredSize;
	private ArrayList<BoardPath> boardLines;
	/**
	 * rSrc is the bitmap's full bounds, or the view size when no bitmap loaded; rDst is where the
	 * slide lands on screen.
	 */
	private Rect rSrc, rDst;
	private Paint paint; // 定义画笔
	private float mouseX, mouseY;
	// full screen
	private boolean isFullscreen, waitDraw, toRedraw;

	public PPTView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		rSrc = new Rect();
		rDst = new Rect();
		measuredSize = new Point();
		paint = new Paint();
		paint.setFilterBitmap(true); // 过滤一些
		paint.setAntiAlias(true); // 设置画笔的锯齿效果。true是去除，大家一看效果就明白了
		paint.setDither(true); // 设置是否使用图像抖动处理，会使绘制出来的图片颜色更加平滑和饱满，图像更加清晰
		paint.setColor(Color.RED);
		isFullscreen = false;
		waitDraw = false;
		toRedraw = false;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		final int w = getWidth();
		final int h = getHeight();
		if (imgPPT == null || imgPPT.isRecycled()) {
			rDst.setEmpty();
			rDst.right = w;
			rDst.bottom = h;
			canvas.drawColor(Color.WHITE);
		} else {
			canvas.drawColor(0xFF333333);
			// Scaling by the smaller ratio keeps the aspect ratio: a 800x600 image in a 1000x500
			// view gives 1.25 and 0.83, so it is drawn 666x500 with left (1000-666)>>1 = 167.
			float dst = (float) w / (float) (rSrc.width());
			float dst1 = (float) h / (float) (rSrc.height());
			int xx, yy;
			if (dst < dst1) {
				xx = w;
				yy = (int) (rSrc.height() * dst);
			} else {
				yy = h;
				xx = (int) (rSrc.width() * dst1);
			}
			rDst.left = (w - xx) >> 1;
			rDst.top = (h - yy) >> 1;
			rDst.right = rDst.left + xx;
			rDst.bottom = rDst.top + yy;

			canvas.drawBitmap(imgPPT, rSrc, rDst, paint);
		}

		if (boardLines != null) {
			BoardPath path;
			List<BoardPath> tmpPath = boardLines;
			for (int j = 0; j < tmpPath.size(); j++) {
				path = tmpPath.get(j);
				path.paint(canvas, rDst);
			}
		}
		// Pointer coordinates are fractions of the slide area; the dot is hidden unless both are
		// above zero.
		if (mouseX > 0 && mouseY > 0) {
			float w3 = rDst.width(), h3 = rDst.height();
			int dst2x = rDst.left + (int) (mouseX * w3);
			int dst2y = rDst.top + (int) (mouseY * h3);
			canvas.drawCircle(dst2x, dst2y, 8, paint);
		}
		// Cleared here so the next update may request a new draw; a board update queued meanwhile
		// redraws once more.
		waitDraw = false;
		if (toRedraw) {
			toRedraw = false;
			refreshSelf();
		}

	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isFullscreen) {
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		} else {
			// The low 16 bits of the width spec are used as the width.
			measuredSize.x = widthMeasureSpec & 0xFFFF;
			measuredSize.y = 0;
			measuredSize.y = LayoutBuilder.getVideoAreaHeight(measuredSize);
			setMeasuredDimension(measuredSize.x, measuredSize.y);
			if (measuredSize.y > 0) {
				// Forces a draw once the layout has a real height.
				postInvalidate();
			}
		}
	}

	public final void updatePPT(String filepath) {
		Bitmap img = null;
		if (filepath != null) {
			try {
				File f = new File(filepath);
				if (f.exists()) {
					FileInputStream fis = new FileInputStream(f);
					img = BitmapFactory.decodeStream(fis);
					fis.close();
				}
			} catch (Exception e) {
				if (AppConfig.IS_DEBUGMODE) {
					e.printStackTrace();
				}
			}
		}
		imgPPT = img;
		// With no image, the source area becomes the view size so scaling still has non-zero
		// bounds.
		rSrc.setEmpty();

		if (img != null) {
			rSrc.left = 0;
			rSrc.top = 0;
			rSrc.right = img.getWidth();
			rSrc.bottom = img.getHeight();
		} else {
			rSrc.right = getWidth();
			rSrc.bottom = getHeight();
		}
		postInvalidate();

	}

	public final void updateMouse(float _x, float _y) {
		mouseX = _x;
		mouseY = _y;
		// While a draw is pending the new position is simply picked up by it.
		if (!waitDraw) {
			refreshSelf();
		}
	}

	public final void setFullscreen(boolean isfull) {
		isFullscreen = isfull;
	}

	public final void updateBoard(ArrayList<BoardPath> lines, boolean refresh) {
		boardLines = lines;
		if (refresh) {
			if (!waitDraw) {
				refreshSelf();
			} else {
				// Deferred to the end of onDraw instead of dropped.
				toRedraw = true;
			}
		}
	}

	private final void refreshSelf() {
		waitDraw = true;
		postInvalidate();
	}

}
