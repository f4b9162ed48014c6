package com.garbenor.imgcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrefen.util.network.OkClient;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads pictures from the network. Blocks, so it is called off the main thread.
 */
public class BitMapUtil {

	/** The bytes at url, or null when the request fails. */
	static byte[] download(String url) {
		try {
			Response response = OkClient.getInstance().newCall(new Request.Builder().url(url).build()).execute();
			try {
				return response.isSuccessful() ? response.body().bytes() : null;
			} finally {
				response.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The picture at url, scaled down by a power of two until it is no bigger than about width x
	 * height; null when it can't be loaded or decoded.
	 */
	public static Bitmap getBitmap(String url, int width, int height) {
		byte[] data = download(url);
		if (data == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}
}
