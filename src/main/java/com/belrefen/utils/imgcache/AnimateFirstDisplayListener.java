/*
 * Fades in an image the first time its URI finishes loading into an ImageView, through the image
 * loader's completion callback. A URI list shared by every instance records which images have
 * already faded in. Later loads of the same URI then show at once, even in other views or through
 * other listeners.
 */
package com.belrefen.utils.imgcache;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载动画
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    /**
     * Nothing in this class removes entries, so it grows by one per distinct URI. The synchronized
     * wrapper makes each single call atomic, but the contains-then-add pair in the helpers is two
     * separate calls.
     */
    private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<>());
    private boolean needsAnimation;

    public AnimateFirstDisplayListener(boolean needsAnimation) {
        this.needsAnimation = needsAnimation;
    }


    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A failed load (null bitmap) gets no animation and is not recorded, so a later successful
        // load of that URI can still fade in. Either branch fades in only the first display of a
        // URI, over 1000 ms.
        if (loadedImage != null) {
            if (needsAnimation) {
                showAnimation(imageUri, view);
            } else {
                onceAnimation(imageUri, view);
            }
        }
    }


    /**
     * 仅有一次动画
     */
    private void onceAnimation(String imageUri, View view) {
        ImageView imageView = (ImageView) view;
        boolean firstDisplay = !displayedImages.contains(imageUri);
        if (firstDisplay) {
            displayedImages.add(imageUri);
            FadeInBitmapDisplayer.animate(imageView, 1000);
        }
    }

    private void showAnimation(String imageUri, View view) {
        ImageView imageView = (ImageView) view;
        boolean firstDisplay = !displayedImages.contains(imageUri);
        if (firstDisplay) {
            displayedImages.add(imageUri);
            FadeInBitmapDisplayer.animate(imageView, 1000);
        }
    }
}
