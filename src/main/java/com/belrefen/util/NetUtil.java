/*
 * Thin wrappers that pass network-availability and Wi-Fi checks straight to GdNetUtil;
 * LocationUtil calls checkNetWork before choosing its failure feedback.
 */
package com.belrefen.util;

import android.content.Context;

import com.belrefen.net.GdNetUtil;

public class NetUtil {

    /**
     * 网络是否可用
     */
    public static boolean checkNetWork(Context context) {
        return GdNetUtil.checkNetWork(context);
    }

    /**
     * 是否是wifi链接
     */
    public static boolean isWifiConnection(Context context) {
        return GdNetUtil.isWifiConnection(context);
    }
}
