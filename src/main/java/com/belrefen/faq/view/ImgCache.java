/*
 * Loads local image files into ImageViews as thumbnails no larger than 256×256. It checks a shared
 * memory cache first; on a miss it decodes the file at a reduced size on a new thread, caches the
 * result and posts it back through a Handler. Each ImageView's tag holds the path it should show,
 * so a result arriving late is dropped if the view has been reused for another path. Because the
 * Handler is made in the constructor, the first getInstance call decides which thread runs the
 * posted updates.
 */
package com.belrefen.faq.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.belrefen.constant.AppConfig;
import com.belrefen.utils.imgcache.ImageMemoryCache;
import com.garbenor.gdwx3.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImgCache {

	// 获取单例实例
	private static ImgCache instance;

	private static final int THUMB_WIDTH = 256;
	private static final int THUMB_HEIGHT = 256;

	public Handler handler;
	public final String TAG = getClass().getSimpleName();
	Context context;

	/**
	 * The first call builds the shared instance; later calls return it and ignore their context.
	 */
	public static ImgCache getInstance(Context context) {
		if (instance == null)
			synchronized (ImgCache.class) {
				instance = new ImgCache(context);
			}
		return instance;
	}

	public ImgCache(Context context) {
		// A no-argument Handler uses the looper of the calling thread, so callbacks run on the
		// thread that built this object.
		handler = new Handler();
		if (context.getApplicationContext() != null)
			this.context = context.getApplicationContext();
		else
			this.context = context;
	}

	public void displayBmp(final ImageView iv, final String sourcePath) {
		if (TextUtils.isEmpty(sourcePath)) {
			return;
		}
		// Does nothing when the view is already tagged with this path, so a view that is shown
		// again does not load the image twice.
		if (iv.getTag() == null || !iv.getTag().equals(sourcePath)) {
			showDefault(iv);
			if (TextUtils.isEmpty(sourcePath))
				return;

			final String path = sourcePath;
			iv.setTag(path);
			Bitmap bitmap = ImageMemoryCache.getImageCache(context)
					.getBitmapFromCache(path);
			if (bitmap != null) {
				refreshView(iv, bitmap, path);
			} else {
				// Clears the old bitmap so a reused view does not show the previous image while
				// this one loads.
				iv.setImageBitmap(null);
				new Thread() {
					Bitmap bitmap;

					@Override
					public void run() {
						try {
							bitmap = compressImg(path);if(bitmap != null){
								ImageMemoryCache.getImageCache(context)	.addBitmapToCache(path, bitmap);
								if(AppConfig.IS_DEBUGMODE)System.err.println("kuang--"+bitmap.getWidth()+"----gao----"+bitmap.getHeight());}
						} catch (Exception e) {
							if(AppConfig.IS_DEBUGMODE)e.printStackTrace();
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Applies the result only if the view still wants this path.
								if (path.equals(iv.getTag()))
									refreshView(iv, bitmap, path);
							}
						});
					}
				}.start();
			}
		}
	}
	/** 压缩图像资源 */
	public Bitmap compressImg(String path) throws IOException {
		// Reads the file twice: first only the bounds, then the pixels.
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, opt);
		in.close();
		int i = 0;
		// Finds the smallest power-of-two shift that brings both sides to at most 256. For
		// 1000×800, i=2 (250×200), so inSampleSize is 4.
		while ((opt.outWidth >> i) > THUMB_WIDTH
				|| (opt.outHeight >> i) > THUMB_HEIGHT) {
			i++;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		opt.inSampleSize = (int) Math.pow(2.0D, i);
		opt.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
		in.close();
		return bitmap;
	}

	/**
	 * Ignores null arguments and tags the view with the path again.
	 */
	final void refreshView(ImageView imageView, Bitmap bitmap, String path) {
		if (imageView != null && bitmap != null && path != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setTag(path);
		}
	}

	private void showDefault(ImageView iv) {
	    iv.setBackgroundResource(R.drawable.gen_img_default_ke);
	}

}
