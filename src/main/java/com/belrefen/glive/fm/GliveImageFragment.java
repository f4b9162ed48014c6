/*
 * Shows a swipeable, zoomable pager of image addresses from the intent extra "dataList", with a
 * title bar holding a back button and a "page/total" index. The bar fades in when the screen opens
 * and hides itself 3 seconds later, when this fragment runs as the posted Runnable. Tapping a
 * photo cancels any pending hide and toggles the bar; when it is shown again, a new 3-second hide
 * is scheduled. Page changes update the index text.
 */
package com.belrefen.glive.fm;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.glive.adapter.SeeImagePageAdapter;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.ui.zoom.PhotoViewAttacher;
import com.belrefen.util.ui.zoom.ViewPagerFixed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;

public class GliveImageFragment extends AbsPureFragment implements
		ViewPager.OnPageChangeListener, Runnable, PhotoViewAttacher.OnPhotoTapListener {

	private ViewPagerFixed viewPager;
	private ArrayList<String> imgList;
	private TextView tvIndex;

	private DisplayImageOptions options;
	private AlphaAnimation showAnimation = new AlphaAnimation(0.1f, 1.0f);
	private AlphaAnimation goneAnimation = new AlphaAnimation(1.0f, 0.1f);
	private RelativeLayout gpTitle;

	@Override
	protected int getBody() {
		return R.layout.fm_glive_see_img;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onInit() {
		imgList = mActivity.getIntent().getStringArrayListExtra("dataList");
		TextView tvTitle = (TextView) root.findViewById(R.id.tv_title);
		tvIndex = (TextView) root.findViewById(R.id.tv_index);
		// The pager starts on the first page, so the index starts at 1.
		tvIndex.setText("1/" + imgList.size());
		tvTitle.setText("课件");

		gpTitle = (RelativeLayout) root.findViewById(R.id.gp_titleview);
		View view = LayoutBuilder.addLeftTopImg(getActivity(), gpTitle,
				R.drawable.btn_back_intitle);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				finish();
			}
		});
		showAnimation.setDuration(200);
		goneAnimation.setDuration(200);
		// Images are cached neither in memory nor on disk, so each page reloads its image when
		// shown; a failed load shows the default image.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null) 
				.showImageForEmptyUri(null) 
				.showImageOnFail(R.drawable.ke_faq_default_image)
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.build();
		viewPager = (ViewPagerFixed) root.findViewById(R.id.viewPager);
		viewPager.addOnPageChangeListener(this);
		if (imgList != null) {
			SeeImagePageAdapter adapter = new SeeImagePageAdapter(imgList,
					mActivity, this, options);
			viewPager.setAdapter(adapter);
			showView();
			// After 3000 ms run() hides the title bar.
			view.postDelayed(this, 3000);
		}
	}

	private void showView() {
		gpTitle.startAnimation(showAnimation);
		gpTitle.setVisibility(View.VISIBLE);

	}

	private void goneView() {
		gpTitle.startAnimation(goneAnimation);
		// Visibility is set right after the fade starts, so isShown() is already false when
		// onPhotoTap next checks it.
		gpTitle.setVisibility(View.GONE);
	}

	/**
	 * viewPager的切换监听
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {

		// The pager index is zero-based: index 2 of 5 images shows "3/5".
		tvIndex.setText(index + 1 + "/" + imgList.size());

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onClose() {
	}

	@Override
	public void run() {
		goneView();
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		// Removes any hide still waiting, so an older timer cannot hide a newly shown bar early.
		root.removeCallbacks(this);
		if (gpTitle.isShown()) {
			goneView();
		} else {
			showView();
			// Starts a fresh 3-second timer that hides the bar again.
			root.postDelayed(this, 3000);
		}
		
	}
}
