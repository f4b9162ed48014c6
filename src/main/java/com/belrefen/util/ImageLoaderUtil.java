package com.belrefen.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtil {
    public static void showImg(String url, ImageView imageView) {
        // Appending the current time makes each call a new URL, so an image cached under the plain
        // URL is not reused.
        url = url + "?" + System.currentTimeMillis();
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public static void showImg(String url, ImageView imageView, DisplayImageOptions options) {
        url = url + "?" + System.currentTimeMillis();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
