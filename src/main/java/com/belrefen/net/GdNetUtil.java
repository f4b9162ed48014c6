/*
 * Reports network state from the ConnectivityManager's active network: whether one is connected,
 * and whether the connected one is WiFi.
 */
package com.belrefen.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public final class GdNetUtil {

	/** 有可用的网络连接 */
	public static boolean checkNetWork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** 当前连接是 WiFi */
	public static boolean isWifiConnection(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network, so both checks return false.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
