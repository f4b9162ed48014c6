/*
 * Downloads an image with the shared OkHttp client and decodes it into a Bitmap, blocking the
 * calling thread. A failed status or any exception gives null, and the response is closed once it
 * has been read.
 */
package com.altetra.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrefen.util.network.OkClient;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片工具
 */
public final class BitmapUtil {

	/** 同步下载并解码图片，须在子线程调用；失败返回 null */
	public static Bitmap getBitmapByUrl(String url) {
		try {
			Response response = OkClient.getInstance().newCall(new Request.Builder().url(url).build()).execute();
			try {
				return response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
			} finally {
				response.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
