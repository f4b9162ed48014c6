/*
 * Loads an image off the UI thread and hands it back through a callback. setImageLoader is the
 * entry point: when a list is not scrolling and the URL ends in png or jpg, it calls loadDrawable,
 * whose worker thread decodes the bitmap through BitMapUtil and posts the result to a Handler, and
 * the callback then sets it on the ImageView.
 */
package com.garbenor.imgcache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.garbenor.gdwx3.R;
import com.belrefen.util.MyLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 异步加载显示图片
 */
public class AsyncImageLoader {

	private HashMap<String, WeakReference<Drawable>> imageCache = new HashMap<String, WeakReference<Drawable>>();

	public Drawable loadDrawable(final String imageUrl, final ImageView img,
			final ImageCallback imageCallback) {

		// Built with no Looper argument, so it binds to the calling thread's Looper; loadDrawable
		// must be called from a thread that has one, and the callback runs there.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, img, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Bitmap btp = BitMapUtil.getBitmap(imageUrl, 200, 100);
				Message message;
				if (btp != null) {
					Drawable drawable = new BitmapDrawable(btp);
					message = handler.obtainMessage(0, drawable);
				} else {
					message = handler.obtainMessage(0, null);
				}
				handler.sendMessage(message);
			}
		}.start();
		// The drawable reaches the caller only through imageCallback; this return value is null.
		return null;
	}

	public static void setImageLoader(String imgUrl, ImageView imgView,
			boolean isScrolling) {

		// While scrolling, nothing is loaded and the view is left unchanged.
		if(!isScrolling) {
			MyLog.e("滚动停止");
			if(imgUrl != null && (imgUrl.endsWith("png") || imgUrl.endsWith("jpg"))) {
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
				asyncImageLoader.loadDrawable(imgUrl, imgView,
						new ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									ImageView img, String imageUrl) {
								if (imageDrawable != null)
									img.setImageDrawable(imageDrawable);
							}
						});
			} else {
				imgView.setBackgroundResource(R.drawable.default_img);
			}
		}
		
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView,
				String imageUrl);
	}
}
