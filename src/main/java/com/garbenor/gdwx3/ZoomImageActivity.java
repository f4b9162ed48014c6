/*
 * Shows the image from the "url" extra full screen in a zoomable PhotoView on black. start builds
 * the intent, and a tap, reported through update, closes the activity.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.zoom.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 试题中的图片，全屏查看并可缩放，点击图片关闭
 */
public class ZoomImageActivity extends Activity implements IUIEventListener {

	private static final String EXTRA_URL = "url";

	/**
	 * Putting the URL under EXTRA_URL here keeps it on the same key that onCreate reads.
	 */
	public static void start(Context context, String url) {
		Intent intent = new Intent(context, ZoomImageActivity.class);
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhotoView photoView = new PhotoView(this);
		photoView.setBackgroundColor(Color.BLACK);
		photoView.setIUIEventListener(this);
		setContentView(photoView);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra(EXTRA_URL), photoView);
	}

	@Override
	public void update(short taskId) {
		// taskId is ignored; any event from the PhotoView closes the page.
		finish();
	}
}
