/*
 * Lists the pictures in the device's media store as ImageItem objects, newest modification first.
 * One shared instance, created from the application context, holds a cache of items keyed by file
 * path. Repeated calls therefore return the same ImageItem for the same picture, and its
 * isSelected flag carries over. getInstance and getImagesList are both synchronized, so one caller
 * at a time touches the cache.
 */
package com.belrefen.faq.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机相册中的图片
 */
public final class ImageFetcher {

	private static ImageFetcher instance;

	private ContentResolver cr;

	/** Items already handed out, by path, so a picture keeps its chosen state between pickers. */
	private final Map<String, ImageItem> items = new HashMap<String, ImageItem>();

	private ImageFetcher(Context context) {
		// Only the application context is kept, so the shared instance does not hold on to the
		// screen that first asked for it.
		cr = context.getApplicationContext().getContentResolver();
	}

	public static synchronized ImageFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new ImageFetcher(context);
		}
		return instance;
	}

	/** The pictures on the device, newest first. */
	public synchronized List<ImageItem> getImagesList() {
		List<ImageItem> list = new ArrayList<ImageItem>();
		String[] columns = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA };
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cur == null) {
				return list;
			}
			while (cur.moveToNext()) {
				// Column 1 is DATA and column 0 is _ID, following the order of the columns array.
				String path = cur.getString(1);
				if (path == null) {
					continue;
				}
				// A known path reuses its item with its selection. A new path gets a fresh item
				// whose thumbnail path is the full picture path.
				ImageItem item = items.get(path);
				if (item == null) {
					item = new ImageItem();
					item.imageId = cur.getString(0);
					item.sourcePath = path;
					item.thumbnailPath = path;
					items.put(path, item);
				}
				list.add(item);
			}
		} catch (RuntimeException e) {
			// no permission to read the pictures: an empty list
		} finally {
			// The cursor is closed on every path, including the early return and a caught
			// exception.
			if (cur != null) {
				cur.close();
			}
		}
		return list;
	}
}
