/*
 * Full-screen pager over image addresses passed in the starting intent under "datalist", opening
 * at the index given as "CurrentPos". A counter shows the current page as a 1-based index over the
 * total. The title bar fades in and is hidden 3 seconds later through the fragment's own run().
 * Tapping a photo drops the pending hide and toggles the bar, scheduling another hide each time
 * the bar is shown.
 */
package com.belrefen.option.fragment;

import android.content.Intent;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;

public class OrderImageFragment extends AbsPureFragment implements
		ViewPager.OnPageChangeListener, Runnable,PhotoViewAttacher.OnPhotoTapListener {
	private ViewPagerFixed viewPager;
	private TextView tvIndex;
	private ArrayList<String> imgList;
	private int currPos;
	/**
	 * Fade animations, each given 200 ms in initView, played when the title bar is shown or
	 * hidden.
	 */
	private AlphaAnimation showAnimation = new AlphaAnimation(0.1f, 1);
	private AlphaAnimation goneAnimation = new AlphaAnimation(1, 0.1f);
	private RelativeLayout gpTitle;

	@Override
	public void onClose() {

	}

	@Override
	protected int getBody() {
		return R.layout.fm_glive_see_img;
	}

	@Override
	public void onInit() {
		getIntentValue();
		initView();
	}

	private void getIntentValue() {
		Intent intent = mActivity.getIntent();
		imgList = intent.getStringArrayListExtra("datalist");
		currPos = intent.getIntExtra("CurrentPos", 0);
	}

	private void initView() {
		((TextView) root.findViewById(R.id.tv_title)).setText("私教预约图片");
		tvIndex = (TextView) root.findViewById(R.id.tv_index);
		// currPos is 0-based, so opening at 0 with 5 images shows "1/5".
		tvIndex.setText(currPos + 1 + "/" + imgList.size());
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
		viewPager = (ViewPagerFixed) root.findViewById(R.id.viewPager);
		viewPager.addOnPageChangeListener(this);
		showAnimation.setDuration(200);
		goneAnimation.setDuration(200);
		// The adapter, the first showing and the timed hide are all set up only when a list was
		// passed.
		if (imgList != null) {
			SeeImagePageAdapter adapter = new SeeImagePageAdapter(imgList,
					mActivity, this,null);
			viewPager.setAdapter(adapter);
			showView();
			// Hides the title bar after 3 seconds through run().
			view.postDelayed(this, 3000);
		}

	}

	private void showView() {
		gpTitle.startAnimation(showAnimation);
		gpTitle.setVisibility(View.VISIBLE);
	}

	private void goneView() {
		gpTitle.startAnimation(goneAnimation);
		gpTitle.setVisibility(View.GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// position is 0-based, so one is added for display.
		tvIndex.setText(position + 1 + "/" + imgList.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void run() {
		goneView();
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		// Drops a hide pending on root before toggling, so a hide from an earlier tap does not
		// fire while the bar is being shown again.
		root.removeCallbacks(this);
		if (gpTitle.isShown()) {
			goneView();
		} else {
			showView();
			root.postDelayed(this, 3000);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
