package com.belrefen.weex;

import android.text.TextUtils;
import android.widget.ImageView;

import com.altetra.widget.GlideUtil;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

/**
 * Loads the images of Weex pages with the app's Glide loader.
 */
public class ImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Weex pages may give scheme-relative addresses such as "//img.example/a.png".
        if (url.startsWith("//")) {
            url = "http:" + url;
        }
        GlideUtil.setImage(view.getContext(), url, view);
    }
}
