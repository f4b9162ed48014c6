/*
 * Supplies zoomable image pages to a ViewPager from a list of image paths. Each page is a
 * PhotoView that shares one tap listener. When display options are given, a path is turned into a
 * remote URL and loaded through ImageLoader. Without options, the path is loaded as a local image
 * through GlideUtil. removeView changes only the list, and getItemPosition returning POSITION_NONE
 * makes the pager rebuild its pages after notifyDataSetChanged.
 */
package com.belrefen.glive.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrefen.constant.URLSet;
import com.belrefen.util.ui.zoom.PhotoView;
import com.belrefen.util.ui.zoom.PhotoViewAttacher;
import com.altetra.widget.GlideUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SeeImagePageAdapter extends PagerAdapter {
    private List<String> dataList;// 数据项
    private Context context;// 使用该Adapter的Context
    private PhotoViewAttacher.OnPhotoTapListener listener;// 图片点击事件
    private DisplayImageOptions options;//配置

    public SeeImagePageAdapter(List<String> dataList, Context mContext, PhotoViewAttacher.OnPhotoTapListener listener, DisplayImageOptions options) {
        this.context = mContext;
        this.dataList = dataList;
        this.listener = listener;
        this.options = options;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setOnPhotoTapListener(listener);
        String path = dataList.get(position);
        // The options being present decides the source: with options, the path becomes a URL
        // through URLSet; with null, it is loaded as a local file.
        if (options != null) {
            String headerImg =  URLSet.getImageUrl(path);
            ImageLoader.getInstance().displayImage(headerImg, photoView, options, null);
        } else {
            GlideUtil.setLocalImage(context,path,photoView);
        }

        // Inserting at index 0 works because ViewPager places pages by their own logic, not by
        // child order.
        container.addView(photoView, 0);
        return photoView;
    }

    /**
     * The container is cast to ViewPager, so this adapter only works when attached to one.
     */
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
     * Pager state is neither saved nor restored, so the page views are rebuilt each time.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Removes the path only; the caller must call notifyDataSetChanged so getItemPosition can
     * discard the existing pages.
     */
    public void removeView(int position) {
        dataList.remove(position);
    }

    /**
     * POSITION_NONE marks every existing page as gone, so the pager recreates them all on each
     * data change. This keeps pages matched to the list after a removal, at the cost of reloading
     * every image.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
