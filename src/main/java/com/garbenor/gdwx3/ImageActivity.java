/*
 * Shows a full-screen, swipeable gallery of remote images with a "current / total" indicator.
 * Callers fill the static url list and start position through one of three launchers, and onCreate
 * reads them back, so they must be set before the activity starts. The pager adapter makes one
 * image fragment per url. The page listener keeps the static position current so that
 * onSaveInstanceState can store it. After the process restarts, onCreate restores both values from
 * the bundle.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrefen.option.fragment.ImageFragment;

import java.util.List;

/**
 * Purpose:问题浏览图片
 **/
public class ImageActivity extends FragmentActivity {

	/**
	 * Shared by the static launchers and the instance; it is null only when the activity is
	 * started by some other path or after the process is recreated.
	 */
	public static String[] urls;
	static int currPostion;
	ViewPager viewPager;
	ImageAdapter adapter;
	TextView currTotal;

	public static void startActivity(Activity mActivity, int pos, String[] strUrls) {
		currPostion = pos;
		urls = new String[strUrls.length - 1];
		for (int i = 0; i < urls.length; i++) {
			if (strUrls[i + 1].contains("http")) {
				if (!strUrls[i + 1].startsWith("http")) {
					urls[i] = strUrls[i + 1].substring(1, strUrls[i + 1].length() - 1);
				} else {
					urls[i] = strUrls[i + 1];
				}
			} else {
				urls[i] = "http:" + strUrls[i + 1];
			}
		}

		Intent intent = new Intent(mActivity, ImageActivity.class);
		mActivity.startActivity(intent);
	}

	/**
	 * Uses the caller's array as is, with no trimming or prefixing.
	 */
	public static void startActivity2(Activity mActivity, int pos, String[] strUrls) {
		currPostion = pos;
		urls = strUrls;
		Intent intent = new Intent(mActivity, ImageActivity.class);
		mActivity.startActivity(intent);
	}

	public static void startActivity3(Activity mActivity, int pos, List<String> strUrls) {
		currPostion = pos;
		urls = new String[strUrls.size()];
		for (int i = 0; i < strUrls.size(); i++) {
			urls[i] = strUrls.get(i);
		}
		Intent intent = new Intent(mActivity, ImageActivity.class);
		mActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when the static list is gone, so fresh values from a launcher are never
		// overwritten by an older bundle.
		if (urls == null && savedInstanceState != null) {
			urls = savedInstanceState.getStringArray("urls");
			currPostion = savedInstanceState.getInt("currPostion");
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image);
		initView();
		initViewPager(urls);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArray("urls", urls);
		outState.putInt("currPostion", currPostion);
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_issue_image);
		currTotal = (TextView) findViewById(R.id.tv_curr_total);
	}

	/**
	 * 初始化viewPager
	 */
	private void initViewPager(String[] urls) {
		currTotal.setVisibility(View.VISIBLE);
		ImageAdapter mAdapter = new ImageAdapter(getSupportFragmentManager(), urls);
		viewPager.setAdapter(mAdapter);
		// The indicator is 1-based: position 0 of 5 shows as 1 and 5.
		CharSequence text = getString(R.string.viewpager_indicator, currPostion + 1, urls.length);
		currTotal.setText(text);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				// Keeping the static position in step means a saved state reopens on the page the
				// user was viewing.
				currPostion = pos;
				CharSequence text = getString(R.string.viewpager_indicator, pos + 1, urls.length);
				currTotal.setText(text);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Runs after setAdapter, because the pager can only move to a page that the adapter has
		// supplied.
		viewPager.setCurrentItem(currPostion);
	}

	private class ImageAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImageAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list gives an empty pager.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			return ImageFragment.newInstance(url);
		}
	}
}
