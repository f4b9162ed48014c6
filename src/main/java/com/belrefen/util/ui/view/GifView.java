package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays the GIF given as android:src in the layout, looping, between play() and pause().
 */
public class GifView extends View {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	/** Frame time used when the GIF gives none. */
	private static final int DEFAULT_DURATION = 1000;

	private Movie mMovie;
	private boolean mPlaying;
	/** Time within the GIF shown now. */
	private int mMovieTime;
	/** Clock time at which the GIF was at time 0, while playing. */
	private long mStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int res = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
		if (res != 0) {
			InputStream in = getResources().openRawResource(res);
			try {
				mMovie = Movie.decodeStream(in);
			} finally {
				try {
					in.close();
				} catch (IOException ignored) {
					// nothing more to release
				}
			}
		}
	}

	public void play() {
		if (!mPlaying) {
			mPlaying = true;
			mStart = SystemClock.uptimeMillis() - mMovieTime;
			invalidate();
		}
	}

	public void pause() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
					resolveSize(mMovie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		if (mPlaying) {
			int duration = mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_DURATION;
			mMovieTime = (int) ((SystemClock.uptimeMillis() - mStart) % duration);
		}
		mMovie.setTime(mMovieTime);
		// centred in the view
		mMovie.draw(canvas, (getWidth() - mMovie.width()) / 2f, (getHeight() - mMovie.height()) / 2f);
		if (mPlaying) {
			postInvalidateOnAnimation();
		}
	}
}
