package com.garbenor.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrefen.tiku.util.pub.Md5Encrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads pictures from the network and keeps them in the app's cache directory, named by the MD5
 * of their address. Blocks, so it is called off the main thread.
 */
public class GetImageUtils {

	private final File cacheDir;

	public GetImageUtils(Context c) {
		cacheDir = new File(c.getCacheDir(), "imgcache");
		cacheDir.mkdirs();
	}

	/** The picture at url, from the cache when it is there; null when it can't be had. */
	public Bitmap downImage(String url) {
		return getBitmap(url, true);
	}

	/**
	 * The picture at url. With useCache a cached copy is used when there is one; otherwise it is
	 * loaded again and the cache refreshed. Null when it can't be loaded or decoded.
	 */
	public Bitmap getBitmap(String url, boolean useCache) {
		File file = new File(cacheDir, Md5Encrypt.getMD5Str(url));
		if (useCache && file.exists()) {
			Bitmap cached = BitmapFactory.decodeFile(file.getPath());
			if (cached != null) {
				return cached;
			}
		}
		byte[] data = BitMapUtil.download(url);
		if (data == null) {
			return null;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
