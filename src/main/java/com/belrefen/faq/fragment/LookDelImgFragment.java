/*
 * Shows a full-screen pager over the images in the shared static list FaqControl.currentList and
 * lets the user delete the one on screen. The ImgPageAdapter is built on that same list object, so
 * deleting an entry and calling notifyDataSetChanged changes the pages, and the "n/total" title is
 * rebuilt from the list size. A delete tap opens a confirm dialog whose listener is this fragment,
 * and onEvent does the removal. The title bar fades over 200 ms, and the fragment acts as its own
 * Runnable to hide the bar three seconds after it is shown. setArgs has to run before onInit,
 * because init reads currentPostion for both the title and the first page.
 */
package com.belrefen.faq.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.adapter.ImgPageAdapter;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.util.ui.zoom.ViewPagerFixed;
import com.belrefen.utils.GdwxUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

public class LookDelImgFragment extends AbsPureFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener, iCustDialogListener, Runnable,
		IUIEventListener {
	private ViewPagerFixed vp;
	private ImgPageAdapter adapter;
	private RelativeLayout group;
	private LinearLayout ll_bar_title;
	private int currentPostion;
	private DisplayImageOptions options;
	private ImageView iv_delete;
	/**
	 * Both fades run between 10% and full opacity, so neither one starts or ends fully
	 * transparent.
	 */
	private AlphaAnimation showAnimation = new AlphaAnimation(0.1f, 1.0f);
	private AlphaAnimation goneAnimation = new AlphaAnimation(1.0f, 0.1f);

	@Override
	public void onInit() {
		init();
	}

	@Override
	public void onClose() {

	}

	@Override
	protected int getBody() {
		return R.layout.fm_look_del_img;
	}

	private void init() {
		showAnimation.setDuration(200);
		goneAnimation.setDuration(200);

		// Nothing is drawn while an image loads or when its URI is empty, and there is a default
		// picture on failure; memory and disk caching are both off, and EXIF orientation is
		// applied.
		options = new DisplayImageOptions.Builder().showImageOnLoading(null)
				.showImageForEmptyUri(null)
				.showImageOnFail(R.drawable.ke_faq_default_image)
				.cacheInMemory(false).cacheOnDisk(false)
				.considerExifParams(true).build();

		ll_bar_title = (LinearLayout) root.findViewById(R.id.ll_bar_title);
		group = (RelativeLayout) root.findViewById(R.id.rl_bar_title);
		// This runs before the pager exists, so the title comes from setArgs: position 2 with 5
		// images shows "3/5".
		setTitleName(currentPostion + 1);
		View iv_back = LayoutBuilder.addLeftTopImg(getActivity(), group,
				R.drawable.btn_back_intitle);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				getActivity().finish();
			}
		});

		// 判断有没有老照片,判断是否是第一次加载-第一次加载停留3s
		if (FaqControl.currentList != null
				&& FaqControl.currentList.size() > 0
				&& FaqControl.isLoadOld(FaqControl.currentList.get(0).sourcePath)) {
			goneView();
		} else {
			showView();
			// The hide is scheduled on the back view, and run() fades the bar out after 3000 ms.
			iv_back.postDelayed(this, 3 * 1000);
		}


		iv_delete = (ImageView) LayoutBuilder.addRightTopImg(getActivity(),
				group, R.drawable.ic_del_img);

		iv_delete.setOnClickListener(this);

		vp = (ViewPagerFixed) root.findViewById(R.id.vp_look_del_img);
		vp.setOnClickListener(this);
		toast("图片加载需要一点时间，加载过程中请耐心等待~");
		// The adapter gets the live list, not a copy, and this fragment as its UI event listener.
		adapter = new ImgPageAdapter(FaqControl.currentList, getActivity(),
				this, options);
		vp.setAdapter(adapter);
		vp.setCurrentItem(currentPostion);
		vp.addOnPageChangeListener(this);
		vp.setFocusable(false);
	}

	private void showView() {
		ll_bar_title.startAnimation(showAnimation);
		ll_bar_title.setVisibility(View.VISIBLE);
	}

	private void goneView() {
		ll_bar_title.startAnimation(goneAnimation);
		ll_bar_title.setVisibility(View.GONE);
	}

	/**
	 * Defaults to the first image when the intent has no "position" extra.
	 */
	public void setArgs(Intent data) {
		currentPostion = data.getIntExtra("position", 0);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_topr_img:
			CustDialogActivity.showConfirm(getActivity(), R.string.hint_del_pic, null);
			// The listener is set after the dialog is shown, and the result comes back through
			// onEvent.
			CustDialogActivity.setListener(this);
			break;
		case R.id.vp_look_del_img:
			// toggle the title bar
			update((short) 72);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Remembered so that a delete removes the page currently on screen.
		currentPostion = position;
		int tempPosition = position + 1;
		setTitleName(tempPosition);

	}

	private void setTitleName(int tempPosition) {
		// The size is read on each call, so the total shrinks after a delete.
		LayoutBuilder.addTextInTitle(tempPosition + "/"
				+ FaqControl.currentList.size(), group);
	}

	private void removeImg(int currentPostion) {
		// Removes only an index inside the list; with 3 items, indexes 0 to 2 qualify.
		if ((currentPostion + 1) <= FaqControl.currentList.size()) {
			FaqControl.currentList.remove(currentPostion);
		}
	}

	@Override
	public void onEvent(int evt_code, int result, long value) {
		switch (evt_code) {
		case -1021:
			// delete the current image
			if (FaqControl.currentList.size() == 1) {
				GdwxUtils.finishAtv(getActivity());
				FaqControl.currentList.clear();
			} else {
				removeImg(currentPostion);
				// Dropping the old page views makes the adapter rebuild them. Deleting index 1 of
				// 4 leaves 3 images, shows the next one, and titles it "2/3".
				vp.removeAllViews();
				adapter.notifyDataSetChanged();
				setTitleName(currentPostion + 1);
			}
			break;
		}
	}

	@Override
	public void run() {
		goneView();
	}

	@Override
	public void update(short evt_id) {
		switch (evt_id) {
		case 72:
			// Taps toggle the bar: a visible bar is hidden right away.
			if (ll_bar_title.isShown()) {
				goneView();
			} else {
				// The bar is shown again only when isLoadOld is false for the first image. Any
				// pending hide is cancelled first, so each tap restarts the three-second timer.
				if (!FaqControl.isLoadOld(FaqControl.currentList.get(0).sourcePath)) {
					root.removeCallbacks(this);
					showView();
					root.postDelayed(this, 3 * 1000);
				}
			}
			break;
		}
	}

}
