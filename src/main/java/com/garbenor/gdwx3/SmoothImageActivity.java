/*
 * Shows the image from the "imageUrl" extra in a full-screen PhotoView on black, loaded through
 * Universal Image Loader. It then scales the view in 300 ms from the thumbnail's rectangle, given
 * by the locationX, locationY, width and height extras, up to full screen. A tap reaches update
 * through IUIEventListener and closes the activity with no exit animation.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.zoom.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 直播间聊天中的图片：从缩略图所在位置放大到全屏查看，点击图片关闭
 */
public class SmoothImageActivity extends Activity implements IUIEventListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		PhotoView photoView = new PhotoView(this);
		photoView.setBackgroundColor(Color.BLACK);
		photoView.setIUIEventListener(this);
		setContentView(photoView);
		ImageLoader.getInstance().displayImage(intent.getStringExtra("imageUrl"), photoView);

		// 从缩略图的位置和大小展开
		int x = intent.getIntExtra("locationX", 0);
		int y = intent.getIntExtra("locationY", 0);
		int width = intent.getIntExtra("width", 0);
		int height = intent.getIntExtra("height", 0);
		int screenW = getResources().getDisplayMetrics().widthPixels;
		int screenH = getResources().getDisplayMetrics().heightPixels;
		// Missing or zero sizes skip the animation, and the image simply appears full size.
		if (width > 0 && height > 0 && screenW > 0 && screenH > 0) {
			// Scaling by w/W around pivot p puts the left edge at p(1 - w/W); setting that to x
			// gives p = xW/(W - w). Example: x=100, w=200, W=1000 gives p=125, and 125 x 0.8 =
			// 100. A thumbnail as wide as the screen would divide by zero, so x is used.
			float pivotX = width == screenW ? x : x * (float) screenW / (screenW - width);
			float pivotY = height == screenH ? y : y * (float) screenH / (screenH - height);
			ScaleAnimation anim = new ScaleAnimation((float) width / screenW, 1f, (float) height / screenH, 1f,
					Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
			anim.setDuration(300);
			photoView.startAnimation(anim);
		}
	}

	@Override
	public void update(short taskId) {
		finish();
		// Called right after finish to drop the closing transition.
		overridePendingTransition(0, 0);
	}
}
