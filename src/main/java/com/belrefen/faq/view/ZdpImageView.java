/*
 * Draws a bitmap panned and zoomed according to a ZoomState, and redraws whenever that state
 * notifies it as a java.util Observer. Touches go to touchListener, which drives zoomer, the
 * ZoomControl that supplies the ZoomState and is handed the AspectQuotient. setImage and onLayout
 * refresh the AspectQuotient from the view and bitmap sizes. onDraw combines it with the state's
 * pan and zoom to pick which part of the bitmap fills which part of the view.
 */
package com.belrefen.faq.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.util.LogUtil;
import com.belrefen.util.ui.base.OptionSelectListener;

import java.util.Observable;
import java.util.Observer;

public class ZdpImageView extends View implements Observer {

	/**
	 * FILTER_BITMAP_FLAG smooths the bitmap when it is scaled.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private Bitmap image;

	/**
	 * Overwritten on every onDraw call rather than allocated each time.
	 */
	private final Rect srcRect = new Rect(), dstRect = new Rect();

	private final AspectQuotient aspectQuotient = new AspectQuotient(this);

	private ZoomState zoomState;

	private ZoomControl zoomer = new ZoomControl(this);

	public ZoomListener touchListener = new ZoomListener(this);

	OptionSelectListener listener;

	/**
	 * Sets up the touch path: touches reach touchListener, which drives zoomer. This view observes
	 * zoomer's ZoomState, and zoomer is given the aspect quotient.
	 */
	public ZdpImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchListener.setZoomControl(zoomer);
		setZoomState(zoomer.getZoomState());
		setOnTouchListener(touchListener);
		zoomer.setAspectQuotient(getAspectQuotient());
	}

	/**
	 * @return the aspect quotient.
	 */
	private AspectQuotient getAspectQuotient() {
		return aspectQuotient;
	}

	/**
	 * set and observe the zoomState.
	 * 
	 * @param state
	 */
	private void setZoomState(ZoomState state) {
		// Detaches from the previous state so that its changes no longer trigger redraws here.
		if (zoomState != null) {
			zoomState.deleteObserver(this);
		}
		zoomState = state;
		zoomState.addObserver(this);
		invalidate();
	}

	/**
	 * zoom the image at the given point
	 * 
	 * @param x
	 * @param y
	 * @param zoom
	 */
	public void zoomAt(float x, float y, float zoom) {
		zoomer.zoom(x, y, zoom);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until setImage supplies a bitmap.
		if (image == null || zoomState == null) {
			return;
		}

		float panX = zoomState.getPanX();
		float panY = zoomState.getPanY();

		float qua = aspectQuotient.get();
		int vWidth = getWidth();
		int vHeight = getHeight();
		int bWidth = image.getWidth();
		int bHeight = image.getHeight();
		LogUtil.log("viewWidth = " + vWidth);
		LogUtil.log("ZoomImageView = " + vHeight);
		LogUtil.log("bitmapWidth = " + bWidth);
		LogUtil.log("bitmapHeight = " + bHeight);
		// zoomX and zoomY are screen pixels per bitmap pixel. The pan values, scaled by the bitmap
		// size, give the bitmap point shown at the view centre.
		float zoomX = vWidth * zoomState.getZoomX(qua) / bWidth;
		float zoomY = vHeight * zoomState.getZoomY(qua) / bHeight;

		// Example: a view 400 wide and a bitmap 800 wide with getZoomX 1 gives zoomX 0.5. With
		// panX 0.5 the source runs from 400 minus 400 to 400 plus 400, i.e. 0 to 800, so the whole
		// bitmap width fills the view.
		srcRect.left = (int) (panX * bWidth - vWidth / (zoomX * 2));
		srcRect.top = (int) (panY * bHeight - vHeight / (zoomY * 2));
		srcRect.right = (int) (srcRect.left + vWidth / zoomX);
		srcRect.bottom = (int) (srcRect.top + vHeight / zoomY);

		dstRect.left = 0;
		dstRect.top = 0;
		dstRect.right = getWidth();
		dstRect.bottom = getHeight();

		// A source edge past the bitmap is clipped, and the destination shrinks by the overflow
		// times the zoom. For example, srcRect.left of -100 at zoomX 0.5 leaves a 50 pixel margin
		// on the left.
		if (srcRect.left < 0) {
			dstRect.left += -srcRect.left * zoomX;
			srcRect.left = 0;
		}
		if (srcRect.right > bWidth) {
			dstRect.right -= (srcRect.right - bWidth) * zoomX;
			srcRect.right = bWidth;
		}
		if (srcRect.top < 0) {
			dstRect.top += -srcRect.top * zoomY;
			srcRect.top = 0;
		}
		if (srcRect.bottom > bHeight) {
			dstRect.bottom -= (srcRect.bottom - bHeight) * zoomY;
			srcRect.bottom = bHeight;
		}

		LogUtil.log("mRectSrc.top" + srcRect.top);
		LogUtil.log("mRectSrc.bottom" + srcRect.bottom);
		LogUtil.log("mRectSrc.left" + srcRect.left);
		LogUtil.log("mRectSrc.right" + srcRect.right);
		LogUtil.log("mRectDst.top" + dstRect.top);
		LogUtil.log("mRectDst.bottom" + dstRect.bottom);
		LogUtil.log("mRectDst.left" + dstRect.left);
		LogUtil.log("mRectDst.right" + dstRect.right);
		canvas.drawBitmap(image, srcRect, dstRect, paint);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View#onLayout(boolean,
	 * int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Recomputes the quotient with the laid-out size, because setImage called before layout
		// sees a width and height of 0.
		if (image != null) {
			aspectQuotient.update(right - left, bottom - top, image.getWidth(),
					image.getHeight());
			aspectQuotient.notifyObservers();
		}
	}

	/**
	 * set the bitmap.
	 * 
	 * @param image
	 */
	public void setImage(Bitmap image) {
		this.image = image;
		// image must not be null, since its size is read here.
		aspectQuotient.update(getWidth(), getHeight(), image.getWidth(),
				image.getHeight());
		aspectQuotient.notifyObservers();
		invalidate();
	}

	/**
	 * set the click event listener
	 * 
	 * @param listener
	 */
	public void setListener(OptionSelectListener listener) {
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.util.Observer#update(java.util.Observable
	 * , java.lang.Object)
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Called by the observed ZoomState. It only schedules a redraw, and onDraw then reads the
		// current pan and zoom.
		invalidate();
	}

}
