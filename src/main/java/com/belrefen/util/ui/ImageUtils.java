package com.belrefen.util.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Reduces pictures from files before they are shown or uploaded.
 */
public final class ImageUtils {

	/** Size getSmallBitmap(String) reduces to. */
	private static final int SMALL_WIDTH = 480, SMALL_HEIGHT = 800;
	private static final int JPEG_QUALITY = 80;

	private ImageUtils() {
	}

	/**
	 * The power of two to shrink by so the picture in options.outWidth x outHeight has no more
	 * than maxNumOfPixels pixels; 1 when the size is not known.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int maxNumOfPixels) {
		long pixels = (long) options.outWidth * options.outHeight;
		int sample = 1;
		while (maxNumOfPixels > 0 && pixels / ((long) sample * sample) > maxNumOfPixels) {
			sample <<= 1;
		}
		return sample;
	}

	/** The picture in the file, reduced to about 480 x 800; null when it can't be read. */
	public static Bitmap getSmallBitmap(String filePath) {
		return decode(filePath, SMALL_WIDTH * SMALL_HEIGHT);
	}

	/**
	 * The picture in the file, reduced to about width x height pixels, as JPEG; null when it can't
	 * be read.
	 */
	public static byte[] getSmallBitmap(String filePath, int width, int height) {
		Bitmap bm = decode(filePath, width * height);
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		bm.recycle();
		return out.toByteArray();
	}

	private static Bitmap decode(String filePath, int maxNumOfPixels) {
		if (filePath == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = calculateInSampleSize(options, maxNumOfPixels);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
