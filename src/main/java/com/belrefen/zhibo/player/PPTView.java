/*
 * Shows one slide image decoded from a local file, scaled to fit the view without distortion and
 * centred on a dark grey background, with a red dot marking a cursor given as fractions of the
 * drawn image. loadImage replaces the bitmap and its source rectangle, and onDraw rebuilds
 * targetRect from them on every pass, so the cursor dot always follows the current image
 * placement. setPercent and onDraw share the dirty flag to merge bursts of cursor updates into one
 * repaint. Without a usable bitmap the view is filled white and the dot is placed against the
 * whole view.
 */
package com.belrefen.zhibo.player;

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

import com.belrefen.util.view.ViewSizeCalc;

import java.io.File;
import java.io.FileInputStream;

public final class PPTView extends View {
	private Bitmap bitmap;
	private Rect sourceRect, targetRect;
	private Paint paint;
	// hold the point size of this view
	private Point measuredSize;
	/**
	 * Cursor position as fractions of the drawn image width and height; both must be above zero
	 * for the dot to be drawn.
	 */
	private float percentX, percentY;
	private boolean fullscreen, dirty;

	public PPTView(Context context, AttributeSet attrs) {
		super(context, attrs);
		measuredSize = new Point();
		sourceRect = new Rect();
		targetRect = new Rect();
		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.RED);
		fullscreen = false;
		dirty = false;
	}

	/**
	 * Stores the cursor as fractions of the drawn image; only the first call posts a redraw until
	 * onDraw runs and clears dirty, so a burst of updates causes one repaint.
	 */
	public final void setPercent(float x, float y) {
		percentX = x;
		percentY = y;
		if (!dirty) {
			dirty = true;
			postInvalidate();
		}
	}

	/**
	 * load image from a local file
	 * 
	 * @param filePath
	 */
	public final void loadImage(String filePath) {
		// Any failure while opening or decoding is swallowed, leaving temp null so the view falls
		// back to the white empty state.
		Bitmap temp = null;
		try {
			if (filePath != null) {
				File file = new File(filePath);
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					temp = BitmapFactory.decodeStream(fis);
					fis.close();
				}
			}
		} catch (Exception e) {
		}
		bitmap = temp;
		sourceRect.setEmpty();
		if (bitmap != null) {
			sourceRect.left = 0;
			sourceRect.top = 0;
			sourceRect.right = bitmap.getWidth();
			sourceRect.bottom = bitmap.getHeight();
		} else {
			// With no image the source rectangle is set to the current view size; onDraw does not
			// read it in that case.
			sourceRect.right = getWidth();
			sourceRect.bottom = getHeight();
		}
		postInvalidate();
	}

	/**
	 * refresh
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		int viewWidth = getWidth();
		int viewHeight = getHeight();

		if (bitmap == null || bitmap.isRecycled()) {
			targetRect.setEmpty();
			targetRect.right = viewWidth;
			targetRect.bottom = viewHeight;
			canvas.drawColor(Color.WHITE);
		} else {
			canvas.drawColor(0xFF333333);
			// Picks the smaller scale factor so the whole image fits. Example: a 1080x800 view and
			// a 1024x768 image give dw 1.0547 and dh 1.0417, so height fills 800, width becomes
			// (int)(1.0417*1024) = 1066, and left is (1080-1066)>>1 = 7.
			float dw = viewWidth / (float) sourceRect.width();
			float dh = viewHeight / (float) sourceRect.height();
			int targetWidth, targetHeight;
			if (dw < dh) {
				targetWidth = viewWidth;
				targetHeight = (int) (dw * sourceRect.height());
			} else {
				targetWidth = (int) (dh * sourceRect.width());
				targetHeight = viewHeight;
			}
			targetRect.left = (viewWidth - targetWidth) >> 1;
			targetRect.top = (viewHeight - targetHeight) >> 1;
			targetRect.right = targetRect.left + targetWidth;
			targetRect.bottom = targetRect.top + targetHeight;
			canvas.drawBitmap(bitmap, sourceRect, targetRect, paint);
		}

		// Cleared before the cursor check, so the next setPercent posts a redraw even when no dot
		// is drawn.
		dirty = false;
		// A zero or negative fraction on either axis hides the dot.
		if (!(percentX > 0 && percentY > 0))
			return;

		canvas.drawCircle(targetRect.left
				+ (int) (percentX * targetRect.width()), targetRect.top
				+ (int) (percentY * targetRect.height()), 8, paint);
		dirty = false;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fullscreen) {
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Takes the low 16 bits of the width spec as the width; height is left to ViewSizeCalc
		// from that width.
		measuredSize.x = 0xffff & widthMeasureSpec;
		measuredSize.y = 0;
		measuredSize.y = ViewSizeCalc.calcHeight(measuredSize);
		setMeasuredDimension(measuredSize.x, measuredSize.y);
		// Redraws only when the computed height is positive.
		if (measuredSize.y > 0) {
			postInvalidate();
		}
	}

	public final void setFullscreen(boolean full) {
		fullscreen = full;
	}
}
