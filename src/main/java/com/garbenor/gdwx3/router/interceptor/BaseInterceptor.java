/*
 * Normalises an ARouter Postcard before routing: a URI-based postcard with a gaodunapp scheme and
 * a host gets the host folded into its path, and its query parameters are copied on as string
 * extras; otherwise the bare path only gains a leading slash.
 */
package com.garbenor.gdwx3.router.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;

import java.util.Set;

/**
 * @Description 初始拦截器，负责修复path，并附加query到intent
 */
public class BaseInterceptor implements RInterceptor {

    @Override
    public Postcard process(Postcard p) {
        Uri uri = p.getUri();
        String path = p.getPath();
        if (uri != null && uri.getPath() != null) {
            if ("gaodunapp".equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())) {
                //以gaodunapp://xxx这种方式调用时，把host并入path
                p.setPath("/" + uri.getHost() + uri.getPath());
            }
            p = fixParams(uri, p);
        } else {
            if (!path.startsWith("/")) {
                p.setPath("/" + path);
            }
        }
        return p;
    }

    /**
     * 将uri中的参数附加给Postcard
     */
    private Postcard fixParams(Uri uri, Postcard c) {
        Set<String> keys = uri.getQueryParameterNames();
        if (keys != null && keys.size() > 0) {
            for (String key : keys) {
                c.withString(key, uri.getQueryParameter(key));
            }
        }
        return c;
    }

}
