/*
 * Shows one image as a page fragment, fitted to the screen. newInstance stores the image URL in
 * the arguments bundle, and onCreateView reads it back to build a plain ImageView that the shared
 * ImageLoader fills.
 */
package com.belrefen.option.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One picture of ImageActivity's pager, fitted to the screen.
 */
public class ImageFragment extends Fragment {

	private static final String KEY_URL = "url";

	/**
	 * The URL goes through setArguments rather than a field, so the system keeps it when it
	 * recreates the fragment.
	 */
	public static ImageFragment newInstance(String url) {
		ImageFragment f = new ImageFragment();
		Bundle b = new Bundle();
		b.putString(KEY_URL, url);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView iv = new ImageView(getActivity());
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The view is returned at once and the loader puts the picture into it.
		ImageLoader.getInstance().displayImage(getArguments().getString(KEY_URL), iv);
		return iv;
	}
}
