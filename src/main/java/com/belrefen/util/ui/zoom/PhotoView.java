package com.belrefen.util.ui.zoom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.belrefen.util.ui.adapter.IUIEventListener;

/**
 * ImageView that zooms its picture (see PhotoViewAttacher). A tap on the picture goes to the
 * OnPhotoTapListener and, as UIEVENT_PHOTO_TAP, to the IUIEventListener.
 */
public class PhotoView extends ImageView implements PhotoViewAttacher.OnPhotoTapListener {

	/** Sent to the IUIEventListener on a tap; the viewers show or hide their title bar on it. */
	public static final short UIEVENT_PHOTO_TAP = 72;

	private final PhotoViewAttacher mAttacher;
	private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;
	private IUIEventListener mUIEventListener;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttacher = new PhotoViewAttacher(this);
		mAttacher.setOnPhotoTapListener(this);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setIUIEventListener(IUIEventListener listener) {
		mUIEventListener = listener;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		if (mPhotoTapListener != null) {
			mPhotoTapListener.onPhotoTap(view, x, y);
		}
		if (mUIEventListener != null) {
			mUIEventListener.update(UIEVENT_PHOTO_TAP);
		}
	}

	/** The picture is always fitted to the centre and zoomed by the attacher, whatever is asked. */
	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// the attacher is not there yet while the super constructor sets android:src
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}
}
