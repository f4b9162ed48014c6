package com.belrefen.faq.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrefen.constant.URLSet;
import com.belrefen.faq.model.ImageItem;
import com.belrefen.util.Global;
import com.belrefen.util.ui.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * Shows a grid of attached images, at most six, taking each item's sourcePath. An old server path
 * is sized to 60 times Global.DeviceScale and resolved with URLSet.getImageUrl. An "http" path is
 * used directly, and any other path is loaded as a local file. Every call inflates a new view from
 * the given layout, and resetConvertView lets subclasses adjust it before binding.
 */
public class ImgAskAdapter extends BaseAdapter {
    private List<ImageItem> images;
    private int layout_id;

    private Context context;
    private DisplayImageOptions options;

    public ImgAskAdapter(List<ImageItem> images, Context context, int layout_id) {
        this.images = images;
        this.context = context;
        this.layout_id = layout_id;

        ImageUtils.calculateInSampleSize(new BitmapFactory.Options(), 1 * 1024 * 1024);
        // Rounds image corners with a radius of 10 and shows one default drawable while loading,
        // for an empty URI and on failure.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ke_faq_default_image)
                .displayer(new RoundedBitmapDisplayer(10)).showImageForEmptyUri(R.drawable.ke_faq_default_image)
                .showImageOnFail(R.drawable.ke_faq_default_image).cacheInMemory(true).considerExifParams(true)
                .cacheOnDisk(true).considerExifParams(true).build();

    }

    @Override
    public int getCount() {
        // 6个
        return images.size() <= FaqControl.UP_MAX_IMG ? images.size() : FaqControl.UP_MAX_IMG;
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The convertView argument is ignored and a new view is inflated for every position.
        View view = LayoutInflater.from(context).inflate(layout_id, null);
        resetConvertView(view);
        ImageView iv = (ImageView) view.findViewById(R.id.item_grid_image);
        ImageItem img = images.get(position);
        if (img != null && img.sourcePath != null) {
            if(FaqControl.isLoadOld(img.sourcePath)){
                // For example, a DeviceScale of 2 makes a 120 by 120 image view.
                int size = (int) (60 * Global.DeviceScale);
                iv.setLayoutParams(new LinearLayout.LayoutParams(size,size));
                String headerImg = URLSet.getImageUrl(FaqControl.jointString(img.sourcePath));
                ImageLoader.getInstance().displayImage(headerImg, iv, options, null);
            } else {
                String url = null;
                if(FaqControl.isLoadNew(img.sourcePath)){
                    url = FaqControl.jointString(img.sourcePath);
                } else {
                    url = "file://" + FaqControl.jointString(img.sourcePath);
                }
                ImageLoader.getInstance().displayImage(url, iv, options, null);
            }
            
        }
        return view;
    }

    /**
     * Empty hook called on each newly inflated view before binding. Subclasses can override it.
     */
    protected void resetConvertView(View convertView) {
    }

    /**
     * Returns the same list the adapter was built with, including items past the sixth.
     */
    public List<ImageItem> getImageItems() {
        return images;
    }

}
