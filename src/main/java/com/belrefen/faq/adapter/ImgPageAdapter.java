/*
 * Supplies a ViewPager with one zoomable PhotoView per ImageItem, loading each item's sourcePath
 * through the shared ImageLoader with the given display options. Paths that FaqControl marks as
 * old become server URLs through URLSet; other paths not marked new are treated as local files and
 * given a file scheme.
 */
package com.belrefen.faq.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.constant.URLSet;
import com.belrefen.faq.model.ImageItem;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.zoom.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImgPageAdapter extends PagerAdapter {

	private Context context;
	private List<ImageItem> dataList;
	/**
	 * Handed to every PhotoView created in instantiateItem.
	 */
	private IUIEventListener lis;
	/** 图片加载参数 */
	private DisplayImageOptions options;

	public ImgPageAdapter(List<ImageItem> dataList, Context context,IUIEventListener lis,DisplayImageOptions options) {
		super();
		this.context = context;
		this.dataList = dataList;
		this.lis = lis;
		this.options = options;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView iv = new PhotoView(context);
		iv.setIUIEventListener(lis);
		String url = dataList.get(position).sourcePath;
		if (FaqControl.isLoadOld(url)) { // 加载旧图片
			String headerImg = URLSet.getImageUrl(url);
			ImageLoader.getInstance().displayImage(headerImg, iv, options, null);
		} else { 
			if (!FaqControl.isLoadNew(url)) {
				if (url.startsWith("/")) {
					url = "file://" + url;
				}else{
					url = "file:///" + url;
				}
			}
			ImageLoader.getInstance().displayImage(url, iv, options, null);
		}
		container.addView(iv, 0);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}
	
	/**
	 * Only edits the list; the pager shows the change after notifyDataSetChanged, when
	 * getItemPosition makes every page be rebuilt.
	 */
	public void removeView(int position){
		dataList.remove(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-create each page on notifyDataSetChanged, so
		// removed items do not linger.
		return POSITION_NONE;
	}
	

}
