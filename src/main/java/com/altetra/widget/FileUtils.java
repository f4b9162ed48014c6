/*
 * Writes a bitmap as a full-quality PNG into the app's cache folder and returns the file's path.
 */
package com.altetra.widget;

import android.graphics.Bitmap;

import com.garbenor.gdwx3.GdwxApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具
 */
public final class FileUtils {

	/** 把图片存成 PNG（应用外部缓存目录，没有时用内部缓存目录），返回路径；失败返回 null */
	public static String savaBitmap(Bitmap bitmap) {
		File dir = GdwxApplication.getInstance().getExternalCacheDir();
		if (dir == null) {
			dir = GdwxApplication.getInstance().getCacheDir();
		}
		// The millisecond timestamp in the name gives each save its own file; these files are not
		// deleted here.
		File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
}
